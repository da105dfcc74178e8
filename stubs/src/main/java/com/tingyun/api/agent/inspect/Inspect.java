// Stand-in for the monitoring agent's annotation that marks a class as a template to weave.
package com.tingyun.api.agent.inspect;

public @interface Inspect {
}
