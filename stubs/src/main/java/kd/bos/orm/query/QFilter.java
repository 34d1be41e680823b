/* Stand-in for the kd.bos platform: a condition on a dotted property path, with the conditions and-ed
 * to it. A reference compares by its id, and a missing reference as id 0. */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Tests a condition on the values that the caller's function gives for the path, after every
 * and-ed filter has passed. Numbers and reference ids compare as BigDecimal, so 1, 1L and 1.0 are
 * equal. Operators other than =, !=, <>, in and is not null compare by order, and any of them that
 * is not <, <= or > acts as >=.
 */
public class QFilter {

	private final String property;
	private final String cp;
	private final Object value;
	private final List<QFilter> nests = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp.trim().toLowerCase();
		this.value = value;
	}

	public QFilter and(QFilter filter) {
		nests.add(filter);
		return this;
	}

	public QFilter and(String property, String cp, Object value) {
		return and(new QFilter(property, cp, value));
	}

	public QFilter[] toArray() {
		return new QFilter[] { this };
	}

	/**
	 * True when one of the values the path gives meets the condition (through an entry a path may give
	 * several, one a row) and every and-ed filter holds too.
	 */
	public boolean test(Function<String, List<Object>> valuesOf) {
		for (QFilter nest : nests) {
			if (!nest.test(valuesOf)) {
				return false;
			}
		}
		return valuesOf.apply(property).stream().anyMatch(this::meets);
	}

	private boolean meets(Object actual) {
		switch (cp) {
		case "=":
			return same(actual, value);
		case "!=":
		case "<>":
			return !same(actual, value);
		case "in":
			Collection<?> options = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
			return options.stream().anyMatch(option -> same(actual, option));
		case "is not null":
			return actual != null;
		default:
			if (actual == null || value == null) {
				return false;
			}
			int order = compare(normal(actual), normal(value));
			return cp.equals("<") ? order < 0 : cp.equals("<=") ? order <= 0 : cp.equals(">") ? order > 0 : order >= 0;
		}
	}

	private static boolean same(Object a, Object b) {
		a = normal(a);
		b = normal(b);
		if (a instanceof BigDecimal || b instanceof BigDecimal) {
			try {
				return number(a).compareTo(number(b)) == 0;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return Objects.equals(a, b);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object a, Object b) {
		return a instanceof BigDecimal || b instanceof BigDecimal ? number(a).compareTo(number(b))
				: ((Comparable) a).compareTo(b);
	}

	private static Object normal(Object value) {
		if (value instanceof DynamicObject) {
			value = ((DynamicObject) value).getPkValue();
		}
		return value instanceof Number ? new BigDecimal(value.toString()) : value;
	}

	private static BigDecimal number(Object value) {
		return value == null ? BigDecimal.ZERO
				: value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString().trim());
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(property).append(' ').append(cp).append(' ')
				.append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
		nests.forEach(nest -> text.append(" and ").append(nest));
		return text.toString();
	}
}
