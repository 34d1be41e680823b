/* Stand-in for the kd.scm.common library: tax types by code: price with tax, price without tax and tax in, price without tax and tax out. */
package kd.scm.common.enums;

public enum TaxTypeEnum {
	TAXSEXPRICE_INTAX("1"), TAXSINPRICE_INTAX("2"), TAXSEXPRICE_EXTAX("3");

	private final String val;

	TaxTypeEnum(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}
}
