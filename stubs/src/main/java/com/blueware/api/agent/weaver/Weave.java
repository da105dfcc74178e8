// Stand-in for the monitoring agent's annotation that marks a class as a template to weave.
package com.blueware.api.agent.weaver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Weave {
    MatchType type();
}
