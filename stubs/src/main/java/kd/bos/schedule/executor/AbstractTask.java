/* Stand-in for the kd.bos platform: a scheduled task, which the host runs with the request context and
 * the task's parameters. */
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.api.MessageHandler;

public abstract class AbstractTask {

	private MessageHandler messageHandler;

	public abstract void execute(RequestContext requestContext, Map<String, Object> map) throws KDException;

	public MessageHandler getMessageHandle() {
		return messageHandler;
	}

	public void setMessageHandle(MessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}
}
