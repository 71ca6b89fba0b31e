/*
 * Adds a thread to a script without opening a dialog. On drop it builds a NamingManager from every
 * name the script already defines and asks it for a new name derived from
 * ThreadStartModel.BASE_NAME. It then creates the thread through ComponentModelFactory at the drop
 * point.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.ThreadStartModel;

import java.awt.Point;

import javax.swing.Icon;

public class ThreadPaletteItem extends ProcessComponentPaletteItemWithoutDialog {

	public ThreadPaletteItem(Icon image, String text) {
		super(image, text);
	}

	protected void doDropped(ScriptModel script, Point location) throws Exception {
		Assert.notNull(script, "ScriptModel");
		Assert.notNull(location, "Location");
		String name = new NamingManager(script.getAllDefinedNames()).newName(ThreadStartModel.BASE_NAME);
		ComponentModelFactory.createThread(script, location, name);

	}

	public String getHelpContentID() {
		return "adapter.basic.thread";
	}
}
