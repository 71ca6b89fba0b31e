/*
 * A property whose value is chosen from a list of items. The items can be shown in one of several
 * styles, and optional per-item keyboard shortcuts are kept in a map keyed by item value.
 */
package com.zenlatix.ds.common.spi.constraint;

import com.zenlatix.ds.common.fw.Assert;

import java.util.HashMap;
import java.util.Map;

/**
 * (I)can only have one of the two selections <br>
 * (II)can have one of more selections
 * 
 * <br>
 * <b>Json Format</b>
 * 
 * <pre>
 *   "multi" : {
 *         "items" : {} All "Item" are substituted
 *         "style" : Multi.STYLE_COMBOBOX
 *   }
 * </pre>
 * 
 */
public class Multi extends PropertyConstraint {

    private static final long serialVersionUID = 1252928135276106244L;

	public static final int STYLE_COMBOBOX = 0;

	public static final int STYLE_RADIOBUTTON = 1;

	public static final int STYLE_LIST = 2;

	public static final int STYLE_COMBOBOX_AUTOCOMP = 3;
	
	public static final int STYLE_VERTICAL_RADIOBUTTON = 4;

	/**
	 * @deprecated
	 * Use STYLE_COMBOBOX_AUTOCOMP instead.
	 */
	@Deprecated
	public static final int STYLE_AUTOCOMP = 3;

	/**
	 * Defaults to 0, which is STYLE_COMBOBOX; setStyle accepts any int.
	 */
	private int style;

	private final Map shortcutMap = new HashMap();

	public Multi() {
	    
	}

	public Multi(final Item[] items) {
		super.setItems(items);
	}
	
	public Multi(String[] itemValues) {
	    // A null array leaves the items unset. Otherwise each string becomes an Item with no
	    // display string, so {"a","b"} gives two items.
	    if (itemValues != null) {
	    	Item[] items = new Item[itemValues.length];
	    	for (int i =0; i <itemValues.length; i++) {
	    		items[i] = new Item(itemValues[i]);
	    	}
	    	super.setItems(items);
	    }
	}
	
	public boolean isSelective() {
	    
	    // Always true for this type.
	    return true;
	}    

	public void setStyle(final int style) {

		this.style = style;
	}

	public int getStyle() {

		return style;
	}

	public void setShortcutForItem(String itemValue, String shortcut) {
		Assert.notNullNorBlank(itemValue, "ItemValue");

		// Null and empty shortcuts both map the item to null, so getShortcutForItem returns null
		// for them, just as it does for an unknown item.
		if (shortcut == null || shortcut.length() == 0) {
			shortcutMap.put(itemValue, null);
		} else {
			shortcutMap.put(itemValue, shortcut);
		}
	}

	public String getShortcutForItem(String itemValue) {

		return (String) shortcutMap.get(itemValue);
	}

}
