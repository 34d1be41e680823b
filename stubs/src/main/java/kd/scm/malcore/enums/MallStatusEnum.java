/* Stand-in for the kd.scm.malcore library: a product's mall status by code. */
package kd.scm.malcore.enums;

public enum MallStatusEnum {
	UNSOLD("A"), SOLD("B"), SOLDOUT("C");

	private final String val;

	MallStatusEnum(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}
}
