// Stand-in for the monitoring agent: it inserts its page script right after <head>, and its logger
// is a java.util.logging.Logger.
package com.blueware.api.agent;

import com.blueware.monitor.bridge.Tuple;
import com.blueware.monitor.bridge.exception.ScriptNotInsertException;

import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

public final class OneApm {

    private static final OneApm AGENT = new OneApm();

    private static final String HEAD = "<head>";
    private static final String SCRIPT = "<script type=\"text/javascript\" src=\"/monitor.js\"></script>";

    private final Logger logger = Logger.getLogger(OneApm.class.getName());

    public static OneApm getAgent() {
        return AGENT;
    }

    public Logger getLogger() {
        return logger;
    }

    public static Tuple<char[], Integer> insertScript(int off, int len, char[] content)
            throws ScriptNotInsertException {
        return new Tuple<>(insert(off, len, new String(content)).toCharArray(), SCRIPT.length());
    }

    public static Tuple<String, Integer> insertScript(int off, int len, String content)
            throws ScriptNotInsertException {
        return new Tuple<>(insert(off, len, content), SCRIPT.length());
    }

    public static Tuple<byte[], Integer> insertScript(int off, int len, byte[] content)
            throws ScriptNotInsertException {
        String inserted = insert(off, len, new String(content, StandardCharsets.ISO_8859_1));
        return new Tuple<>(inserted.getBytes(StandardCharsets.ISO_8859_1), SCRIPT.length());
    }

    /** Returns the whole content with the script after the first <head> in [off, off + len). */
    private static String insert(int off, int len, String content) throws ScriptNotInsertException {
        int head = content.indexOf(HEAD, off);
        if (head < 0 || head + HEAD.length() > off + len) {
            throw new ScriptNotInsertException("no " + HEAD + " in the content written");
        }
        int at = head + HEAD.length();
        return content.substring(0, at) + SCRIPT + content.substring(at);
    }
}
