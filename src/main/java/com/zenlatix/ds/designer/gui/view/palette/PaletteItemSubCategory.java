package com.zenlatix.ds.designer.gui.view.palette;

import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of items inside a palette category (for example one adapter module).
 */
public class PaletteItemSubCategory extends PaletteItem {
	private final List<PaletteItem> itemList = new ArrayList<PaletteItem>();

	/**
	 * @param name internal name (for a module, the module name)
	 * @param label name shown in the palette
	 */
	public PaletteItemSubCategory(String name, String label) {
		setName(name);
		setLabel(label);
	}

	/**
	 * Items are shown in the order they are added.
	 */
	public void addItem(PaletteItem item) {
		Assert.notNull(item, "PaletteItem");
		// The same item may be added more than once and then shows once per add.
		itemList.add(item);
	}

	/**
	 * Returns a copy, so callers cannot change the internal list through it.
	 */
	public PaletteItem[] getItems() {
		// The array is new, but the items in it are the shared instances.
		return itemList.toArray(new PaletteItem[0]);
	}
}
