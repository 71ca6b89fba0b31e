/*
 * Turns a jxl cell into display text and writes whole numbers without a trailing ".0" or exponent.
 * Non-numeric cells return their own contents. Integers go through long. Values that Java prints
 * in E notation are expanded with a DecimalFormat pattern whose fraction length comes from
 * getScale. For example, 1.2345678E7 has a 7-digit mantissa and exponent 7, so the scale is 0 and
 * it prints as 12345678. 1.23456789E7 has an 8-digit mantissa, giving scale 1 and pattern "#.#".
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import java.text.DecimalFormat;

import jxl.Cell;
import jxl.NumberCell;

public class GetNumberContentCompat {
	String getNumberContents(Cell cell) {
		if (!(cell instanceof NumberCell)) {
			return cell.getContents();
		}

		NumberCell nCell = (NumberCell) cell;
		double value = nCell.getValue();
		if (isInteger(value)) {
			return String.valueOf((long) value);
		}

		if (isScientificNotation(value)) {
			String decimalPattern = createDecimalPattern(getScale(value));
			DecimalFormat df = new DecimalFormat(decimalPattern);
			return df.format(value);
		}

		return String.valueOf(value);
	}

	private boolean isScientificNotation(double value) {
		CharSequence e = "E";
		return String.valueOf(value).contains(e);
	}

	private String createDecimalPattern(int scale) {
		StringBuilder pattern = new StringBuilder("#");
		if (scale < 1) {
			return pattern.toString();
		}

		pattern.append(".");
		for (int i = 0; i < scale; i++) {
			pattern.append("#");
		}
		return pattern.toString();
	}

	/**
	 * Counts the digits left after the decimal point once the exponent is applied. Example:
	 * "1.5E-5" has mantissa "5" (length 1) and exponent -5, giving 1 - (-5) = 6 fraction digits.
	 * Mantissas shorter than the exponent, such as 1.2E20, give 0.
	 */
	private int getScale(double value) {
		String strValue = String.valueOf(value);
		int decimalPoint = strValue.indexOf(".");
		if (decimalPoint < 0) {
			return 0;
		}

		// ex) 1.2E20
		int e = strValue.indexOf("E");
		if (e < 0) {
			return 0;
		}

		String mantissaString = strValue.substring(decimalPoint + 1, e); // 2
		String exponentString = strValue.substring(e + 1); // "20"
		int exponent = Integer.parseInt(exponentString);

		if (isInteger(mantissaString.length(), exponent)) {
			return 0;
		}

		return mantissaString.length() - exponent;
	}

	private boolean isInteger(double value) {
		return String.valueOf(value).endsWith(".0");
	}

	private boolean isInteger(int mantissaLength, int exponent) {
		return mantissaLength < exponent;
	}
}
