// Stands in for Tomcat and the monitoring agents: sends the headers of a response to the HTML page
// read from standard input, then writes the page through the agent's OutputBuffer.
package example;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.tingyun.agent.proxy.Action;
import org.apache.coyote.Request;
import org.apache.coyote.Response;
import org.apache.coyote.tomcat5.OutputBuffer;

public final class TomcatHost {

    /**
     * Response that records headers in insertion order and answers only the TingYun-Action
     * attribute. Its action adds X-Monitor-Action: sent, and each getRequest builds a new action
     * over the same map.
     */
    static final class PageResponse extends Response {
        final Map<String, String> headers = new LinkedHashMap<>();
        int contentLength;

        public Request getRequest() {
            Action action = () -> headers.put("X-Monitor-Action", "sent");
            return new Request() {
                public Object getAttribute(String key) {
                    return "TingYun-Action".equals(key) ? action : null;
                }
            };
        }

        public int getContentLength() {
            return contentLength;
        }

        public void setContentLength(int length) {
            contentLength = length;
        }

        public String getCharacterEncoding() {
            return "UTF-8";
        }
    }

    public static void main(String[] args) throws Exception {
        String page = new String(System.in.readAllBytes(), StandardCharsets.UTF_8);
        PageResponse response = new PageResponse();
        // Sets the page's UTF-8 byte length before writing, since that is the value the buffer
        // grows when it inserts the script. A length of -1 would be left as it is.
        response.setContentLength(page.getBytes(StandardCharsets.UTF_8).length);
        // Looks up the action and runs it, so the printed headers show X-Monitor-Action.
        response.sendHeaders();
        System.out.println("headers=" + response.headers);

        OutputBuffer buffer = new OutputBuffer() {
        };
        buffer.setResponse(response);
        System.out.print("content length " + response.getContentLength());
        // For a page with <head>, the printed length grows by the script's length; without <head>,
        // both numbers match.
        buffer.write(page.toCharArray(), 0, page.length());
        System.out.println(" -> " + response.getContentLength());
    }
}
