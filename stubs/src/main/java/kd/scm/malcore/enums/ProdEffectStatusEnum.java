/* Stand-in for the kd.scm.malcore library: a product price's effect status by code. */
package kd.scm.malcore.enums;

public enum ProdEffectStatusEnum {
	EFFECTIVE("A"), INVALID("B");

	private final String val;

	ProdEffectStatusEnum(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}
}
