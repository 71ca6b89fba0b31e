package com.zenlatix.ds.designer.gui.view.palette;

import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.List;

/**
 * The top level categories of a palette (one tab each), in the order they are added.
 */
public class PaletteItemCategories {
	private final List<PaletteItemCategory> categoryList = new ArrayList<PaletteItemCategory>();

	/**
	 * Names are not checked for duplicates; with two of one name, getCategory finds only the
	 * first.
	 */
	public void addCategory(PaletteItemCategory category) {
		Assert.notNull(category, "Category");
		categoryList.add(category);
	}

	/**
	 * Matches by name.
	 */
	public boolean hasCategory(String name) {
		return getCategory(name) != null;
	}

	/**
	 * @return the first category of that name, or null
	 */
	public PaletteItemCategory getCategory(String name) {
		for (PaletteItemCategory category : categoryList) {
			// A null name argument matches nothing, but a category whose own name is null fails
			// here.
			if (category.getName().equals(name)) {
				return category;
			}
		}
		return null;
	}

	/**
	 * Returns a copy, so callers cannot change the internal list through it.
	 */
	public PaletteItemCategory[] getCategories() {
		return categoryList.toArray(new PaletteItemCategory[0]);
	}

	/**
	 * Drops the empty sub categories of every category (see {@link PaletteItemCategory#normalize()}).
	 */
	public void normalize() {
		for (PaletteItemCategory category : categoryList) {
			category.normalize();
		}
	}
}
