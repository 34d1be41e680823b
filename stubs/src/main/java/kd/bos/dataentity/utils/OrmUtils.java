/* Stand-in for the kd.bos platform: the type of a class marked with @DataEntityTypeAttribute, read from
 * its annotated getters, and the saving of such objects to their table. */
package kd.bos.dataentity.utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDException;

/**
 * Reads a class's public getters marked as columns as properties, named without "get" and ordered
 * by method name, and saves objects through those getters. Save needs the type made here, a public
 * getDataEntityState method on each object, and a primary-key column; the first such column by
 * name is used.
 */
public class OrmUtils {

	public static IDataEntityType getDataEntityType(Class<?> type) {
		return new EntityType(type);
	}

	/**
	 * Saves each object to its table: all columns are inserted when its key is not stored yet, else its
	 * dirty columns are updated. The dirty flags are cleared after.
	 */
	public static void save(IDataEntityType type, Object[] dataEntities) {
		EntityType entityType = (EntityType) type;
		DBRoute route = DBRoute.of(entityType.table.dbRouteKey());
		String table = entityType.table.tableName();
		List<Column> columns = entityType.getProperties().values().stream().map(Column.class::cast)
				.collect(Collectors.toList());
		Column key = columns.stream().filter(c -> c.attribute.isPrimaryKey()).findFirst()
				.orElseThrow(() -> new KDException("No primary key on " + table));
		try {
			for (Object entity : dataEntities) {
				DataEntityState state = (DataEntityState) entity.getClass().getMethod("getDataEntityState").invoke(entity);
				Object id = key.getter.invoke(entity);
				boolean stored;
				try (DataSet ds = DB.queryDataSet("OrmUtils", route,
						"SELECT 1 FROM " + table + " WHERE " + key.attribute.alias() + " = ?", new Object[] { id })) {
					stored = ds.iterator().hasNext();
				}
				List<Column> written = stored ? state.getDirtyProperties().stream().map(Column.class::cast)
						.filter(c -> c != key).collect(Collectors.toList()) : columns;
				List<Object> params = new ArrayList<>();
				for (Column column : written) {
					params.add(column.getter.invoke(entity));
				}
				String names = written.stream().map(c -> c.attribute.alias()).collect(Collectors.joining(","));
				if (!stored) {
					DB.execute(route, "INSERT INTO " + table + " (" + names + ") VALUES ("
							+ written.stream().map(c -> "?").collect(Collectors.joining(",")) + ")", params.toArray());
				} else if (!written.isEmpty()) {
					params.add(id);
					// With columns a and b written and key k, this gives SET a = ?,b = ? WHERE k =
					// ?, with the id added last as its parameter.
					DB.execute(route, "UPDATE " + table + " SET " + names.replace(",", " = ?,") + " = ? WHERE "
							+ key.attribute.alias() + " = ?", params.toArray());
				}
				columns.forEach(c -> state.setDirty(c, false));
			}
		} catch (ReflectiveOperationException e) {
			throw new KDException(e.toString());
		}
	}

	/** A class's type: its annotated getters as properties, and its table. */
	private static class EntityType extends DynamicObjectType {
		private final DataEntityTypeAttribute table;

		EntityType(Class<?> type) {
			super(type.getSimpleName());
			this.table = type.getAnnotation(DataEntityTypeAttribute.class);
			Method[] methods = type.getMethods();
			Arrays.sort(methods, Comparator.comparing(Method::getName));
			for (Method method : methods) {
				SimplePropertyAttribute attribute = method.getAnnotation(SimplePropertyAttribute.class);
				if (attribute != null && method.getName().startsWith("get")) {
					String property = method.getName().substring(3);
					getProperties().put(property, new Column(property, getProperties().size(), attribute, method));
				}
			}
		}
	}

	private static class Column extends DynamicObjectType.Property {
		private final SimplePropertyAttribute attribute;
		private final Method getter;

		Column(String name, int ordinal, SimplePropertyAttribute attribute, Method getter) {
			super(name, ordinal);
			this.attribute = attribute;
			this.getter = getter;
		}
	}
}
