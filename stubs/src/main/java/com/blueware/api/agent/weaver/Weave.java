// Stand-in for the monitoring agent's annotation that marks a class as a template to weave.
package com.blueware.api.agent.weaver;

public @interface Weave {
    MatchType type();
}
