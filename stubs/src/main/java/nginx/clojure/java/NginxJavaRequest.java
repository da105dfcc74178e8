// Stand-in for nginx-clojure's request: the ring request map ("uri", "body") that a handler gets,
// tied to a native request number under which NginxClojureRT keeps its nginx variables.
package nginx.clojure.java;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

import nginx.clojure.NginxClojureRT;

public class NginxJavaRequest extends HashMap<String, Object> {

    private static final AtomicLong NEXT_NATIVE_REQUEST = new AtomicLong(1);

    private final long nativeRequest = NEXT_NATIVE_REQUEST.getAndIncrement();

    public long nativeRequest() {
        return nativeRequest;
    }

    public String getVariable(String name) {
        return NginxClojureRT.getNGXVariable(nativeRequest, name);
    }
}
