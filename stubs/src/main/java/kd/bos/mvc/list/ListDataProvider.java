/* Stand-in for the kd.bos platform: reads a page of a list's rows: the list's form queried with the
 * fields and filters the host sets. */
package kd.bos.mvc.list;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ListDataProvider {

	private String entityId;
	private String selectFields;
	private List<QFilter> qFilters;

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public void setSelectFields(String selectFields) {
		this.selectFields = selectFields;
	}

	public void setQFilters(List<QFilter> qFilters) {
		this.qFilters = qFilters;
	}

	/** The rows from "start" on, at most "limit" of them. */
	public DynamicObjectCollection getData(int start, int limit) {
		DynamicObjectCollection all = QueryServiceHelper.query(entityId, selectFields, qFilters.toArray(new QFilter[0]));
		DynamicObjectCollection page = new DynamicObjectCollection(all.getDynamicObjectType());
		page.addAll(all.subList(Math.min(start, all.size()), Math.min(start + limit, all.size())));
		return page;
	}
}
