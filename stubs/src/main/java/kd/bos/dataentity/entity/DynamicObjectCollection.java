/* Stand-in for the kd.bos platform: the rows of an entry, or the rows a query returns. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

	private static final long serialVersionUID = 1L;

	private final DynamicObjectType type;

	public DynamicObjectCollection(DynamicObjectType type) {
		this.type = type;
	}

	/**
	 * The row type it was made with, widened by the properties its rows hold.
	 */
	public DynamicObjectType getDynamicObjectType() {
		forEach(type::add);
		return type;
	}
}
