/* Stand-in for the kd.bos platform: flat queries over the stand-in's form store; a row's type holds
 * exactly its columns. */
package kd.bos.servicehelper;

import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

public class QueryServiceHelper {

	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
		DynamicObjectType type = new DynamicObjectType(entityName);
		DynamicObjectCollection rows = new DynamicObjectCollection(type);
		for (Map<String, Object> values : Store.query(entityName, selectFields, filters, null)) {
			DynamicObject row = new DynamicObject(type);
			values.forEach(row::set);
			rows.add(row);
		}
		return rows;
	}

	public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
			String orderBys) {
		return Store.dataSet(Store.query(entityName, selectFields, filters, orderBys));
	}
}
