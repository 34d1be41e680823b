/* Stand-in for the kd.bos platform: a plain data model over one object, its header values and the rows
 * of its entries, with a current row per entry that the host sets. */
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;

public class PlainDataModel implements IDataModel {

	private final DynamicObject dataEntity;
	private final Map<String, Integer> currentRows = new HashMap<>();

	public PlainDataModel(DynamicObject dataEntity) {
		this.dataEntity = dataEntity;
	}

	public void setEntryCurrentRowIndex(String entryKey, int rowIndex) {
		currentRows.put(entryKey, rowIndex);
	}

	@Override
	public int getEntryCurrentRowIndex(String entryKey) {
		return currentRows.getOrDefault(entryKey, 0);
	}

	@Override
	public Object getValue(String name) {
		return dataEntity.get(name);
	}

	@Override
	public Object getValue(String name, int rowIndex) {
		return entryRow(name, rowIndex).get(name);
	}

	@Override
	public void setValue(String name, Object value, int rowIndex) {
		entryRow(name, rowIndex).set(name, value);
	}

	/** The row of the entry whose rows have the field. */
	private DynamicObject entryRow(String name, int rowIndex) {
		for (String key : dataEntity.getDynamicObjectType().getProperties().keySet()) {
			Object entry = dataEntity.get(key);
			if (entry instanceof DynamicObjectCollection
					&& ((DynamicObjectCollection) entry).getDynamicObjectType().getProperties().containsKey(name)) {
				return ((DynamicObjectCollection) entry).get(rowIndex);
			}
		}
		throw new KDBizException("No entry has the field " + name + ".");
	}
}
