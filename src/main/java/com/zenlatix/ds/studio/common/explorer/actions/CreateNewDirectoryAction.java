package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.common.explorer.FileOperationManager;
import com.zenlatix.ds.studio.common.explorer.StudioFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Creates a new directory inside the current directory.
 *
 */
@SuppressWarnings("serial")
public class CreateNewDirectoryAction extends AbstractAction {

	private final FileOperationManager manager;

	public CreateNewDirectoryAction(FileOperationManager manager) {
		super(Messages.getString("menu.file.new.directory"));
		putValue(Action.MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.file.new.directory.mnemonic")));

		Assert.notNull(manager, "FileOperationManager");
		this.manager = manager;
	}

	/**
	 * The order matters. The selection is cleared first so only the new directory ends up
	 * selected, and the listeners are notified before the rescan.
	 */
	public void actionPerformed(ActionEvent e) {

		// remove the current selection
		manager.resetSelection();

		// create the directory
		StudioFile newDirectory = manager.createNewDirectory(manager.getCurrentDirectory());

		// select the new directory
		manager.setSelectedFiles(new StudioFile[] { newDirectory });

		// notify the manager that a new file has been created
		manager.newFileCreated();

		// also instruct the manager to rescan the working directory
		manager.rescanCurrentDirectory();

	}

}
