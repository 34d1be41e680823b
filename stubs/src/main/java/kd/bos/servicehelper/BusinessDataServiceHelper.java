/* Stand-in for the kd.bos platform: loads copies of whole records from the stand-in's form store. The
 * fields asked for are not narrowed: a record comes with every property of its form. */
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

public class BusinessDataServiceHelper {

	public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
		return Store.load(entityName, filters).toArray(new DynamicObject[0]);
	}

	/** Page pageIndex (from 0) of pageSize records, ordered by the named number field, else as they were stored. */
	public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy,
			int pageIndex, int pageSize) {
		List<DynamicObject> all = Store.orderBy(Store.load(entityName, filters), orderBy);
		int from = Math.min(all.size(), pageIndex * pageSize);
		return all.subList(from, Math.min(all.size(), from + pageSize)).toArray(new DynamicObject[0]);
	}

	public static DynamicObject loadSingle(Object pk, String entityName) {
		return loadSingle(entityName, "id", new QFilter("id", "=", pk).toArray());
	}

	public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
		return loadSingle(entityName, "id", filters);
	}

	public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
		List<DynamicObject> found = Store.load(entityName, filters);
		return found.isEmpty() ? null : found.get(0);
	}
}
