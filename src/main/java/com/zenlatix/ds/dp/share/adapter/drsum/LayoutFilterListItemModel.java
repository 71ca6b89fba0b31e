/*
 * Holds one layout filter list entry: an id, a title, a type and a whole-number condition parsed
 * from text when the object is built.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class LayoutFilterListItemModel {

	/**
	 * Known type values; the constructor does not check type against them.
	 */
	public static final String LAYOUT_FILTER_TYPE_ROW = "row";
	public static final String LAYOUT_FILTER_TYPE_COLUMN = "column";
	public static final String LAYOUT_FILTER_TYPE_SUM = "sum";

	private final String id;
	private final String title;
	private final String type;
	private final int condition;

	public LayoutFilterListItemModel(String id, String title, String type, String condition) {
		this.id = id;
		this.title = title;
		this.type = type;
		// Integer.parseInt throws NumberFormatException for null or non-numeric text, so such a
		// condition makes the constructor fail.
		this.condition = Integer.parseInt(condition);
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public int getCondition() {
		return condition;
	}

}
