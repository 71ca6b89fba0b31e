/*
 * Collects the values that ListCreatorFormFileParser reports, one line at a time, and builds a
 * ListCreatorForm from them when getFormat is called.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import java.util.ArrayList;
import java.util.List;

class ListCreatorFormFileHandler {

	private String fieldType;

	private String delimiter;

	private List<String> dataItemList = new ArrayList<String>();

	void delimiter(String delimiterLine) {
		// It keeps the second whitespace-separated token, so "DELIMITER 2c" gives "2c"; a line
		// with no second token leaves the earlier value unchanged, which may still be null.
		String[] delimiterValue = parseLine(delimiterLine);
		if (delimiterValue.length > 1) {
			this.delimiter = delimiterValue[1];
		}
	}

	void fieldType(String fieldTypeLine) {
		String[] fieldTypeValue = parseLine(fieldTypeLine);
		if (fieldTypeValue.length > 1) {
			this.fieldType = fieldTypeValue[1];
		}
	}

	void dataItem(String itemLine) {
		// Only the first token is kept; a line that is blank or starts with whitespace splits with
		// a leading empty token, so an empty item is added.
		String[] dataItemValue = parseLine(itemLine);
		if (dataItemValue.length > 0) {
			dataItemList.add(dataItemValue[0]);
		}
	}

	private String[] parseLine(String buf) {
		return buf.split("\\s+"); //$NON-NLS-1$
	}

	ListCreatorForm getFormat() {
		// The list is handed over without copying, so the form and this handler share it.
		return new ListCreatorForm(fieldType, delimiter, dataItemList);
	}

}
