/*
 * Passes attributes on to the underlying SimpleAttributes, while those added through
 * addAttribute(key, value) are also kept in an insertion-ordered map that log later writes as one
 * debug line each under the element's path.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ログ出力用に属性の文字列表現を保持する属性クラスです。
 *
 */
class LoggingAttributes extends SimpleAttributes {
	/**
	 * 属性情報。
	 */
	private final Map<String, String> attributes;

	/**
	 * 属性保持オブジェクトを構築します。
	 *
	 */
	public LoggingAttributes() {
		// LinkedHashMap keeps the logged order equal to the order of addition; re-adding a key
		// replaces its value but keeps its first position.
		attributes = new LinkedHashMap<>();
	}

	/**
	 * 属性追加。
	 * 
	 * @param key 名前
	 * @param value 属性文字列表現
	 */
	@Override
	public void addAttribute(String key, String value) {
		super.addAttribute(key, value);
		attributes.put(key, value);
	}

	/**
	 * Goes only to the superclass, so empty attributes and the namespace entries below never
	 * appear in the log.
	 */
	void addEmptyAttribute(String key) {
		super.addAttribute(key, "");
	}

	void addNamespace(String qName, String uri) {
		super.addAttribute(qName, uri);
	}

	void addNamespace(String uri, String localName, String qName, String type, String value) {
		super.addAttribute(uri, localName, qName, type, value);
	}

	/**
	 * 文字列表現をログに書き出します。
	 *
	 * @param logger ロガー
	 * @param currentPath 属性を持つ要素のXPath文字列表現
	 */
	public void log(LoggingContext logger, String currentPath) {
		attributes.entrySet().forEach(entry -> logger.debug(Messages.getString(
				"LoggingAttributes.AttributeLog", currentPath, entry.getKey(), entry.getValue()))); //$NON-NLS-1$
	}
}
