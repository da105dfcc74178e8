/*
 * Instruments the Tomcat coyote output buffer so that each char, String or byte write first passes
 * through the agent's insertScript, which returns a possibly longer buffer and the count of units
 * it added. setResponse must run first, since it stores the coyote Response that every write reads
 * for its declared content length and character encoding. When a length was declared, each write
 * raises it by the extra encoded bytes, and the reassigned buffer and length are what the original
 * write then receives.
 */
package org.apache.coyote.tomcat5;

import com.blueware.api.agent.OneApm;
import com.blueware.api.agent.weaver.MatchType;
import com.blueware.api.agent.weaver.NewField;
import com.blueware.api.agent.weaver.Weave;
import com.blueware.api.agent.weaver.Weaver;
import com.blueware.monitor.bridge.Tuple;
import com.blueware.monitor.bridge.exception.ScriptNotInsertException;

import java.io.IOException;
import java.util.logging.Level;

import org.apache.coyote.Response;

@Weave(type = MatchType.ExactClass)
public abstract class OutputBuffer {
    /**
     * Set only in setResponse; each write and both helper methods below read it.
     */
    @NewField
    Response bwCoyoteResponse;

    public void setResponse(Response coyoteResponse) {
        this.bwCoyoteResponse = coyoteResponse;
        // The field is stored before the original runs so it is ready before any later write.
        Weaver.callOriginal();
    }

    public void write(char[] cbuf, int off, int len) throws IOException {
        try {
            Tuple<char[], Integer> result = OneApm.insertScript(off, len, cbuf);
            // Captured before cbuf is replaced, so the length change compares the old slice with
            // the new one in encoded bytes; with UTF-8, inserting 3 chars that encode to 5 bytes
            // raises the length by 5, not 3.
            String written = new String(cbuf, off, len);
            cbuf = result.getLeft();
            len += result.getRight();
            if (shouldChangeContentLength()) {
                // The content length grows by what this write grew in the response encoding, because
                // one char can take several bytes once encoded.
                bwCoyoteResponse.setContentLength(bwCoyoteResponse.getContentLength()
                        + new String(cbuf, off, len).getBytes(getResponseEncoding()).length
                        - written.getBytes(getResponseEncoding()).length);
            }
        } catch (ScriptNotInsertException e) {
            // nothing inserted; write the original content
        } catch (Exception e) {
            // Any other failure is logged at FINEST and the write still continues through
            // callOriginal.
            OneApm.getAgent().getLogger().log(Level.FINEST,
                    "insert script failed: ", new Object[]{e.getMessage()});
        }
        Weaver.callOriginal();
    }

    public void write(String data, int off, int len) throws IOException {
        try {
            Tuple<String, Integer> result = OneApm.insertScript(off, len, data);
            // Captured before data is replaced, for the same encoded byte comparison as the char
            // write.
            String written = data.substring(off, off + len);
            data = result.getLeft();
            len += result.getRight();
            if (shouldChangeContentLength()) {
                bwCoyoteResponse.setContentLength(bwCoyoteResponse.getContentLength()
                        + data.substring(off, off + len).getBytes(getResponseEncoding()).length
                        - written.getBytes(getResponseEncoding()).length);
            }
        } catch (ScriptNotInsertException e) {
            // nothing inserted; write the original content
        } catch (Exception e) {
            OneApm.getAgent().getLogger().log(Level.FINEST,
                    "insert script failed: ", new Object[]{e.getMessage()});
        }
        Weaver.callOriginal();
    }

    public void write(byte[] buf, int off, int len) throws IOException {
        try {
            Tuple<byte[], Integer> result = OneApm.insertScript(off, len, buf);
            buf = result.getLeft();
            len += result.getRight();
            // A declared length of 100 with 20 inserted bytes becomes 120.
            if (shouldChangeContentLength()) {
                // For bytes no encoding is needed; the inserted count is added directly.
                bwCoyoteResponse.setContentLength(bwCoyoteResponse.getContentLength() + result.getRight());
            }
        } catch (ScriptNotInsertException e) {
            // nothing inserted; write the original content
        } catch (Exception e) {
            OneApm.getAgent().getLogger().log(Level.FINEST,
                    "insert script failed: ", new Object[]{e.getMessage()});
        }
        Weaver.callOriginal();
    }

    public boolean shouldChangeContentLength() {
        // A length of -1 means none was declared, so there is nothing to keep in step with the
        // added content.
        return bwCoyoteResponse.getContentLength() > -1;
    }

    public String getResponseEncoding() {
        return bwCoyoteResponse.getCharacterEncoding();
    }
}
