/* Stand-in for the kd.scm.common library: record counts and new records. */
package kd.scm.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

public class ORMUtil {

	public static int getCount(QFilter[] filters, String entityName) {
		return Store.load(entityName, filters).size();
	}

	/** A new record of the form, with every property of the form's type empty. */
	public static DynamicObject newDynamicObject(String entityName) {
		return newDynamicObject(Store.typeOf(entityName));
	}

	public static DynamicObject newDynamicObject(DynamicObjectType type) {
		return new DynamicObject(type);
	}
}
