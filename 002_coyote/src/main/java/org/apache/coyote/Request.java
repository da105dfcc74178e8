package org.apache.coyote;

import com.tingyun.api.agent.inspect.Inspect;

/**
 * A Request object represents the request portion of a remote protocol.
 */
@Inspect
public abstract class Request {

    //*********************************************************
    // public methods
    //*********************************************************
    public abstract Object getAttribute(String key);
}
