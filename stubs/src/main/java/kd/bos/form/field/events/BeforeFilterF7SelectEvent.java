/* Stand-in for the kd.bos platform: a filter panel's F7 selection of a basedata form, about to open. */
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class BeforeFilterF7SelectEvent {

	private final String refEntityId;
	private final List<QFilter> customQFilters = new ArrayList<>();

	public BeforeFilterF7SelectEvent(String refEntityId) {
		this.refEntityId = refEntityId;
	}

	public String getRefEntityId() {
		return refEntityId;
	}

	public void addCustomQFilter(QFilter filter) {
		customQFilters.add(filter);
	}

	public List<QFilter> getCustomQFilters() {
		return customQFilters;
	}
}
