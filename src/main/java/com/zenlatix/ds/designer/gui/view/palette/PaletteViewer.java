/*
 * Hosts a palette pane as a viewer and registers a PaletteService through which other code sets or
 * refreshes its content. The pane is built in the constructor, receives the viewer's services in
 * afterInit, and is rebuilt on every setPaletteContent or flush call.
 */
package com.zenlatix.ds.designer.gui.view.palette;

import com.zenlatix.ds.client.common.ServiceRegister;
import com.zenlatix.ds.designer.gui.view.Viewer;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.PaletteService;

import java.awt.Container;

public class PaletteViewer extends Viewer {
	private final PalettePane palettePane;

	public PaletteViewer() {
		super(Messages.getString("PaletteViewer.ToolPalette"),
			Messages.getString("PaletteViewer.ShowToolPalette"),
				ResourceManager.getImageIcon("PaletteViewer_small.png"));
		palettePane = new PalettePane();
		palettePane.setName("PaletteViewer.palettePane");
	}
	
	@Override
	protected void afterInit() {
		palettePane.init(getServices());
	}

	@Override
	public void createContent(Container parent) {
		parent.add(palettePane);
	}
	
	@Override
	public void createServices(ServiceRegister register) {
		register.register(PaletteService.class, new PaletteServiceImpl());
	}
	
	
	private class PaletteServiceImpl implements PaletteService {
		/**
		 * Last provider given, reused by flush; before any setPaletteContent it is null, and flush
		 * then shows an empty tabbed pane.
		 */
		private PaletteContentProvider provider;
		
		public void setPaletteContent(PaletteContentProvider provider) {
			this.provider = provider;
			palettePane.setContentProvider(provider);
		}

		public void flush() {
			palettePane.setContentProvider(provider);
		}
	}
}
