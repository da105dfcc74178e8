/*
 * Checks how the two nginx rewrite handlers pick the upstream server. LoadBalancer takes the first
 * pool entry, while LoadBalancerOLD maps the choreographyId, or the body's own hash when there is
 * none, onto the comma-separated pool. route runs a request through a handler and returns it, so
 * the nginx variables the handler set (slave_server and msg_body) can be read.
 */
package eu.bellelio.ee.loadbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import nginx.clojure.NginxClojureRT;
import nginx.clojure.java.Constants;
import nginx.clojure.java.NginxJavaRequest;
import nginx.clojure.java.NginxJavaRingHandler;

import org.junit.Test;

public class LoadBalancerTest {
	private static final String pool = "s0,s1,s2,s3,s4,s5,s6";

	/**
	 * The pool goes in as the nginx variable server_pool under the request's native number. A null
	 * body leaves the "body" key unset.
	 */
	static NginxJavaRequest route(NginxJavaRingHandler handler, String server_pool, String body) {
		NginxJavaRequest request = new NginxJavaRequest();
		request.put("uri", "/");
		if (body != null)
			request.put("body", new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
		NginxClojureRT.setNGXVariable(request.nativeRequest(), "server_pool", server_pool);
		assertSame(Constants.PHASE_DONE, handler.invoke(request));
		return request;
	}

	static String routeOld(String body) {
		return route(new LoadBalancerOLD.LBHandler(), pool, body).getVariable("slave_server");
	}

	@Test
	public void balancerTakesFirstEntryTrimmed() {
		LoadBalancer.LBHandler handler = new LoadBalancer.LBHandler();
		assertEquals("a:80", route(handler, " a:80 , b:80 ,c:80", null).getVariable("slave_server"));
		assertEquals("solo:80", route(handler, " solo:80", null).getVariable("slave_server"));
	}

	@Test
	public void oldBalancerRoutesByChoreographyId() {
		String envelope = "<e>\n<choreographyId>%s</choreographyId>\r\n<v>%s</v></e>";
		assertEquals(routeOld(String.format(envelope, "42", "a")), routeOld(String.format(envelope, "42", "b")));
		String plain = "<e><v>h</v></e>";
		// A body without a choreographyId is routed by its own hash.
		assertEquals("s4", routeOld(plain));
		// An id equal to that hash lands on the same server, so a missing id acts as if the body's
		// hash were the id.
		assertEquals("s4", routeOld(String.format(envelope, plain.hashCode(), "b")));
		// The forwarded body keeps its content but loses the \n and \r\n line breaks.
		assertEquals("<e><choreographyId>42</choreographyId><v>a</v></e>",
				route(new LoadBalancerOLD.LBHandler(), pool, String.format(envelope, "42", "a")).getVariable("msg_body"));
		String empty_id = "<e><choreographyId/></e>";
		assertEquals(IdGeneratorFilter.enrich(empty_id), route(new LoadBalancerOLD.LBHandler(), pool, empty_id).getVariable("msg_body"));
		// "choreography-1".hashCode() % 3 is -2, which wraps to the second entry
		assertEquals("s1", route(new LoadBalancerOLD.LBHandler(), " s0 ,s1,s2",
				"<choreographyId>choreography-1</choreographyId>").getVariable("slave_server"));
	}

	@Test
	public void oldBalancerFallsBackToFirstEntry() {
		// With no body, the first entry is used with its spaces trimmed, and msg_body is never
		// set.
		NginxJavaRequest without_body = route(new LoadBalancerOLD.LBHandler(), " s0 ,s1", null);
		assertEquals("s0", without_body.getVariable("slave_server"));
		assertNull(without_body.getVariable("msg_body"));
	}
}
