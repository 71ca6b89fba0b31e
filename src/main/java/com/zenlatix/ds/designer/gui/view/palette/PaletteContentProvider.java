package com.zenlatix.ds.designer.gui.view.palette;

/**
 * Gives the palette its content: the categories of items an editor offers, and the element that
 * handles dragging an item into the editor.
 */
public interface PaletteContentProvider {

	/**
	 * PalettePane uses the result without a null check, so this must not return null.
	 */
	PaletteItemCategories getPaletteItemCategories();

	/**
	 * @return the element for an item (not a category) that the user starts to drag
	 */
	PaletteElement createPaletteElement(PaletteItem item);
}
