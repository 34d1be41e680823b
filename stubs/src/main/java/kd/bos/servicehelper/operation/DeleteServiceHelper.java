/* Stand-in for the kd.bos platform: deletes records of the stand-in's form store by id. */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.standin.Store;

public class DeleteServiceHelper {

	public static int delete(IDataEntityType type, Object[] pks) {
		return Store.delete(type.getName(), pks);
	}
}
