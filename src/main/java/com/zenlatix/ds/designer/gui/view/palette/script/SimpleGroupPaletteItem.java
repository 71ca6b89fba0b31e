/*
 * Adds a simple group to a script without any dialog. On drop it picks a name derived from
 * SimpleGroupStartModel.BASE_NAME that is new relative to every name already defined in the
 * script, then has ComponentModelFactory create the group at the drop point.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.SimpleGroupStartModel;

import java.awt.Point;

import javax.swing.Icon;

public class SimpleGroupPaletteItem extends ProcessComponentPaletteItemWithoutDialog {

	public SimpleGroupPaletteItem(Icon image, String text) {
		super(image, text);
	}

	protected void doDropped(ScriptModel script, Point location) throws Exception {
		Assert.notNull(script, "ScriptModel");
		Assert.notNull(location, "Location");
		// The NamingManager is built from all names defined in the script, so a new group does not
		// reuse an existing name.
		String name = new NamingManager(script.getAllDefinedNames()).newName(SimpleGroupStartModel.BASE_NAME);
		ComponentModelFactory.createSimpleGroup(script, location, name);

	}

	public String getHelpContentID() {
		return "adapter.basic.grouping";
	}
}
