// Stand-in for the monitoring agent's weaver API: the agent puts the original method's body where
// callOriginal() is called. Unwoven there is no original, so this does nothing.
package com.tingyun.api.agent.inspect;

public final class Inspecter {

    public static void callOriginal() {
    }
}
