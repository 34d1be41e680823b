/* Stand-in for the kd.bos platform: a workflow execution, which the host hands in. */
package kd.bos.workflow.api;

public interface AgentExecution {

	Object getVariable(String name);
}
