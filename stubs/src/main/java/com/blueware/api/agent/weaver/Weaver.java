// Stand-in for the monitoring agent's weaver API: the agent puts the original method's body where
// callOriginal() is called. Unwoven there is no original, so this does nothing.
package com.blueware.api.agent.weaver;

public final class Weaver {

    public static void callOriginal() {
    }
}
