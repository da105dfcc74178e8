// Stand-in for nginx-clojure's body filter that hands each body chunk to doFilter as a string.
package nginx.clojure.java;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class StringFacedJavaBodyFilter {

    public Object[] filter(Map<String, Object> request, InputStream chunk, boolean isLast) throws IOException {
        return doFilter(request, new String(chunk.readAllBytes(), StandardCharsets.UTF_8), isLast);
    }

    protected abstract Object[] doFilter(Map<String, Object> request, String body, boolean isLast)
            throws IOException;
}
