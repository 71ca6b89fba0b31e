/*
 * Static helpers that read typed values from a Configuration by key, returning a default or null
 * when the key has no value, except where a value is required.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.Configuration;

import java.util.ArrayList;
import java.util.List;

/** 取り扱いし易い値取得を提供するユーティリティー
 */
public final class ConfigurationUtil {

	private ConfigurationUtil() {
	}

	public static String getStringValue(Configuration conf, String key) {
		return getStringValue(conf, key, false);
	}

	/**
	 * With nullable false a missing value fails the Assert, reported under the key name; with true
	 * the method returns null.
	 */
	public static String getStringValue(Configuration conf, String key, boolean nullable) {
		Assert.notNull(conf, "Configuration");
		Assert.notNull(key, "key");
		Configuration.Value value = conf.getValue(key);
		if (!nullable) {
			Assert.notNull(value, key);
		}
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	/**
	 * A missing key returns the default directly; otherwise conversion is left to
	 * Value.toString(defaultValue).
	 */
	public static String getStringValue(Configuration conf, String key, String defaultValue) {
		Assert.notNull(conf, "Configuration");
		Assert.notNull(key, "key");
		Configuration.Value value = conf.getValue(key);
		if (value == null) {
			return defaultValue;
		}
		return value.toString(defaultValue);
	}

	/**
	 * Returns the value of a password key, decrypted when it is stored encrypted; null when the
	 * key is missing.
	 */
	public static String getDecryptValue(Configuration conf, String key) {
		Assert.notNull(conf, "Configuration");
		Assert.notNull(key, "key");
		Configuration.Value value = conf.getValue(key);
		if (value == null) {
			return null;
		}
		return value.isEncrypted() ? value.decryptPassword() : value.toString();
	}

	public static int getIntegerValue(Configuration conf, String key) {
		// The default is -1 when the caller gives none.
		return getIntegerValue(conf, key, -1);
	}

	public static int getIntegerValue(Configuration conf, String key, int defaultValue) {
		Assert.notNull(conf, "Configuration");
		Assert.notNull(key, "key");
		Configuration.Value value = conf.getValue(key);
		if (value == null) {
			return defaultValue;
		}
		return value.toInt(defaultValue);
	}

	public static boolean getBooleanValue(Configuration conf, String key) {
		return getBooleanValue(conf, key, false);
	}

	public static boolean getBooleanValue(Configuration conf, String key, boolean defaultValue) {
		Assert.notNull(conf, "Configuration");
		Assert.notNull(key, "key");
		Configuration.Value value = conf.getValue(key);
		if (value == null) {
			return defaultValue;
		}
		return value.toBoolean(defaultValue);
	}

	/**
	 * Unlike the other helpers, conf is not checked by Assert. A missing table gives an empty
	 * array, and rows without a value in the column are skipped, so with three rows and row 1
	 * empty the result has two elements whose indices no longer match the row numbers.
	 */
	public static String[] getTableStringValues(final Configuration conf, final String tableKey, final String columnKey) {
		Configuration.Table table = conf.getTable(tableKey);
		if (table == null) {
			return new String[0];
		}
		List<String> list = new ArrayList<String>();
		int max = table.getRowCount();
		for (int i = 0; i < max; i++) {
			Configuration.Value value = table.getValue(i, columnKey);
			if (value != null) {
				list.add(value.toString());
			}
		}
		return list.toArray(new String[0]);
	}
}
