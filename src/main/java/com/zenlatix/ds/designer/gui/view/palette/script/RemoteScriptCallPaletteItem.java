/*
 * Lets the user add a remote script call to a script: when dropped, it builds a creation dialog
 * for the given script and point. It initializes the dialog with this item's services, then shows
 * it modally through the StudioService looked up in those same services.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.dialog.RemoteScriptCallConfigDialog;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Point;

import javax.swing.Icon;

public class RemoteScriptCallPaletteItem extends ProcessComponentPaletteItemWithDialog {
	public RemoteScriptCallPaletteItem(Icon icon, String text) {
		super(icon, text);
	}

	public void dropped(ScriptModel script, Point location) throws Exception {
		Assert.notNull(script, "ScriptModel");
		Assert.notNull(location, "Location");

		// Both arguments were checked non-null above, so the factory always receives a script and
		// a location.
		RemoteScriptCallConfigDialog dialog = RemoteScriptCallConfigDialog.createCreationDialog(script, location);
		dialog.init(getServices());
		StudioService studioService = this.getServices().find(StudioService.class);
		studioService.showModalInternalDialog(dialog);
	}

	public String getHelpContentID() {
		return "adapter.basic.remotescript";
	}

}
