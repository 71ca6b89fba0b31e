/*
 * Maps Excel2007Cell types onto four shared constants, each pairing the key string stored in
 * type-definition tables with a message key for its display name. to picks the constant, getValue
 * returns the stored key, and getDispType resolves the display label through Messages.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007Cell;

public class OOXMLCellType {
	private static final String KEY_TYPE_GENERAL = "general";
	private static final String KEY_TYPE_STRING = "string";
	private static final String KEY_TYPE_NUMERIC = "numeric";
	private static final String KEY_TYPE_DATE = "date";

	private static final OOXMLCellType GENERAL = new OOXMLCellType(KEY_TYPE_GENERAL, "type.general");
	private static final OOXMLCellType STRING = new OOXMLCellType(KEY_TYPE_STRING, "type.string");
	private static final OOXMLCellType NUMERIC = new OOXMLCellType(KEY_TYPE_NUMERIC, "type.numeric");
	private static final OOXMLCellType DATE = new OOXMLCellType(KEY_TYPE_DATE, "type.date");

	/**
	 * STRING, NUMERIC and DATE map to their own constants; any other type, including null, maps to
	 * GENERAL, because equals is called on the enum constant rather than on the argument.
	 */
	static OOXMLCellType to(Excel2007Cell.Type value) {
		if (Excel2007Cell.Type.STRING.equals(value)) {
			return STRING;
		} else if (Excel2007Cell.Type.NUMERIC.equals(value)) {
			return NUMERIC;
		} else if (Excel2007Cell.Type.DATE.equals(value)) {
			return DATE;
		} else {
			return GENERAL;
		}
	}

	/**
	 * value is the key written into definition tables; dispTypeKey is looked up in Messages on
	 * every getDispType call rather than cached.
	 */
	private final String value;
	private final String dispTypeKey;

	/**
	 * Constructor
	 * @param value 種類文字列
	 * @param dispNameKey 表示名のメッセージキー
	 */
	private OOXMLCellType(String value, String dispNameKey) {
		this.value = value;
		this.dispTypeKey = dispNameKey;
	}

	String getValue() {
		return this.value;
	}

	String getDispType() {
		return Messages.getString(this.dispTypeKey);
	}
}
