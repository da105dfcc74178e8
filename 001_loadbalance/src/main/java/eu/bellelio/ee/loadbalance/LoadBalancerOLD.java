/*
 * Nginx handler that reads the request body, takes the choreographyId value from it or derives one
 * by hashing the body, and maps that id onto one server of the comma-separated server_pool. It
 * then sets msg_body to the possibly rewritten body and slave_server to the chosen address. The
 * pool is held in a static field that all requests share.
 */
package eu.bellelio.ee.loadbalance;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nginx.clojure.NginxClojureRT;
import nginx.clojure.java.Constants;
import nginx.clojure.java.NginxJavaRequest;
import nginx.clojure.java.NginxJavaRingHandler;

public class LoadBalancerOLD {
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
			String modified_body = null;

			if (pool_str.contains(",")) 
				cluster = pool_str.split(",");
			 else 
				cluster = new String[]{pool_str};

			// When there is no body stream, modified_body stays null and the first pool entry is
			// used.
			InputStream in = (InputStream) req.get("body");			
			String chosen_server = cluster[0];
			try {
				long nr = req.nativeRequest();
				if ( in != null) {					
					String line = null;
					String chor_id = null;
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
					StringBuilder body = new StringBuilder();
					System.err.println("[ChorBalancer] requested URI: " + req.get("uri"));
					// readLine drops line breaks, so the collected body is the lines joined
					// without them.
					while ((line = reader.readLine())!= null && chor_id == null) {
						body.append(line);		
            }

					Matcher soap_matcher = soap_pattern.matcher(body);
					if (soap_matcher.find()) {
						// group(1) is the id between the tags. Only the first occurrence is used.
						chor_id = soap_matcher.group(1);
						modified_body = body.toString();
					}
					else {
						modified_body = new String(body);
						// The hash is taken from the unmodified body, which is the same string
						// IdGeneratorFilter.enrich hashes next, so the routing id equals the
						// number written into the tag.
						chor_id = enrich(modified_body) + "";						
						modified_body = IdGeneratorFilter.enrich(modified_body);
					}
					try {
						// Uses the hashCode of the id string, not its numeric value. For a hash of
						// -7 and three servers, floorMod gives index 2.
						chosen_server = cluster[Math.floorMod(chor_id.hashCode(), cluster.length)];
					}catch (ArrayIndexOutOfBoundsException ae){
						// not reached: floorMod keeps negative hash codes in range
						chosen_server = cluster[0].trim();
					}
					
					System.err.println("[ChorBalancer] choreography_id=" + chor_id + " | selected server: " + chosen_server);
				}				
				NginxClojureRT.setNGXVariable(nr, body_var, modified_body);
				NginxClojureRT.setNGXVariable(nr, proxy_var, chosen_server.trim());
			} catch (IOException e) {
				// Rethrows the IOException without declaring it as a checked exception.
				NginxClojureRT.UNSAFE.throwException(e);
			}
			return Constants.PHASE_DONE;
		}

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
