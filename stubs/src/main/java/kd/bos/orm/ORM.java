/* Stand-in for the kd.bos platform: flat queries over the stand-in's form store. */
package kd.bos.orm;

import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

public class ORM {

	public static ORM create() {
		return new ORM();
	}

	public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters) {
		return Store.dataSet(Store.query(entityName, selectFields, filters, null));
	}

	/** The rows ordered by the named number field, from row "from" on, at most "length" of them. */
	public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
			String orderBys, int from, int length) {
		List<Map<String, Object>> rows = Store.query(entityName, selectFields, filters, orderBys);
		return Store.dataSet(rows.subList(Math.min(from, rows.size()), Math.min(from + length, rows.size())));
	}
}
