// Stands in for nginx with nginx-clojure: loads a rewrite handler or body filter by the class name
// that nginx.conf gives, runs it on standard input and prints what nginx would go on with.
package example;

import nginx.clojure.NginxClojureRT;
import nginx.clojure.java.NginxJavaRequest;
import nginx.clojure.java.NginxJavaRingHandler;
import nginx.clojure.java.StringFacedJavaBodyFilter;

public final class NginxHost {

    public static void main(String[] args) throws Exception {
        Object loaded = Class.forName(args[0]).getDeclaredConstructor().newInstance();
        NginxJavaRequest request = new NginxJavaRequest();
        request.put("uri", "/");
        if (loaded instanceof NginxJavaRingHandler) {
            request.put("body", System.in);
            NginxClojureRT.setNGXVariable(request.nativeRequest(), "server_pool", args[1]);
            ((NginxJavaRingHandler) loaded).invoke(request);
            System.out.println("slave_server=" + request.getVariable("slave_server"));
            System.out.println("msg_body=" + request.getVariable("msg_body"));
        } else {
            Object[] result = ((StringFacedJavaBodyFilter) loaded).filter(request, System.in, true);
            System.out.println("status=" + result[0]);
            System.out.println(result[2]);
        }
    }
}
