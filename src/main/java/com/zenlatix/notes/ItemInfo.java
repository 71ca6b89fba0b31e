/*
 * Pairs an item name with its integer type code.
 */
package com.zenlatix.notes;

public class ItemInfo
{
	public ItemInfo(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String name = null;

	public int type = 0;
};
