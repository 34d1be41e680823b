/* Stand-in for the kd.scm.common library: entry amount calculation on a data model. Amount precision
 * is the header currency's amtprecision, 2 without a currency. */
package kd.scm.common.util.cal;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.scm.common.enums.TaxTypeEnum;

public class CalImpl {

	private static final BigDecimal HUNDRED = new BigDecimal(100);

	/** dctamount = qty x price x dctrate / 100, on the tax-inclusive price for tax-inclusive types. */
	public void calEntryDiscountAmount(IDataModel datamodel, String entryKey) {
		int index = datamodel.getEntryCurrentRowIndex(entryKey);
		String priceKey = isContainTax(getHeadStringValue(datamodel, "taxtype")) ? "taxprice" : "price";
		BigDecimal amount = getEntryBigDecimalValue(datamodel, index, "qty")
				.multiply(getEntryBigDecimalValue(datamodel, index, priceKey))
				.multiply(getEntryBigDecimalValue(datamodel, index, "dctrate")).divide(HUNDRED);
		datamodel.setValue("dctamount", amount.setScale(getAmtPrecision(datamodel, entryKey), RoundingMode.HALF_UP), index);
	}

	/** The row's value as a number, zero when empty. */
	protected BigDecimal getEntryBigDecimalValue(IDataModel datamodel, int index, String key) {
		Object value = datamodel.getValue(key, index);
		return value == null ? BigDecimal.ZERO : value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
	}

	protected String getHeadStringValue(IDataModel datamodel, String key) {
		Object value = datamodel.getValue(key);
		return value == null ? null : value.toString();
	}

	protected int getAmtPrecision(IDataModel datamodel, String entryKey) {
		Object currency = datamodel.getValue("currency");
		return currency instanceof DynamicObject ? ((DynamicObject) currency).getInt("amtprecision") : 2;
	}

	/** True for the tax-inclusive types. */
	protected boolean isContainTax(String taxType) {
		return TaxTypeEnum.TAXSEXPRICE_INTAX.getVal().equals(taxType) || TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(taxType);
	}
}
