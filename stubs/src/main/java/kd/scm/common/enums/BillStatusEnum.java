/* Stand-in for the kd.scm.common library: bill statuses by code. */
package kd.scm.common.enums;

public enum BillStatusEnum {
	AUDIT("C"), CLOSED("D");

	private final String val;

	BillStatusEnum(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}
}
