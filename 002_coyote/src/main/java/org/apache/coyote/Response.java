package org.apache.coyote;

import com.tingyun.agent.proxy.Action;
import com.tingyun.agent.proxy.AgentProxy;
import com.tingyun.api.agent.inspect.Inspect;
import com.tingyun.api.agent.inspect.Inspecter;

/**
 * A Response object represents the response data that will be returned
 * to the client as the result of processing this request.
 */
@Inspect
public abstract class Response {

    //*********************************************************
    // public methods
    //*********************************************************
    public abstract Request getRequest();

    public abstract int getContentLength();

    public abstract void setContentLength(int length);

    public abstract String getCharacterEncoding();

    public void sendHeaders() {
        try {
            Request request = this.getRequest();
            // A missing attribute skips the step.
            Action requestAction = (Action) request.getAttribute("TingYun-Action");
            if (requestAction != null) {
                requestAction.addOutResponseHeaders();
            }
        } catch (Throwable t) {
            AgentProxy.getAgent().getLogger().debug(t, "addOutResponseHeaders error", new Object[0]);
        }
        // Runs the wrapped sendHeaders after the header step, so headers added by the action go
        // out with the response; a failure above is only logged and never stops this call.
        Inspecter.callOriginal();
    }
}
