package com.zenlatix.ds.dp.modules.adapter.charconv;

import java.util.ListResourceBundle;

/**
 * Texts of the log messages of the character conversion adapter.
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys {
	private static final Object[][] contents = {
		{START_CONVERT.key, "Converting characters from {0} to {1}."},
		{MSG_CONVERT_NUM.key, "Converted {0} characters."},
		{CONVERT_CHAR.key, "Converted character {0} to {1}."},
	};

	protected Object[][] getContents() {
		return contents;
	}
}
