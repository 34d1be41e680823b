/* Stand-in for the kd.bos platform: a list plug-in. The host hands in the view and raises the events;
 * the base class handles none of them itself. */
package kd.bos.list.plugin;

import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;

public abstract class AbstractListPlugin {

	private IFormView view;

	public IFormView getView() {
		return view;
	}

	public void setView(IFormView view) {
		this.view = view;
	}

	public void setFilter(SetFilterEvent e) {
		// no handling of its own
	}

	public void filterContainerInit(FilterContainerInitArgs args) {
		// no handling of its own
	}

	public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
		// no handling of its own
	}

	public void filterColumnSetFilter(SetFilterEvent args) {
		// no handling of its own
	}

	public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
		// no handling of its own
	}
}
