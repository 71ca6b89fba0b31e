/*
 * Adds a simple loop to a script by opening a loop configuration dialog for the script and drop
 * location. The dialog is initialized with this item's services and then shown modally through the
 * StudioService found in those services.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.dialog.SimpleLoopConfigDialog;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Point;

import javax.swing.Icon;

public class SimpleLoopPaletteItem extends ProcessComponentPaletteItemWithDialog {
	public SimpleLoopPaletteItem(Icon image, String text) {
		super(image, text);
	}

	public void dropped(ScriptModel script, Point location) throws Exception {
		Assert.notNull(script, "ScriptModel");
		Assert.notNull(location, "Location");

		// The dialog is built for creation at this location, so the loop is configured in the
		// dialog rather than added here.
		SimpleLoopConfigDialog dialog = SimpleLoopConfigDialog.createCreationDialog(script, location);
		dialog.init(this.getServices());
		StudioService studioService = this.getServices().find(StudioService.class);
		studioService.showModalInternalDialog(dialog);
	}

	public String getHelpContentID() {
		return "adapter.basic.loop";
	}
}
