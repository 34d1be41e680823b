/* Stand-in for the kd.scm.common library: a form's fields, as a select list, from the form's type. */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.standin.Store;

public class DynamicObjectUtil {

	/** The form's header fields; with includeEntry, its entries' fields too ("entry.field"). */
	public static String getSelectfields(String entityName, boolean includeEntry) {
		List<String> fields = new ArrayList<>();
		DynamicObjectType type = Store.typeOf(entityName);
		type.getProperties().values().forEach(p -> {
			DynamicObjectType rowType = ((DynamicObjectType.Property) p).getItemType();
			if (rowType == null) {
				fields.add(p.getName());
			} else if (includeEntry) {
				rowType.getProperties().keySet().forEach(field -> fields.add(p.getName() + "." + field));
			}
		});
		return String.join(",", fields);
	}

	/** The select list with the fields of one entry of the form added. */
	public static String getEntrySelectfields(String selectFields, String entityName, String entryKey,
			boolean includeSubEntry) {
		DynamicObjectType.Property entry = (DynamicObjectType.Property) Store.typeOf(entityName).getProperties().get(entryKey);
		StringBuilder fields = new StringBuilder(selectFields);
		if (entry != null && entry.getItemType() != null) {
			entry.getItemType().getProperties().keySet().forEach(field -> fields.append(',').append(entryKey).append('.').append(field));
		}
		return fields.toString();
	}
}
