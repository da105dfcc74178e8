// Stand-in for the monitoring agent's entry point; its logger writes to standard error.
package com.tingyun.agent.proxy;

public final class AgentProxy {

    private static final AgentProxy AGENT = new AgentProxy();

    private final Logger logger = new Logger();

    public static AgentProxy getAgent() {
        return AGENT;
    }

    public Logger getLogger() {
        return logger;
    }

    public static final class Logger {
        public void debug(Throwable t, String format, Object[] args) {
            System.err.println(String.format(format, args) + ": " + t);
        }
    }
}
