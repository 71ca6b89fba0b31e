package com.zenlatix.ds.designer.gui.view.palette;

import javax.swing.JComponent;

/**
 * An extra tab of the palette.
 */
public interface PalettePanel {

	/**
	 * @return the tab title
	 */
	String getName();

	/**
	 * @return the tab content
	 */
	JComponent getContent();
}
