package com.zenlatix.ds.dp.modules.adapter.excel;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts between Excel cell labels ("B3", column "AB") and one-based row and column numbers.
 * {@link #toLabelNumber(String)} keeps the numbers of the last label read.
 */
public class ColumnLabelConverter {
	/**
	 * ADDRESS accepts letters of either case and a row without leading zeros. LABEL accepts upper
	 * case only, and its digits are optional and may be "0".
	 */
	private static final Pattern ADDRESS = Pattern.compile("([A-Za-z]+)([1-9][0-9]*)");
	private static final Pattern LABEL = Pattern.compile("([A-Z]+)([0-9]*)");

	private int columnIndex;
	private int rowIndex;

	/**
	 * Checks a cell address such as "b3" and returns it in upper case ("B3").
	 *
	 * @throws IllegalArgumentException when the address is not letters followed by a row number
	 */
	public String createColumnLabel(String cellAddress) {
		if (cellAddress == null || !ADDRESS.matcher(cellAddress).matches()) {
			throw new IllegalArgumentException(String.valueOf(cellAddress));
		}
		return cellAddress.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Reads a label ("C", "B3") into the one-based column number (C = 3) and row number (0 when the
	 * label has no row part).
	 *
	 * @throws IllegalArgumentException when the label is not upper-case letters optionally followed by
	 *         digits, or the numbers are too large
	 */
	public void toLabelNumber(String label) {
		Matcher m = label == null ? null : LABEL.matcher(label);
		if (m == null || !m.matches()) {
			throw new IllegalArgumentException(String.valueOf(label));
		}
		String letters = m.group(1);
		long column = 0;
		for (int i = 0; i < letters.length(); i++) {
			// For "AB" this gives 1 * 26 + 2 = 28.
			column = column * 26 + (letters.charAt(i) - 'A' + 1);
			// Checking after every letter stops the loop before the long itself could overflow.
			if (column > Integer.MAX_VALUE) {
				throw new IllegalArgumentException(label);
			}
		}
		String digits = m.group(2);
		try {
			// "B0" also yields row 0, the same as a label with no digits.
			rowIndex = digits.isEmpty() ? 0 : Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(label, e);
		}
		// Both errors are thrown before either field is written, so a failed call keeps the
		// numbers of the previous label.
		columnIndex = (int) column;
	}

	/**
	 * Appends the column label of a zero-based column index (0 = "A", 27 = "AB") to the builder and
	 * returns the builder's text.
	 */
	public String toColumnLabel(StringBuilder sb, int index) {
		if (index < 0) {
			throw new IllegalArgumentException(String.valueOf(index));
		}
		StringBuilder label = new StringBuilder();
		int n = index + 1;
		while (n > 0) {
			// Decrementing before each digit gives base 26 with no zero digit. Index 25 gives n =
			// 26, then 25, which is 'Z', so the result is "Z" and not "A" followed by a zero
			// digit.
			n--;
			label.insert(0, (char) ('A' + n % 26));
			n /= 26;
		}
		// Any text already in the caller's builder stays at the front of the returned string.
		return sb.append(label).toString();
	}

	/**
	 * Returns the one-based column number of the last label read.
	 */
	public int getColumnIndex() {
		return columnIndex;
	}

	/**
	 * Returns the one-based row number of the last label read, 0 if it had none.
	 */
	public int getRowIndex() {
		return rowIndex;
	}
}
