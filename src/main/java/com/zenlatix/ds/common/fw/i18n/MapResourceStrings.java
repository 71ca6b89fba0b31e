/*
 * Copies every key of the named ResourceBundles, for one locale and class loader, into a single
 * map when constructed, and serves all lookups from that map. A missing key either throws
 * MissingResourceException (strict) or returns the key itself. Parameterized lookups format with
 * MessageFormat.
 */
package com.zenlatix.ds.common.fw.i18n;

import com.zenlatix.ds.common.fw.Assert;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * テキストリソースストリングス。
 *
 */
public class MapResourceStrings implements ResourceStrings {
	private final static long serialVersionUID = -8529896422942172534L;

	private final String[] resourceNames;

	private final boolean strict;

	private final String resourceNamesString;

	private final Locale locale;

	/**
	 * Merged key-to-text map, filled only in the constructor.
	 */
	private final Map strings;

	public MapResourceStrings(String[] resourceNames, boolean strict,
			Locale locale, ClassLoader loader) {
		Assert.notNull(resourceNames, "ResourceNames");
		Assert.notNull(locale, "Locale");
		Assert.notNull(loader, "ClassLoader");
		Assert.greaterThan(0, resourceNames.length, "ResourceNames.length");

		this.resourceNames = new String[resourceNames.length];
		this.strict = strict;
		this.locale = locale;
		this.strings = new HashMap();
		StringBuffer sb = null;
		// Runs from the last name to the first, so later puts overwrite and the first-listed
		// bundle wins. Example: if names {"a","b"} both define k, b is loaded first and a then
		// replaces it.
		for (int i = resourceNames.length - 1; i >= 0; i--) {
			this.resourceNames[i] = resourceNames[i];
			Assert.notNullNorBlank(this.resourceNames[i],
					"ResourceName[" + i + "]");
			// getBundle throws MissingResourceException when no bundle is found, so construction
			// fails.
			ResourceBundle resource = ResourceBundle.getBundle(
					this.resourceNames[i], locale, loader);
			for (Enumeration e = resource.getKeys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				strings.put(key, resource.getString(key));
			}
			// Built in reverse order too, so {"a","b"} gives "b,a"; it is used only as the class
			// name in MissingResourceException.
			if (sb == null) {
				sb = new StringBuffer(resourceNames[i]);
			} else {
				sb.append(",").append(resourceNames[i]);
			}
		}
		Assert.notNull(sb, "ResourceNames StringBuffer");
		resourceNamesString = sb.toString();
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Returns the internal map itself, not a copy.
	 */
	public Map getStringMap() {
		return strings;
	}

	public String getString(String key) {
		Assert.notNullNorBlank(key, "Key");
		String str = (String) strings.get(key);
		if (str != null) {
			return str;
		}
		if (strict) {
			throw new MissingResourceException(key + " is not defined.",
					resourceNamesString, key);
		}
		return key;
	}

	public String getString(String key, Object param) {
		// A single null param becomes {null}, which is then formatted as "null".
		return getString(key, new Object[] { param });
	}

	public String getString(String key, Object[] params) {
		Assert.notNullNorBlank(key, "Key");
		String str = (String) strings.get(key);
		if (str == null) {
			if (strict) {
				throw new MissingResourceException(key + " is not defined.",
						resourceNamesString, key);
			}
			return key;
		}

		String ret = null;
		try {
			Object[] nonNullParams = params;
			// The caller's array is cloned only on the first null, so it is never modified.
			// Example: {null, 5} is formatted as {"null", 5}.
			for (int i = 0; i < params.length; i++) {
				if (params[i] == null) {
					if (nonNullParams == params) {
						nonNullParams = params.clone();
					}
					nonNullParams[i] = "null";
				}
			}
			ret = MessageFormat.format(str, nonNullParams);
		} catch (IllegalArgumentException iae) {
			ret = str;
		}
		return ret;
	}
}
