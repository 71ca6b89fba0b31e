package com.zenlatix.tools.util;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The message texts of one package: the bundle "&lt;package&gt;.LocalStrings", one manager per
 * package.
 */
public final class StringManager {

	private static final Map<String, StringManager> managers = new HashMap<>();

	/**
	 * The bundle; null when the package has none.
	 */
	private final ResourceBundle bundle;

	private StringManager(String packageName, ClassLoader loader) {
		ResourceBundle found;
		try {
			found = ResourceBundle.getBundle(packageName + ".LocalStrings", java.util.Locale.getDefault(), loader);
		} catch (MissingResourceException e) {
			found = null;
		}
		this.bundle = found;
	}

	/**
	 * Returns the manager of a package, made on first use.
	 *
	 * @param packageName the package name
	 * @param loader the class loader to find the bundle with
	 * @return the manager
	 */
	public static synchronized StringManager getManager(String packageName, ClassLoader loader) {
		return managers.computeIfAbsent(packageName, name -> new StringManager(name, loader));
	}
}
