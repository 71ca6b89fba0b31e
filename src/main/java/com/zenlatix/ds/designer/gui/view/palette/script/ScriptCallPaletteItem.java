/*
 * Adds a script call by opening a configuration dialog instead of creating a component directly.
 * The dialog is created for the script and drop location, initialized with this item's services,
 * and shown modally through the StudioService taken from the same services.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.dialog.ScriptCallConfigDialog;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Point;

import javax.swing.Icon;

public class ScriptCallPaletteItem extends ProcessComponentPaletteItemWithDialog {
	public ScriptCallPaletteItem(Icon image, String text) {
		super(image, text);

	}

	public void dropped(ScriptModel script, Point location) throws Exception {
		Assert.notNull(script, "ScriptModel");
		Assert.notNull(location, "Location");

		// The dialog is initialized before it is shown, so it already holds the services when it
		// appears.
		ScriptCallConfigDialog dialog = ScriptCallConfigDialog.createCreationDialog(script, location);
		dialog.init(getServices());
		StudioService studioService = this.getServices().find(StudioService.class);
		studioService.showModalInternalDialog(dialog);
	}

	public String getHelpContentID() {
		return "adapter.basic.script";
	}
}
