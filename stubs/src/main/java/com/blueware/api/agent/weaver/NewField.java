// Stand-in for the monitoring agent's annotation that adds a field to the woven class.
package com.blueware.api.agent.weaver;

public @interface NewField {
}
