/* Stand-in for the kd.bos platform: saves records into the stand-in's form store, and objects of a
 * @DataEntityTypeAttribute class into their table. */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.standin.Store;

public class SaveServiceHelper {

	public static DynamicObject[] save(DynamicObject[] dataEntities) {
		for (DynamicObject dataEntity : dataEntities) {
			Store.save(dataEntity.getDynamicObjectType().getName(), dataEntity);
		}
		return dataEntities;
	}

	public static void save(IDataEntityType type, Object[] dataEntities) {
		OrmUtils.save(type, dataEntities);
	}

	public static void update(DynamicObject dataEntity) {
		save(new DynamicObject[] { dataEntity });
	}
}
