// Stand-in for the monitoring agent's exception: no page script was inserted.
package com.blueware.monitor.bridge.exception;

public class ScriptNotInsertException extends Exception {

    public ScriptNotInsertException(String message) {
        super(message);
    }
}
