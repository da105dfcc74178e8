// Stand-in for nginx-clojure's runtime, which is not served by any registry: it keeps each request's
// nginx variables the way nginx keeps them on its native request.
package nginx.clojure;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import sun.misc.Unsafe;

public final class NginxClojureRT {

    public static final Unsafe UNSAFE = loadUnsafe();

    private static final Map<Long, Map<String, String>> VARIABLES = new HashMap<>();

    public static synchronized void setNGXVariable(long r, String name, String value) {
        VARIABLES.computeIfAbsent(r, k -> new HashMap<>()).put(name, value);
    }

    public static synchronized String getNGXVariable(long r, String name) {
        return VARIABLES.getOrDefault(r, Map.of()).get(name);
    }

    private static Unsafe loadUnsafe() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
