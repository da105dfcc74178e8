// Stand-in for the monitoring agent's annotation that adds a field to the woven class.
package com.blueware.api.agent.weaver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface NewField {
}
