package com.zenlatix.ds.dp.web.common;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Texts and the boot log of the web adapters, read from {@link LocalStrings}.
 */
public class WebRes {

	/**
	 * Strings come from the bundle named by this package, loaded through this class's loader; a
	 * key missing from the bundle gives the key itself.
	 */
	private static final ResourceStrings res =
		ResourceManager.getInstance().createResourceStrings(
			new String[]{"com.zenlatix.ds.dp.web.common"},
			WebRes.class.getClassLoader());

	/**
	 * Created once at class load and shared; it uses the same resource strings for message lookup.
	 */
	private static final ILogAPI boot =
		ResourceManager.getInstance().createLogAPI("ds.boot", res);

	/**
	 * コンストラクタです。
	 */
	private WebRes() {
		// 何もしない
	}

	/**
	 * キーに対応する文字列を取得します。
	 * 
	 * @param key キー
	 * @return キーに対応する文字列
	 */
	public static String getString(ResourceKey key) {
		// Uses the key's key field, so ResourceKey and plain String overloads resolve the same
		// bundle entry.
		return res.getString(key.key);
	}

	/**
	 * キーに対応する文字列を取得します。
	 * 
	 * @param key キー
	 * @param arg 引数
	 * @return キーに対応する文字列
	 */
	public static String getString(ResourceKey key, Object arg) {
		// The overload is chosen by static type: an argument declared Object[] goes to the
		// Object[] version, and any other argument goes to this one.
		return res.getString(key.key, arg);
	}

	/**
	 * キーに対応する文字列を取得します。
	 * 
	 * @param key キー
	 * @param args 引数
	 * @return キーに対応する文字列
	 */
	public static String getString(ResourceKey key, Object[] args) {
		// Arguments follow the placeholders of the text, so {0} is args[0].
		return res.getString(key.key, args);
	}

	/**
	 * キーに対応する文字列を取得します。
	 * 
	 * @param key キー
	 * @return キーに対応する文字列
	 */
	public static String getString(String key) {
		// Used for keys that have no ResourceKey constant, such as the "label." rows of
		// LocalStrings.
		return res.getString(key);
	}

	/**
	 * キーに対応する文字列を取得します。
	 * 
	 * @param key キー
	 * @param arg 引数
	 * @return キーに対応する文字列
	 */
	public static String getString(String key, Object arg) {
		return res.getString(key, arg);
	}

	/**
	 * キーに対応する文字列を取得します。
	 * 
	 * @param key キー
	 * @param args 引数
	 * @return キーに対応する文字列
	 */
	public static String getString(String key, Object[] args) {
		return res.getString(key, args);
	}

	/**
	 * ログAPIを取得します。
	 * 
	 * @return ログAPI
	 */
	public static ILogAPI boot() {
		return boot;
	}
}
