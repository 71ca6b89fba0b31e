package com.zenlatix.ds.kernel.modules.connector.web.console;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Which module categories and modules the web console does not offer for global resources. Read
 * from a properties file: "nonsupport.categories" and "nonsupport.modules", each a comma-separated
 * list.
 */
public class GlobalResourceSupportInfo {
	private final Set<String> nonSupportCategories = new HashSet<String>();
	private final Set<String> nonSupportModules = new HashSet<String>();

	/**
	 * Reads the lists from the stream (properties format).
	 */
	public GlobalResourceSupportInfo(InputStream in) throws IOException {
		final Properties props = new Properties();
		// Properties.load(InputStream) reads ISO-8859-1; the stream stays open and belongs to the
		// caller.
		props.load(in);
		addAll(nonSupportCategories, props.getProperty("nonsupport.categories"));
		addAll(nonSupportModules, props.getProperty("nonsupport.modules"));
	}

	private static void addAll(Set<String> set, String list) {
		// A missing key leaves the set empty, so everything of that kind counts as supported.
		if (list == null) {
			return;
		}
		// Items are trimmed, blanks are skipped and duplicates collapse: "a, ,b,a" gives {a, b}.
		for (String item : list.split(",")) {
			if (item.trim().length() > 0) {
				set.add(item.trim());
			}
		}
	}

	/** Returns whether the category is not supported. */
	public boolean isNonSupportCategory(String category) {
		// Null never matches; the comparison is exact and case-sensitive.
		return category != null && nonSupportCategories.contains(category);
	}

	/** Returns whether the module is not supported. */
	public boolean isNonSupportModule(String moduleName) {
		return moduleName != null && nonSupportModules.contains(moduleName);
	}
}
