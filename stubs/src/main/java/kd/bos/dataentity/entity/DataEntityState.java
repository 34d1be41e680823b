/* Stand-in for the kd.bos platform: the dirty flags of an annotated data entity. */
package kd.bos.dataentity.entity;

import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.ISimpleProperty;

public abstract class DataEntityState {

	public abstract void setDirty(ISimpleProperty property, boolean dirty);

	/** The properties changed since the entity was last saved, in order. */
	public abstract List<IDataEntityProperty> getDirtyProperties();
}
