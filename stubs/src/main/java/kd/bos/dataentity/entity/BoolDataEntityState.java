/* Stand-in for the kd.bos platform: dirty flags as one bit a property, by its ordinal. */
package kd.bos.dataentity.entity;

import java.util.BitSet;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.ISimpleProperty;

public class BoolDataEntityState extends DataEntityState {

	private final DataEntityPropertyCollection properties;
	private final BitSet dirtyArray;

	public BoolDataEntityState(DataEntityPropertyCollection properties, BitSet dirtyArray) {
		this.properties = properties;
		this.dirtyArray = dirtyArray;
	}

	@Override
	public void setDirty(ISimpleProperty property, boolean dirty) {
		dirtyArray.set(property.getOrdinal(), dirty);
	}

	@Override
	public List<IDataEntityProperty> getDirtyProperties() {
		return properties.values().stream().filter(p -> dirtyArray.get(p.getOrdinal())).collect(Collectors.toList());
	}
}
