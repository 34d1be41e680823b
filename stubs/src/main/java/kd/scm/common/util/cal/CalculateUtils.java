/* Stand-in for the kd.scm.common library: price formulas, rounded half up to the scale. */
package kd.scm.common.util.cal;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.scm.common.util.NumberUtils;

public class CalculateUtils {

	private static final BigDecimal HUNDRED = new BigDecimal(100);

	/** qty x taxPrice x (1 - discountRate / 100) */
	public static BigDecimal calTaxAmountByDiscountPercent(BigDecimal qty, BigDecimal taxPrice, BigDecimal discountRate,
			int scale) {
		return discounted(qty, taxPrice, discountRate, scale);
	}

	/** qty x price x (1 - discountRate / 100) */
	public static BigDecimal calAmountByDiscountPercent(BigDecimal qty, BigDecimal price, BigDecimal discountRate,
			int scale) {
		return discounted(qty, price, discountRate, scale);
	}

	/** amount + tax */
	public static BigDecimal calTaxAmount(BigDecimal amount, BigDecimal tax, int scale) {
		return NumberUtils.effectualNumeric(amount).add(NumberUtils.effectualNumeric(tax)).setScale(scale, RoundingMode.HALF_UP);
	}

	/** taxAmount - tax */
	public static BigDecimal calAmountInTax(BigDecimal taxAmount, BigDecimal tax, int scale) {
		return NumberUtils.effectualNumeric(taxAmount).subtract(NumberUtils.effectualNumeric(tax)).setScale(scale,
				RoundingMode.HALF_UP);
	}

	private static BigDecimal discounted(BigDecimal qty, BigDecimal price, BigDecimal discountRate, int scale) {
		BigDecimal rest = HUNDRED.subtract(NumberUtils.effectualNumeric(discountRate)).divide(HUNDRED);
		return NumberUtils.effectualNumeric(qty).multiply(NumberUtils.effectualNumeric(price)).multiply(rest)
				.setScale(scale, RoundingMode.HALF_UP);
	}
}
