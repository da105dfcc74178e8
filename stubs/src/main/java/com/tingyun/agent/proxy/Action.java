// Stand-in for the monitoring agent's per-request action, handed in as a request attribute.
package com.tingyun.agent.proxy;

public interface Action {
    void addOutResponseHeaders();
}
