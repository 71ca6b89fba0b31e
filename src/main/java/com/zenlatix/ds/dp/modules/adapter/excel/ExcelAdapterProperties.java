package com.zenlatix.ds.dp.modules.adapter.excel;

import java.util.HashMap;
import java.util.Map;

/**
 * コンポーネントプロパティの管理クラスです。<BR>
 */
public class ExcelAdapterProperties {

	/**
	 * Each type has its own map, so the same key can hold different values under different types.
	 */
	private final Map<String, String> stringMap = new HashMap<String, String>();
	private final Map<String, Boolean> booleanMap = new HashMap<String, Boolean>();
	private final Map<String, Integer> intMap = new HashMap<String, Integer>();
	private final Map<String, Object[]> arrayMap = new HashMap<String, Object[]>();

	/**
	 * String型プロパティをセットします。
	 * @param key プロパティキー
	 * @param value プロパティ値
	 */
	public void setProperty(String key, String value) {
		stringMap.put(key, value);
	}

	/**
	 * boolean型プロパティをセットします。
	 * @param key プロパティキー
	 * @param value プロパティ値
	 */
	public void setProperty(String key, boolean value) {
		booleanMap.put(key, value);
	}

	/**
	 * int型プロパティをセットします。
	 * @param key プロパティキー
	 * @param value プロパティ値
	 */
	public void setProperty(String key, int value) {
		intMap.put(key, value);
	}

	/**
	 * Object[]型プロパティをセットします。
	 * @param key プロパティキー
	 * @param values プロパティ値
	 */
	public void setProperty(String key, Object[] values) {
		arrayMap.put(key, values);
	}

	/**
	 * String型プロパティを取得します。
	 * @param key プロパティキー
	 * @return プロパティ値
	 */
	public String getStringProperty(String key) {
		return stringMap.get(key);
	}

	/**
	 * boolean型プロパティを取得します。
	 * @param key プロパティキー
	 * @return プロパティ値
	 */
	public boolean getBooleanProperty(String key) {
		// A missing key throws NullPointerException on unboxing, not false.
		return booleanMap.get(key);
	}

	/**
	 * int型プロパティを取得します。
	 * @param key プロパティキー
	 * @return プロパティ値
	 */
	public int getIntProperty(String key) {
		// A missing key throws NullPointerException on unboxing, not 0.
		return intMap.get(key);
	}

	/**
	 * Object[]型プロパティを取得します。
	 * @param key プロパティキー
	 * @return プロパティ値
	 */
	public Object[] getArrayProperty(String key) {
		// Returns the stored array itself, not a copy; a missing key returns null.
		return arrayMap.get(key);
	}
}
