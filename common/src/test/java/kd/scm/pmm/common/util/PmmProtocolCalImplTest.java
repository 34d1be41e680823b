/*
 * Runs PmmProtocolCalImpl's discount, tax-inclusive amount and amount steps once each, in that
 * order, on the second entry row of a pmm_protocol. It checks the three results for tax types 1, 2
 * and 3 and discount types A and B. Without a currency the results carry two decimals; a currency
 * with amtprecision 3 gives three.
 */
package kd.scm.pmm.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.PlainDataModel;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Store;

public class PmmProtocolCalImplTest {

	/** dctamount, taxamount and amount of the current row (the second) after each calculation runs once. */
	private static String calculate(String taxType, String discountType, String currency) {
		Store.reset();
		Store.loadData("{'forms': {'pmm_protocol': [{'id': 1, 'taxtype': '" + taxType + "'" + currency
				+ ", 'entryentity': [{'id': 1, 'qty': 9}, {'id': 2, 'discounttype': '" + discountType + "', 'qty': 3, 'price': 8.00,"
				+ " 'taxprice': 10.00, 'dctrate': 1.50, 'tax': 2.93, 'amount': 20.00, 'dctamount': null, 'taxamount': null}]}]}}");
		DynamicObject protocol = BusinessDataServiceHelper.loadSingle(1L, "pmm_protocol");
		PlainDataModel model = new PlainDataModel(protocol);
		// Row index 1 is the second entry. The first row exists so that the current row, not row
		// 0, must be the one calculated.
		model.setEntryCurrentRowIndex("entryentity", 1);
		PmmProtocolCalImpl cal = new PmmProtocolCalImpl();
		cal.calEntryDiscountAmount(model, "entryentity");
		cal.calEntryTaxAmount(model, "entryentity");
		cal.calEntryAmount(model, "entryentity");
		DynamicObject row = protocol.getDynamicObjectCollection("entryentity").get(1);
		return row.get("dctamount") + " " + row.get("taxamount") + " " + row.get("amount");
	}

	@Test
	public void discountTypeBTakesOffAnAmountPerUnit() {
		// Type B takes 1.50 per unit: 1.50 × 3 = 4.50. Tax type 1 then gives 10.00 × 3 − 4.50 =
		// 25.50, less tax 2.93 = 22.57.
		assertEquals("4.50 25.50 22.57", calculate("1", "B", ""));
		// With tax type 3, the tax-inclusive amount is the stored amount 20.00 plus 2.93 = 22.930,
		// since it runs before the amount step. The amount then becomes 8.00 × 3 − 4.5 = 19.500.
		assertEquals("4.500 22.930 19.500", calculate("3", "B", ", 'currency': {'id': 1, 'amtprecision': 3}"));
	}

	@Test
	public void otherDiscountTypesTakeOffAPercent() {
		// Type A takes 1.50 percent: 30.00 × 1.5% = 0.45, then 30.00 − 0.45 = 29.55, less tax 2.93
		// = 26.62.
		assertEquals("0.45 29.55 26.62", calculate("2", "A", ""));
		// For tax type 3 the discount is 24.00 × 1.5% = 0.36. The tax-inclusive amount is 20.00 +
		// 2.93 = 22.93, and the amount is 24.00 − 0.36 = 23.64.
		assertEquals("0.36 22.93 23.64", calculate("3", "A", ""));
	}
}
