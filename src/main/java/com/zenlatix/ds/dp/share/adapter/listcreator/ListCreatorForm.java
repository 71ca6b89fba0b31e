/*
 * Holds a parsed form's field type and data item names, and turns the delimiter's hexadecimal
 * code-point text into the character it stands for.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import java.util.List;

class ListCreatorForm {
	private final String fieldType;
	private final String delimiter;
	private final List<String> dataItemList;

	ListCreatorForm(String fieldType, String delimiter, List<String> dataItemList) {
		this.fieldType = fieldType;
		this.dataItemList = dataItemList;
		// The delimiter is read as base 16, so "2c" becomes 44 and then ","; a null or non-hex
		// value makes parseInt throw NumberFormatException.
		int delimiterInt = Integer.parseInt(delimiter, 16);
		char[] demiterCharArray = Character.toChars(delimiterInt);
		this.delimiter = String.valueOf(demiterCharArray);
	}

	String getDelimiter() {
		return delimiter;
	}

	List<String> getDataItemList() {
		return dataItemList;
	}

	String getFieldType() {
		return fieldType;
	}
}
