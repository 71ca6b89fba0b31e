/*
 * Base for download actions, which sets the menu label and lets subclasses ask the user for a
 * local target directory.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.studio.fo.chooser.JDirectoryChooser;

import java.io.File;

import javax.swing.AbstractAction;

public abstract class AbstractDownloadAction extends AbstractAction {

	public AbstractDownloadAction() {
		super(Messages.getString("menu.file.download"));
	}

	/**
	 * Returns the directory the user approved, or null for any other dialog result, so callers
	 * must treat null as a cancelled choice.
	 */
	protected File showLocalDirectoryChooser() {
		JDirectoryChooser chooser = new JDirectoryChooser();
		int returnVal = chooser.showDialog();
		if (returnVal == JDirectoryChooser.APPROVE_OPTION) {
			return chooser.getSelectedDirectory();
		} else {
			return null;
		}
	}

}
