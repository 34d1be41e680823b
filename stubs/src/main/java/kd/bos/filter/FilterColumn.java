/* Stand-in for the kd.bos platform: one column of a list's filter panel and its default values. */
package kd.bos.filter;

public class FilterColumn {

	private final String fieldName;
	private Object[] defaultValues;

	public FilterColumn(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public Object[] getDefaultValues() {
		return defaultValues;
	}

	public void setDefaultValues(Object[] defaultValues) {
		this.defaultValues = defaultValues;
	}
}
