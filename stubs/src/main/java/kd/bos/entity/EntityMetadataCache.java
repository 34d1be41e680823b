/* Stand-in for the kd.bos platform: a form's type, the union of what its stored records hold. */
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.standin.Store;

public class EntityMetadataCache {

	public static DynamicObjectType getDataEntityType(String entityName) {
		return Store.typeOf(entityName);
	}
}
