/*
 * Stand-in for the Notes client API (com.ize.notes); see NotesException. This class: name and type
 * of an item, as Document.getItemList lists them.
 */
package com.ize.notes;

/**
 * Name and type code (see item.Item TYPE_*) of an item.
 */
public class ItemInfo {

	/** The item name. */
	public String name = null;

	/** The item type code. */
	public int type = 0;

	/**
	 * @param name the item name
	 * @param type the item type code
	 */
	public ItemInfo(String name, int type) {
		this.name = name;
		this.type = type;
	}
}
