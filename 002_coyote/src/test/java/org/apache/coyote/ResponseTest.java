/*
 * Checks that Response.sendHeaders reads the TingYun-Action request attribute and calls its
 * addOutResponseHeaders. It also checks that a missing attribute, or a lookup that throws, does
 * not escape the call.
 */
package org.apache.coyote;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.tingyun.agent.proxy.Action;
import org.junit.Test;

public class ResponseTest {

    /**
     * Anonymous Response whose request answers getAttribute through the given function. The length
     * of -1 and the empty setter keep content length out of these tests.
     */
    static Response respondingTo(Function<String, Object> attributes) {
        return new Response() {
            public Request getRequest() {
                return new Request() {
                    public Object getAttribute(String key) {
                        return attributes.apply(key);
                    }
                };
            }

            public int getContentLength() {
                return -1;
            }

            public void setContentLength(int length) {
            }

            public String getCharacterEncoding() {
                return "UTF-8";
            }
        };
    }

    @Test
    public void sendHeadersHasTheActionAddItsHeaders() {
        List<String> keys = new ArrayList<>();
        Action action = () -> keys.add("added");
        respondingTo(key -> {
            keys.add(key);
            return action;
        }).sendHeaders();
        // The key is recorded before the action runs, so this order proves the lookup comes before
        // the call.
        assertEquals(List.of("TingYun-Action", "added"), keys);
    }

    @Test
    public void sendHeadersSkipsMissingActionAndOnlyLogsFailures() {
        respondingTo(key -> null).sendHeaders();
        respondingTo(key -> {
            throw new IllegalStateException("no attributes");
        }).sendHeaders();
    }
}
