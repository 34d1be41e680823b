/* Stand-in for the kd.scm.common library: numbers. */
package kd.scm.common.util;

import java.math.BigDecimal;

public class NumberUtils {

	/** The number, or zero for none. */
	public static BigDecimal effectualNumeric(BigDecimal value) {
		return value == null ? BigDecimal.ZERO : value;
	}
}
