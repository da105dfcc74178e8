/*
 * Checks that OutputBuffer's char, byte and String writes grow the response's content length by
 * the script length when the written span holds <head>. The length is left alone when the span has
 * no <head> or the length is -1. Expected values come from the stub OneApm.insertScript, whose
 * right value is the length of the inserted script.
 */
package org.apache.coyote.tomcat5;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.blueware.api.agent.OneApm;
import org.apache.coyote.Request;
import org.apache.coyote.Response;
import org.junit.Test;

public class OutputBufferTest {
    static final String PAGE = "<html><head><title>café</title></head><body>hello</body></html>";
    /**
     * é takes two bytes in UTF-8, so this is PAGE.length() + 1.
     */
    static final int UTF8_LENGTH = PAGE.getBytes(StandardCharsets.UTF_8).length;

    static class PageResponse extends Response {
        int contentLength;

        PageResponse(int contentLength) {
            this.contentLength = contentLength;
        }

        public Request getRequest() {
            return null;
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

    static OutputBuffer bufferFor(Response response) {
        OutputBuffer buffer = new OutputBuffer() {
        };
        buffer.setResponse(response);
        return buffer;
    }

    @Test
    public void writeWithHeadSetsNewLength() throws Exception {
        int grown = UTF8_LENGTH + OneApm.insertScript(0, PAGE.length(), PAGE).getRight();
        PageResponse response = new PageResponse(UTF8_LENGTH);
        // Only the first copy of the doubled page lies in the written span, so its <head> is
        // counted once.
        bufferFor(response).write((PAGE + PAGE).toCharArray(), 0, PAGE.length());
        assertEquals(grown, response.contentLength);

        PageResponse bytes = new PageResponse(UTF8_LENGTH);
        bufferFor(bytes).write((PAGE + PAGE).getBytes(StandardCharsets.UTF_8), 0, UTF8_LENGTH);
        assertEquals(grown, bytes.contentLength);

        PageResponse string = new PageResponse(UTF8_LENGTH);
        // Offset 3 skips the leading <p>, so the written span is exactly PAGE.
        bufferFor(string).write("<p>" + PAGE, 3, PAGE.length());
        assertEquals(grown, string.contentLength);

        PageResponse unset = new PageResponse(-1);
        bufferFor(unset).write(PAGE.toCharArray(), 0, PAGE.length());
        assertEquals(-1, unset.contentLength);
    }

    @Test
    public void writeWithoutHeadLeavesLength() throws IOException {
        PageResponse response = new PageResponse(UTF8_LENGTH);
        bufferFor(response).write("<p>no head</p>".toCharArray(), 0, 14);
        // This span covers only "hello", which lies past <head>, so no script goes in even though
        // the string holds one.
        bufferFor(response).write(PAGE, PAGE.indexOf("hello"), 5);
        assertEquals(UTF8_LENGTH, response.contentLength);
    }
}
