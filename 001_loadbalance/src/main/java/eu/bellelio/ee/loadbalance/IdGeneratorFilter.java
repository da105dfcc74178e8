/*
 * Fills each empty choreographyId tag in nginx response body chunks with a hash of the chunk text.
 * IdFilter passes every chunk through enrich and sets status 200 only on the last chunk.
 */
package eu.bellelio.ee.loadbalance;

import java.io.IOException;
import java.util.Map;

import nginx.clojure.java.StringFacedJavaBodyFilter;

public class IdGeneratorFilter {
	public static class IdFilter extends StringFacedJavaBodyFilter {
		@Override
		protected Object[] doFilter(Map<String, Object> request, String body, boolean isLast) throws IOException{
			if (isLast) {
                return new Object[] {200, null, IdGeneratorFilter.enrich(body) };
            } else {
                return new Object[] {null, null, IdGeneratorFilter.enrich(body) };
            }
		}		
	}
	
	static String enrich(String body) {
		if (body.contains("<choreographyId/>")) {
			int hash = body.hashCode();
			// Every empty tag in the text gets the same hash, wrapped in nested choreographyId
			// tags.
			body = body.replaceAll(	"<choreographyId/>", 
								"<choreographyId>" + 
								"<choreographyId>" + hash + "</choreographyId>" + 
								"</choreographyId>");				
		} 
		return body;
	}
}
