/* Stand-in for the kd.bos platform: a form's data model, its header values and entry rows. */
package kd.bos.entity.datamodel;

public interface IDataModel {

	int getEntryCurrentRowIndex(String entryKey);

	Object getValue(String name);

	Object getValue(String name, int rowIndex);

	void setValue(String name, Object value, int rowIndex);
}
