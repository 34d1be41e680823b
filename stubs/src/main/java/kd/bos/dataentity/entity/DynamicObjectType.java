/* Stand-in for the kd.bos platform: a form's, entry's or row's type, its property list in order. A
 * form's type is the union of the properties its records hold. */
package kd.bos.dataentity.entity;

import java.util.Map;

import kd.bos.dataentity.metadata.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;

public class DynamicObjectType implements IDataEntityType {

	private final String name;
	private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

	public DynamicObjectType(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public DataEntityPropertyCollection getProperties() {
		return properties;
	}

	/**
	 * Adds the properties the object holds that this type lacks; an entry's row type takes in its rows.
	 */
	public DynamicObjectType add(DynamicObject object) {
		for (Map.Entry<String, Object> value : object.values.entrySet()) {
			Property property = property(value.getKey(), value.getValue() instanceof DynamicObjectCollection);
			if (property.itemType != null && value.getValue() instanceof DynamicObjectCollection) {
				property.itemType.add(((DynamicObjectCollection) value.getValue()).getDynamicObjectType());
			}
		}
		return this;
	}

	private DynamicObjectType add(DynamicObjectType other) {
		other.properties.values().forEach(p -> {
			Property property = property(p.getName(), ((Property) p).itemType != null);
			if (property.itemType != null && ((Property) p).itemType != null) {
				property.itemType.add(((Property) p).itemType);
			}
		});
		return this;
	}

	private Property property(String key, boolean entry) {
		Property property = (Property) properties.computeIfAbsent(key, k -> new Property(k, properties.size()));
		if (entry && property.itemType == null) {
			property.itemType = new DynamicObjectType(key);
		}
		return property;
	}

	/**
	 * A property; an entry's property carries its row type.
	 */
	public static class Property implements ISimpleProperty {
		private final String name;
		private final int ordinal;
		private DynamicObjectType itemType;

		protected Property(String name, int ordinal) {
			this.name = name;
			this.ordinal = ordinal;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public int getOrdinal() {
			return ordinal;
		}

		public DynamicObjectType getItemType() {
			return itemType;
		}
	}
}
