package com.zenlatix.ds.designer.gui.view.palette;

/**
 * A content provider that also adds panels of its own as extra palette tabs, after the category
 * tabs.
 */
public interface PalettePanelProvider extends PaletteContentProvider {

	/**
	 * @return the extra panels, never null
	 */
	PalettePanel[] getPalettePanels();
}
