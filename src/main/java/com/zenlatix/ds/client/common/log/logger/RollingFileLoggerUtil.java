package com.zenlatix.ds.client.common.log.logger;

import java.util.Locale;

/**
 * Helpers for the settings of a rolling-file application logger (a log4j RollingFileAppender).
 */
public final class RollingFileLoggerUtil {

	private RollingFileLoggerUtil() {
	}

	/**
	 * Tells whether the text is a size the appender's MaxFileSize accepts: a positive whole
	 * number of bytes, optionally followed by KB, MB or GB (any case, blanks around allowed), as
	 * log4j's OptionConverter.toFileSize reads it.
	 *
	 * @param value the text entered
	 * @return true for a valid size
	 */
	public static boolean isValidFileSizeString(String value) {
		if (value == null) {
			return false;
		}
		// The English locale keeps upper-casing the same on every platform.
		String s = value.trim().toUpperCase(Locale.ENGLISH);
		if (s.endsWith("KB") || s.endsWith("MB") || s.endsWith("GB")) {
			s = s.substring(0, s.length() - 2).trim();
		}
		if (s.isEmpty()) {
			return false;
		}
		// Signs, dots and inner blanks fail here; for example "-5" and "1.5MB" are rejected, and
		// "KB" alone is already empty.
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		try {
			// Digits too many for a long throw and count as invalid. "10 mb" gives 10 and is
			// valid; "0KB" is not.
			return Long.parseLong(s) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
