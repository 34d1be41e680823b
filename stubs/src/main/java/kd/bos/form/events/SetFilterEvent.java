/* Stand-in for the kd.bos platform: the filters a list or a filter column is about to query with. */
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class SetFilterEvent {

	private final String fieldName;
	private final List<QFilter> qFilters;
	private final List<QFilter> customQFilters = new ArrayList<>();

	public SetFilterEvent(String fieldName, List<QFilter> qFilters) {
		this.fieldName = fieldName;
		this.qFilters = qFilters;
	}

	public String getFieldName() {
		return fieldName;
	}

	public List<QFilter> getQFilters() {
		return qFilters;
	}

	public void addCustomQFilter(QFilter filter) {
		customQFilters.add(filter);
	}

	public List<QFilter> getCustomQFilters() {
		return customQFilters;
	}
}
