package com.zenlatix.ds.dp.web.common;

import com.zenlatix.ds.common.spi.constraint.Item;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Character set choices of the web adapters' settings screens. An item's value is a Java
 * character set name.
 */
public class Encoding {

	/** Choice lists by name: "input.encoding" are the character sets HTML pages are read in. */
	private static final Map<String, String[]> LISTS = new HashMap<String, String[]>();

	static {
		// getEncodingItems keeps this order. JISAutoDetect, the default for a Japanese locale,
		// comes first.
		LISTS.put("input.encoding", new String[] { "JISAutoDetect", "UTF-8", "Shift_JIS", "EUC-JP", "ISO-2022-JP",
				"windows-31j", "ISO-8859-1", "us-ascii" });
	}

	private Encoding() {
	}

	/**
	 * The items of the named choice list (new items on each call).
	 *
	 * @throws IllegalArgumentException for an unknown list name
	 */
	public static Item[] getEncodingItems(String listName) {
		String[] names = LISTS.get(listName);
		if (names == null) {
			throw new IllegalArgumentException("unknown encoding list: " + listName);
		}
		Item[] items = new Item[names.length];
		for (int i = 0; i < names.length; i++) {
			items[i] = new Item(names[i]);
		}
		return items;
	}

	/**
	 * The character set an item value stands for: the canonical Java name when the JVM supports
	 * it ("us-ascii" gives "US-ASCII"), else the value itself.
	 */
	public static String getEncoding(String itemValue) {
		try {
			// isSupported throws an IllegalArgumentException for null, so null is checked first.
			// It also throws one for an illegal name, which the catch below handles.
			if (itemValue != null && Charset.isSupported(itemValue)) {
				return Charset.forName(itemValue).name();
			}
		} catch (IllegalArgumentException e) {
			// an illegal name is returned unchanged
		}
		return itemValue;
	}

	/**
	 * The item used when no character set is given: automatic detection of the Japanese
	 * encodings for a Japanese default locale, else us-ascii.
	 */
	public static String getDefaultReadEncoding() {
		// Only the language is compared, so both ja_JP and plain ja select JISAutoDetect.
		if ("ja".equals(Locale.getDefault().getLanguage())) {
			return "JISAutoDetect";
		}
		return "us-ascii";
	}
}
