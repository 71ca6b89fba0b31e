package com.zenlatix.ds.common.fw.i18n;

import java.io.Serializable;

/**
 * テキストリソースストリングス。キーからメッセージ文字列を引く。
 * The texts are java.text.MessageFormat patterns filled with the given parameters.
 */
public interface ResourceStrings extends Serializable {

	/**
	 * @param key the key
	 * @return the text of the key
	 */
	String getString(String key);

	/**
	 * @param key the key
	 * @param param the value of {0}
	 * @return the text of the key, formatted
	 */
	String getString(String key, Object param);

	/**
	 * @param key the key
	 * @param params the values of {0}, {1}, ...
	 * @return the text of the key, formatted
	 */
	String getString(String key, Object[] params);
}
