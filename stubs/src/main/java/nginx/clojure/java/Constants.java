// Stand-in for nginx-clojure's constants.
package nginx.clojure.java;

public final class Constants {

    /** Returned by a rewrite handler to let nginx go on to the next phase. */
    public static final Object[] PHASE_DONE = new Object[0];
}
