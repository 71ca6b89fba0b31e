package com.zenlatix.ds.common.fw.util;

import java.math.BigDecimal;

public class MathUtil {
	// Converts via the decimal string form, dropping trailing zeros; zero always yields BigDecimal.ZERO.
	public static BigDecimal toBigDecimal(double value) {
		// Going through Double.toString keeps the short decimal form, so 0.1 becomes 0.1 rather
		// than the exact binary expansion that new BigDecimal(0.1) would give. NaN or infinite
		// input makes this constructor throw NumberFormatException.
		BigDecimal tmpBd = new BigDecimal(Double.toString(value));
		tmpBd = tmpBd.stripTrailingZeros();

		// Catches both 0.0 and -0.0, so the result is always BigDecimal.ZERO with scale 0 for zero
		// input.
		if (0D == tmpBd.doubleValue()) {
			return BigDecimal.ZERO;
		} else {
			// toPlainString removes the exponent left by stripTrailingZeros, so the scale never
			// goes negative. Example: 1200.0 strips to 1.2E+3 and comes back as 1200 with scale 0.
			return new BigDecimal(tmpBd.toPlainString());
		}
	}

	// Converts via the decimal string form, dropping trailing zeros; zero always yields BigDecimal.ZERO.
	public static BigDecimal toBigDecimal(float value) {
		// Float.toString keeps the float's short decimal form, so 0.1f becomes 0.1 rather than its
		// wider binary value.
		BigDecimal tmpBd = new BigDecimal(Float.toString(value));
		tmpBd = tmpBd.stripTrailingZeros();

		if (0D == tmpBd.floatValue()) {
			return BigDecimal.ZERO;
		} else {
			return new BigDecimal(tmpBd.toPlainString());
		}
	}
}
