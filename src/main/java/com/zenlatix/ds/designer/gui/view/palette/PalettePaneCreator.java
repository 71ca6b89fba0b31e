/*
 * Creates a ready palette pane; init runs before setContentProvider so the services are stored and
 * the placeholder exists to be replaced by the tabs.
 */
package com.zenlatix.ds.designer.gui.view.palette;

import com.zenlatix.ds.client.common.Services;

import javax.swing.JPanel;

public final class PalettePaneCreator {
	private PalettePaneCreator() {}

	public static JPanel createPalettePane(Services services, PaletteContentProvider provider) throws Exception {
		PalettePane p = new PalettePane();
		p.init(services);
		p.setContentProvider(provider);
		return p;
	}
}
