/* Stand-in for the kd.bos platform: calls an app's service by name through the app's
 * kd.<cloud>.<app>.servicehelper.ServiceFactory. */
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;

public class DispatchServiceHelper {

	public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
			Object... params) {
		try {
			Object service = Class.forName("kd." + cloudId + "." + appId + ".servicehelper.ServiceFactory")
					.getMethod("getService", String.class).invoke(null, serviceName);
			for (Method method : service.getClass().getMethods()) {
				if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
					return method.invoke(service, params);
				}
			}
			throw new KDBizException(serviceName + " has no method " + methodName + " of " + params.length + " arguments.");
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
					: new KDException(String.valueOf(e.getCause()));
		} catch (ReflectiveOperationException e) {
			throw new KDException("Cannot call " + serviceName + ": " + e);
		}
	}
}
