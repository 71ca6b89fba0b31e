package com.zenlatix.ds.text;

/**
 * Quoting rules of CSV fields: a field is quoted when it holds the delimiter, a quote, CR or LF;
 * a quote inside a quoted field is doubled.
 */
public class CSVUtil {
	/** The quote character of CSV. */
	public static final char QUOTE = '"';

	/** The default delimiter of CSV. */
	public static final char COMMA = ',';

	private CSVUtil() {
	}

	/**
	 * Returns whether the value must be quoted in a comma-delimited file.
	 */
	public static boolean isQuoteNeeded(String value) {
		return isQuoteNeeded(value, COMMA);
	}

	/**
	 * Returns whether the value must be quoted in a file delimited by delimiter: it holds the
	 * delimiter, a quote, CR or LF. A null value needs no quotes.
	 */
	public static boolean isQuoteNeeded(String value, char delimiter) {
		// A null value needs no quotes; toQuotedString turns null into "" instead.
		if (value == null) {
			return false;
		}
		for (int i = 0, length = value.length(); i < length; i++) {
			char c = value.charAt(i);
			// CR and LF count because an unquoted line break would split the record, and a bare
			// quote would be read as the start of a quoted field.
			if (c == delimiter || c == QUOTE || c == '\r' || c == '\n') {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the value enclosed in quotes with each quote inside doubled, e.g. a"b gives "a""b".
	 * A null value gives "".
	 */
	public static String toQuotedString(String value) {
		StringBuilder sb = new StringBuilder();
		sb.append(QUOTE);
		if (value != null) {
			for (int i = 0, length = value.length(); i < length; i++) {
				char c = value.charAt(i);
				if (c == QUOTE) {
					// The doubled quote is completed by the append below.
					sb.append(QUOTE);
				}
				sb.append(c);
			}
		}
		sb.append(QUOTE);
		return sb.toString();
	}
}
