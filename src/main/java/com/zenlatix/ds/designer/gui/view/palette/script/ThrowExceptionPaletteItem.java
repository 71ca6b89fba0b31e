/*
 * Adds a throw-exception step by opening a creation dialog for the script and drop location. The
 * dialog is initialized with this item's services and shown modally via their StudioService.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.dialog.ThrowExceptionConfigDialog;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Point;

import javax.swing.Icon;

/**
 * 예외 던지는 작업
 * 
 */
public class ThrowExceptionPaletteItem extends ProcessComponentPaletteItemWithDialog {

	/**
	 * Package-private, so only classes in this package can construct this item.
	 */
	ThrowExceptionPaletteItem(Icon image, String text) {
		super(image, text);
	}

	public void dropped(ScriptModel script, Point location) throws Exception {
		Assert.notNull(script, "ScriptModel");
		Assert.notNull(location, "Location");

		ThrowExceptionConfigDialog dialog =
				ThrowExceptionConfigDialog.createCreationDialog(script, location);
		dialog.init(this.getServices());
		StudioService studioService = this.getServices().find(StudioService.class);
		studioService.showModalInternalDialog(dialog);

	}

	public String getHelpContentID() {
		return "adapter.basic.exception";
	}

}
