// Stand-in for the Tingyun APM agent (com.networkbench): the trace field type of instrumented classes.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
