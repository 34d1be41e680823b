/* Stand-in for the kd.bos platform: the host's data. Records per form id, kept as DynamicObjects; the
 * operation log; the orgs the host grants to users; the loading of a JSON data file into these (and into
 * the SQL routes of DB) and the printing of them. */
package kd.bos.standin;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDException;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;

public final class Store {

	private static final Map<String, List<DynamicObject>> FORMS = new LinkedHashMap<>();
	private static final List<Map<String, Object>> OPERATIONS = new ArrayList<>();
	private static final Map<Long, List<Long>> GRANTED_ORGS = new HashMap<>();
	private static final Map<String, Integer> NUMBERS = new HashMap<>();
	private static final List<String> REFUSED = new ArrayList<>();
	private static final AtomicLong IDS = new AtomicLong(100000);
	private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?");
	private static final ObjectMapper JSON = JsonMapper.builder().enable(JsonReadFeature.ALLOW_SINGLE_QUOTES)
			.enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS, DeserializationFeature.USE_LONG_FOR_INTS)
			.enable(SerializationFeature.INDENT_OUTPUT).build();

	private Store() {
	}

	/** Forgets all data: records, operations, grants, numbers and the SQL routes. */
	public static synchronized void reset() {
		FORMS.clear();
		OPERATIONS.clear();
		GRANTED_ORGS.clear();
		NUMBERS.clear();
		REFUSED.clear();
		DB.reset();
	}

	public static long newId() {
		return IDS.incrementAndGet();
	}

	/** The next number of a form's code rule, from 1. */
	public static synchronized int nextNumber(String form) {
		return NUMBERS.merge(form, 1, Integer::sum);
	}

	/** The operation log: each operation's key, form, ids, variables and errors, in order. */
	public static List<Map<String, Object>> operations() {
		return OPERATIONS;
	}

	/** The orgs granted to the user, or null when none are: the user then has all orgs. */
	public static List<Long> grantedOrgs(long userId) {
		return GRANTED_ORGS.get(userId);
	}

	private static List<DynamicObject> records(String form) {
		return FORMS.computeIfAbsent(form, k -> new ArrayList<>());
	}

	/** The form's type: the union of the properties its records hold. */
	public static DynamicObjectType typeOf(String form) {
		DynamicObjectType type = new DynamicObjectType(form);
		records(form).forEach(type::add);
		return type;
	}

	/** Copies of the form's records that pass the filters, each holding every property of the form's type. */
	public static List<DynamicObject> load(String form, QFilter[] filters) {
		DynamicObjectType type = typeOf(form);
		return records(form).stream().filter(r -> passes(filters, path -> values(r, path, Collections.emptyMap())))
				.map(r -> (DynamicObject) copy(r, type)).collect(Collectors.toList());
	}

	/** Sorts the records by the named number field, when one is named; returns them. */
	public static List<DynamicObject> orderBy(List<DynamicObject> records, String orderBy) {
		if (orderBy != null && !orderBy.trim().isEmpty()) {
			records.sort(Comparator.comparingLong(r -> r.getLong(orderBy.trim())));
		}
		return records;
	}

	/**
	 * Flat rows of the form's records that pass the filters: one a row of each entry that a field names
	 * (one with empty entry fields when an entry has no rows), with a column a field. A field is "path",
	 * "path alias", "path as alias" or "null as alias"; a reference in a column gives its id.
	 */
	public static List<Map<String, Object>> query(String form, String fields, QFilter[] filters, String orderBy) {
		Map<String, String> columns = new LinkedHashMap<>();
		for (String field : fields.split(",")) {
			String[] words = field.trim().split("\\s+");
			columns.put(words[words.length - 1], words[0]);
		}
		DynamicObjectType type = typeOf(form);
		List<String> entries = new ArrayList<>();
		for (String path : columns.values()) {
			String head = path.split("\\.")[0];
			IDataEntityProperty property = type.getProperties().get(head);
			if (property != null && ((DynamicObjectType.Property) property).getItemType() != null
					&& !entries.contains(head)) {
				entries.add(head);
			}
		}
		List<DynamicObject> records = orderBy(new ArrayList<>(records(form)), orderBy);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (DynamicObject record : records) {
			flatten(record, entries, new HashMap<>(), columns, filters, rows);
		}
		return rows;
	}

	private static void flatten(DynamicObject record, List<String> entries, Map<String, DynamicObject> current,
			Map<String, String> columns, QFilter[] filters, List<Map<String, Object>> rows) {
		if (current.size() < entries.size()) {
			String entry = entries.get(current.size());
			DynamicObjectCollection entryRows = record.getDynamicObjectCollection(entry);
			for (DynamicObject row : entryRows == null || entryRows.isEmpty() ? Collections.<DynamicObject>singletonList(null)
					: entryRows) {
				Map<String, DynamicObject> next = new HashMap<>(current);
				next.put(entry, row);
				flatten(record, entries, next, columns, filters, rows);
			}
		} else if (passes(filters, path -> values(record, path, current))) {
			Map<String, Object> row = new LinkedHashMap<>();
			columns.forEach((alias, path) -> {
				Object value = "null".equalsIgnoreCase(path) ? null : values(record, path, current).get(0);
				row.put(alias, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
			});
			rows.add(row);
		}
	}

	/** The values a dotted path gives: through a reference its property; through an entry each row, or the row being flattened. */
	private static List<Object> values(DynamicObject record, String path, Map<String, DynamicObject> current) {
		List<Object> found = Collections.singletonList(record);
		String[] parts = path.split("\\.");
		for (int i = 0; i < parts.length; i++) {
			List<Object> next = new ArrayList<>();
			for (Object at : found) {
				Object value = at instanceof DynamicObject ? ((DynamicObject) at).get(parts[i]) : null;
				if (i == 0 && current.containsKey(parts[0])) {
					next.add(current.get(parts[0]));
				} else if (value instanceof DynamicObjectCollection) {
					next.addAll((DynamicObjectCollection) value);
				} else {
					next.add(value);
				}
			}
			found = next;
		}
		return found;
	}

	private static boolean passes(QFilter[] filters, Function<String, List<Object>> valuesOf) {
		for (int i = 0; filters != null && i < filters.length; i++) {
			if (filters[i] != null && !filters[i].test(valuesOf)) {
				return false;
			}
		}
		return true;
	}

	public static DataSet dataSet(List<Map<String, Object>> rows) {
		return new DataSet(rows.stream().map(Row::new).collect(Collectors.toList()));
	}

	/**
	 * Merges the object into its form: a record with its id takes its properties, else it is added. An
	 * object or entry row with no id is given a new one.
	 */
	public static synchronized void save(String form, DynamicObject object) {
		giveIds(object);
		DynamicObject copy = (DynamicObject) copy(object, null);
		String id = String.valueOf(object.getPkValue());
		DynamicObject stored = records(form).stream().filter(r -> id.equals(String.valueOf(r.getPkValue()))).findFirst()
				.orElse(null);
		if (stored == null) {
			records(form).add(copy);
		} else {
			copy.getDynamicObjectType().getProperties().keySet().forEach(key -> stored.set(key, copy.get(key)));
		}
	}

	private static void giveIds(DynamicObject object) {
		if (object.getLong("id") == 0) {
			object.set("id", newId());
		}
		for (IDataEntityProperty property : object.getDynamicObjectType().getProperties().values()) {
			Object value = object.get(property.getName());
			if (value instanceof DynamicObjectCollection) {
				((DynamicObjectCollection) value).forEach(Store::giveIds);
			}
		}
	}

	/** Removes the form's records with these ids; returns how many. */
	public static synchronized int delete(String form, Object[] ids) {
		List<String> keys = new ArrayList<>();
		for (Object id : ids) {
			keys.add(String.valueOf(id));
		}
		int before = records(form).size();
		records(form).removeIf(r -> keys.contains(String.valueOf(r.getPkValue())));
		return before - records(form).size();
	}

	/** Makes the host's validators refuse the operation on the form's record with this id (for a test). */
	public static synchronized void refuse(String key, String form, Object id) {
		REFUSED.add(key + "/" + form + "/" + id);
	}

	public static synchronized boolean refused(String key, String form, Object id) {
		return REFUSED.contains(key + "/" + form + "/" + id);
	}

	/**
	 * Records an operation on records of a form in the operation log; it fails with an error row for
	 * each id that no record of the form holds or that the operation is refused on.
	 */
	public static synchronized OperationResult operate(String key, String form, Object[] ids, Object variables) {
		List<OperateInfo> errors = new ArrayList<>();
		List<Object> successPkIds = new ArrayList<>();
		for (Object id : ids) {
			if (load(form, new QFilter("id", "=", id).toArray()).isEmpty()) {
				errors.add(new OperateInfo("No " + form + " record has id " + id + "."));
			} else if (refused(key, form, id)) {
				errors.add(new OperateInfo(key + " is refused on " + form + " record " + id + "."));
			} else {
				successPkIds.add(id);
			}
		}
		Map<String, Object> entry = new LinkedHashMap<>();
		entry.put("operation", key);
		entry.put("form", form);
		entry.put("ids", ids);
		entry.put("variables", variables);
		if (!errors.isEmpty()) {
			entry.put("errors", errors.stream().map(OperateInfo::getMessage).collect(Collectors.toList()));
		}
		OPERATIONS.add(entry);
		return new OperationResult(errors.isEmpty() ? key + " done." : key + " failed.", errors, successPkIds);
	}

	private static Object copy(Object value, DynamicObjectType type) {
		if (value instanceof DynamicObjectCollection) {
			DynamicObjectType rowType = type == null ? ((DynamicObjectCollection) value).getDynamicObjectType() : type;
			DynamicObjectCollection rows = new DynamicObjectCollection(rowType);
			((DynamicObjectCollection) value).forEach(row -> rows.add((DynamicObject) copy(row, rowType)));
			return rows;
		}
		if (!(value instanceof DynamicObject)) {
			return value;
		}
		DynamicObject source = (DynamicObject) value;
		DynamicObjectType own = source.getDynamicObjectType();
		DynamicObjectType target = type == null ? own : type;
		DynamicObject copy = new DynamicObject(target);
		for (String key : own.getProperties().keySet()) {
			Object item = source.get(key);
			copy.set(key, copy(item, item instanceof DynamicObjectCollection
					? ((DynamicObjectType.Property) target.getProperties().get(key)).getItemType() : null));
		}
		return copy;
	}

	/**
	 * Loads a data file's text: "context" (user, tenant, lang, orgs granted to the user), "settings"
	 * (system properties), "forms" (records per form id) and "sql" (rows per table per route). Returns
	 * the whole file, for the host to read the rest.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> loadData(String json) {
		try {
			Map<String, Object> data = JSON.readValue(json, Map.class);
			Map<String, Object> context = (Map<String, Object>) data.getOrDefault("context", Collections.emptyMap());
			RequestContext request = RequestContext.getOrCreate();
			if (context.containsKey("user")) {
				request.setCurrUserId(((Number) context.get("user")).longValue());
			}
			if (context.containsKey("tenant")) {
				request.setTenantId((String) context.get("tenant"));
			}
			if (context.containsKey("lang")) {
				request.setLang(Lang.valueOf((String) context.get("lang")));
			}
			if (context.containsKey("orgs")) {
				GRANTED_ORGS.put(request.getCurrUserId(), (List<Long>) context.get("orgs"));
			}
			((Map<String, Object>) data.getOrDefault("settings", Collections.emptyMap()))
					.forEach((key, value) -> System.setProperty(key, String.valueOf(value)));
			((Map<String, List<Map<String, Object>>>) data.getOrDefault("forms", Collections.emptyMap()))
					.forEach((form, list) -> list.forEach(values -> save(form, toDynamicObject(form, values))));
			((Map<String, Map<String, List<Map<String, Object>>>>) data.getOrDefault("sql", Collections.emptyMap()))
					.forEach((route, tables) -> tables.forEach((table, rows) -> rows.forEach(row -> DB.execute(DBRoute.of(route),
							"INSERT INTO " + table + " (" + String.join(",", row.keySet()) + ") VALUES ("
									+ row.keySet().stream().map(k -> "?").collect(Collectors.joining(",")) + ")",
							row.values().stream().map(Store::toValue).toArray()))));
			return data;
		} catch (IOException e) {
			throw new KDException("Bad data file: " + e.getMessage());
		}
	}

	/** An object from JSON values: an object is a reference, an array an entry, a "yyyy-MM-dd[ HH:mm:ss]" text a date. */
	@SuppressWarnings("unchecked")
	public static DynamicObject toDynamicObject(String name, Map<String, Object> values) {
		DynamicObject object = new DynamicObject(new DynamicObjectType(name));
		values.forEach((key, value) -> {
			if (value instanceof Map) {
				object.set(key, toDynamicObject(key, (Map<String, Object>) value));
			} else if (value instanceof List) {
				DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(key));
				((List<Map<String, Object>>) value).forEach(row -> rows.add(toDynamicObject(key, row)));
				object.set(key, rows);
			} else {
				object.set(key, toValue(value));
			}
		});
		return object;
	}

	private static Object toValue(Object value) {
		if (value instanceof String && DATE.matcher((String) value).matches()) {
			try {
				return new SimpleDateFormat(((String) value).length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd")
						.parse((String) value);
			} catch (ParseException e) {
				throw new KDException(e.getMessage());
			}
		}
		return value;
	}

	/** A value as plain maps, lists and texts: an object by its properties, a date as "yyyy-MM-dd HH:mm:ss". */
	public static Object plain(Object value) {
		if (value instanceof DynamicObject) {
			Map<String, Object> map = new LinkedHashMap<>();
			DynamicObject object = (DynamicObject) value;
			object.getDynamicObjectType().getProperties().keySet().forEach(key -> map.put(key, plain(object.get(key))));
			return map;
		}
		if (value instanceof Map) {
			Map<Object, Object> map = new LinkedHashMap<>();
			((Map<?, ?>) value).forEach((key, item) -> map.put(key, plain(item)));
			return map;
		}
		if (value instanceof Object[]) {
			value = Arrays.asList((Object[]) value);
		}
		if (value instanceof Iterable) {
			List<Object> list = new ArrayList<>();
			((Iterable<?>) value).forEach(item -> list.add(plain(item)));
			return list;
		}
		return value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) : value;
	}

	/** The operation log, the records per form and the rows of each opened SQL route, plainly. */
	public static Map<String, Object> snapshot() {
		Map<String, Object> snapshot = new LinkedHashMap<>();
		snapshot.put("operations", plain(OPERATIONS));
		snapshot.put("forms", plain(FORMS));
		snapshot.put("sql", plain(DB.tables()));
		return snapshot;
	}

	public static String toJson(Object value) {
		try {
			return JSON.writeValueAsString(plain(value));
		} catch (IOException e) {
			throw new KDException(e.getMessage());
		}
	}
}
