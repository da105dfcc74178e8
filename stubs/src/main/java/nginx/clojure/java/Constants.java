// Stand-in for nginx-clojure's constants.
package nginx.clojure.java;

public final class Constants {

    public static final Object[] PHASE_DONE = new Object[0];
}
