/* Stand-in for the kd.bos platform: a type's properties by name, in order. */
package kd.bos.dataentity.metadata;

import java.util.LinkedHashMap;

public class DataEntityPropertyCollection extends LinkedHashMap<String, IDataEntityProperty> {
	private static final long serialVersionUID = 1L;
}
