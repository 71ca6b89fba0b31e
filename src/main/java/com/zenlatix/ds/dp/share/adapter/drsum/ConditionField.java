/*
 * Holds one condition entry as four strings (name, value, type and the isJapanese flag, which is
 * also kept as text), used as an array element passed to SetConditionItem.run.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

class ConditionField {
	private String value;

	private String type;

	private String name;

	private String isJapanese;

	/**
	 * Leaves every field null until the setters are called.
	 */
	ConditionField() {
	}

	ConditionField(String name, String value, String type, String isJapanese) {
		this.name = name;
		this.value = value;
		this.type = type;
		this.isJapanese = isJapanese;
	}

	void setValue(String value) {
		this.value = value;
	}

	String getValue() {
		return value;
	}

	void setIsjapanese(String isjapanese) {
		this.isJapanese = isjapanese;
	}

	String getIsjapanese() {
		return isJapanese;
	}

	void setName(String name) {
		this.name = name;
	}

	String getName() {
		return name;
	}

	void setType(String type) {
		this.type = type;
	}

	String getType() {
		return type;
	}
}
