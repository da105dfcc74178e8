// Stand-in for the monitoring agent's ways of matching the class to weave.
package com.blueware.api.agent.weaver;

public enum MatchType {
    ExactClass
}
