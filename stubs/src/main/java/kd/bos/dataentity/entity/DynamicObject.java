/* Stand-in for the kd.bos platform: a record as ordered named properties. A reference (basedata) is a
 * nested DynamicObject with an id, and "x_id" reads its id; an entry is a DynamicObjectCollection. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DynamicObject {

	final String name;
	final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

	/**
	 * A new object of the type: every property empty, every entry an empty collection of its row type.
	 */
	public DynamicObject(DynamicObjectType type) {
		this.name = type.getName();
		type.getProperties().values().forEach(p -> {
			DynamicObjectType rowType = ((DynamicObjectType.Property) p).getItemType();
			values.put(p.getName(), rowType == null ? null : new DynamicObjectCollection(rowType));
		});
	}

	public Object get(String key) {
		if (!values.containsKey(key) && key.endsWith("_id")) {
			Object ref = values.get(key.substring(0, key.length() - 3));
			return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
		}
		return values.get(key);
	}

	public Object get(int index) {
		return new ArrayList<>(values.values()).get(index);
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public void set(int index, Object value) {
		values.put(new ArrayList<>(values.keySet()).get(index), value);
	}

	public String getString(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	public long getLong(String key) {
		Object value = get(key);
		if (value instanceof DynamicObject) {
			value = ((DynamicObject) value).getPkValue();
		}
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return value == null || value.toString().trim().isEmpty() ? 0L : Long.parseLong(value.toString().trim());
	}

	public int getInt(String key) {
		return (int) getLong(key);
	}

	public DynamicObject getDynamicObject(String key) {
		return (DynamicObject) get(key);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String key) {
		return (DynamicObjectCollection) get(key);
	}

	public Object getPkValue() {
		return values.get("id");
	}

	/**
	 * The properties this object holds, in order; an entry's row type is the union of its rows'.
	 */
	public DynamicObjectType getDynamicObjectType() {
		return new DynamicObjectType(name).add(this);
	}
}
