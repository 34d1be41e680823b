/* Stand-in for the kd.bos platform: runs an operation by recording it in the stand-in's operation log.
 * Objects handed in are merged into the store first, but for those the operation is refused on; ids that no
 * record of the form holds fail. */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.standin.Store;

public class OperationServiceHelper {

	public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
			OperateOption option) {
		Object[] ids = new Object[dataEntities.length];
		for (int i = 0; i < ids.length; i++) {
			if (!Store.refused(operationKey, entityNumber, dataEntities[i].getPkValue())) {
				Store.save(entityNumber, dataEntities[i]);
			}
			ids[i] = dataEntities[i].getPkValue();
		}
		return executeOperate(operationKey, entityNumber, ids, option);
	}

	public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] ids,
			OperateOption option) {
		return Store.operate(operationKey, entityNumber, ids, option.getVariables());
	}
}
