// Stand-in for nginx-clojure's handler interface: nginx calls invoke for each request.
package nginx.clojure.java;

import java.util.Map;

public interface NginxJavaRingHandler {
    Object[] invoke(Map<String, Object> request);
}
