/*
 * Nginx handler that reads the comma-separated pool from the server_pool variable and writes its
 * first entry, trimmed, into slave_server for proxying. The pool array is held in a static field,
 * so all requests share it and each call overwrites it.
 */
package eu.bellelio.ee.loadbalance;

import java.util.Map;
import java.util.regex.Pattern;

import nginx.clojure.NginxClojureRT;
import nginx.clojure.java.Constants;
import nginx.clojure.java.NginxJavaRequest;
import nginx.clojure.java.NginxJavaRingHandler;

public class LoadBalancer {
	public static class LBHandler implements NginxJavaRingHandler {
			
		private static String chor_id_tag = "choreographyId";
		private static Pattern soap_pattern = Pattern.compile("<" + chor_id_tag + ">(.*?)<\\/" + chor_id_tag + ">");
		private static String[] cluster = null;
		private static String pool_var = "server_pool";
		private static String body_var = "msg_body";
		private static String proxy_var = "slave_server";			

		@Override
		public Object[] invoke(Map<String, Object> request) {		
			NginxJavaRequest req = (NginxJavaRequest) request;
			String pool_str = req.getVariable(pool_var);

			// pool_str must not be null. For "a:80, b:80" the split gives "a:80" and " b:80", and
			// the trim before setting the variable strips such spaces.
			if (pool_str.contains(",")) 
				cluster = pool_str.split(",");
			 else 
				cluster = new String[]{pool_str};

			// always routes to the first server of the pool
			String chosen_server = cluster[0];
			long nr = req.nativeRequest();
			NginxClojureRT.setNGXVariable(nr, proxy_var, chosen_server.trim());
			return Constants.PHASE_DONE;
		}

	    /**
	     * Returns body.hashCode(), the same number IdGeneratorFilter.enrich writes into the tag
	     * for that text.
	     */
	    private static int enrich(String body) {
			int hash = body.hashCode();
			if (body.contains("<choreographyId/>")) {
				
				body.replaceAll(	"<choreographyId/>", 
									"<choreographyId>" + 
									"<choreographyId>" + hash + "</choreographyId>" + 
									"</choreographyId>");				
			} 
			return hash;
		}		
	}
}
