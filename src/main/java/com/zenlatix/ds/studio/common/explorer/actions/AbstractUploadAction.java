/*
 * Base for upload actions, which sets the menu label and lets subclasses ask the user to pick a
 * local file or directory.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

public abstract class AbstractUploadAction extends AbstractAction {

	public AbstractUploadAction() {
		super(Messages.getString("menu.file.upload"));
	}

	protected File showLocalFileChooser() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		// With no parent component the dialog has no owner window; any result except approval
		// returns null to the caller.
		int returnVal = chooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		} else {
			return null;
		}
	}

}
