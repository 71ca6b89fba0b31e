package com.zenlatix.ds.gui.comp.form;

import java.util.regex.Pattern;

/**
 * Turns the short gap names used in FormLayout specs into JGoodies sizes: "rcp" is the gap between
 * related components, "ucp" the gap between unrelated ones.
 */
public class PlatformEncodedSpecs {

	/**
	 * Word boundaries keep "rcp" inside a longer name from being replaced.
	 */
	private static final Pattern RELATED = Pattern.compile("\\brcp\\b");
	private static final Pattern UNRELATED = Pattern.compile("\\bucp\\b");

	private static final String RELATED_GAP = "4dlu";
	private static final String UNRELATED_GAP = "7dlu";

	private PlatformEncodedSpecs() {
	}

	/**
	 * @param specs comma separated column specs
	 * @return the specs with rcp and ucp replaced by sizes
	 */
	public static String translateColumn(String specs) {
		return translate(specs);
	}

	/**
	 * @param specs comma separated row specs
	 * @return the specs with rcp and ucp replaced by sizes
	 */
	public static String translateRow(String specs) {
		return translate(specs);
	}

	private static String translate(String specs) {
		// Example: "pref, rcp, pref, ucp" becomes "pref, 4dlu, pref, 7dlu"; neither size contains
		// the other name, so the order of the two passes does not matter.
		String s = RELATED.matcher(specs).replaceAll(RELATED_GAP);
		return UNRELATED.matcher(s).replaceAll(UNRELATED_GAP);
	}
}
