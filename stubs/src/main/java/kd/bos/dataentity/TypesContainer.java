/* Stand-in for the kd.bos platform: one instance per class name, made on first use. */
package kd.bos.dataentity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDException;

public class TypesContainer {

	private static final Map<String, Object> INSTANCES = new ConcurrentHashMap<>();

	public static Object getOrRegisterSingletonInstance(String className) {
		return INSTANCES.computeIfAbsent(className, name -> {
			try {
				return Class.forName(name).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new KDException("Cannot create " + name + ": " + e);
			}
		});
	}
}
