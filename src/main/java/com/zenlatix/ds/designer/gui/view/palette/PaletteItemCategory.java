/*
 * A named top-level palette group that owns an ordered list of subcategories, finds them by label,
 * and drops the empty ones in normalize.
 */
package com.zenlatix.ds.designer.gui.view.palette;

import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * this is a top level category in the palette
 * 
 */
public class PaletteItemCategory extends PaletteItem {
	private final List<PaletteItemSubCategory> subCategoryList;

	public PaletteItemCategory(String name) {
		subCategoryList = new ArrayList<PaletteItemSubCategory>();
		setName(name);
	}
	
	public boolean hasModule(String label) {
		return getSubCategory(label) != null;
	}
	
	/**
	 * Linear search by label in insertion order; the first match wins, and null comes back when
	 * none matches.
	 */
	public PaletteItemSubCategory getSubCategory(String label) {
		PaletteItemSubCategory[] subCategories = getSubCategories();
		for (PaletteItemSubCategory subCategory : subCategories) {
			if (subCategory.getLabel().equals(label)) {
				return subCategory;
			}
		}
		return null;
	}

	public void addModule(PaletteItemSubCategory subCategory) {
		Assert.notNull(subCategory, "SubCategory");
		subCategoryList.add(subCategory);
	}

	public PaletteItemSubCategory[] getSubCategories() {
		// Returns a new array each call, so callers cannot add to or reorder the internal list
		// through it.
		return subCategoryList.toArray(new PaletteItemSubCategory[0]);
	}
	
	/**
	 * Empty subcategories are collected first and removed in a second pass, because removing
	 * inside the first loop would break its iterator; e.g. A with 2 items, B and C with none
	 * leaves just A.
	 */
	public void normalize() {
		List<PaletteItemSubCategory> emptySubCategoryList = new ArrayList<PaletteItemSubCategory>();
		for (Iterator i = subCategoryList.iterator(); i.hasNext();) {
			PaletteItemSubCategory subCategory = (PaletteItemSubCategory) i.next();
			if (subCategory.getItems().length == 0) {
				emptySubCategoryList.add(subCategory);
			}
		}
		for (Iterator i = emptySubCategoryList.iterator(); i.hasNext();) {
			subCategoryList.remove(i.next());
		}
	}
}
