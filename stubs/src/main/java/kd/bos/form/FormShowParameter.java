/* Stand-in for the kd.bos platform: what a form or list is opened with, its custom parameters among them. */
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

public class FormShowParameter {

	private final Map<String, Object> customParams = new HashMap<>();

	public Object getCustomParam(String key) {
		return customParams.get(key);
	}

	public void setCustomParam(String key, Object value) {
		customParams.put(key, value);
	}
}
