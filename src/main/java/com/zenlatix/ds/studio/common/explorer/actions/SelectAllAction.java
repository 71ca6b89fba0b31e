/*
 * Menu action that selects every file through the manager, with Ctrl and a message-defined key as
 * its shortcut.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.common.explorer.FileOperationManager;

import java.awt.Event;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public class SelectAllAction extends AbstractAction {

	private final FileOperationManager manager;

	public SelectAllAction(FileOperationManager manager) {
		super(Messages.getString("menu.edit.selectall"));
		putValue(Action.MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.edit.selectall.mnemonic")));
		// The key in the Ctrl shortcut comes from the select-all accelerator message, so it can
		// differ between translations.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(MnemonicUtils.getMnemonic(Messages.getString("menu.edit.selectall.accelerator")), Event.CTRL_MASK));

		// A null manager is rejected after the label and keys are set, before any action can use
		// it.
		Assert.notNull(manager, "FileOperationManager");
		this.manager = manager;
	}

	public void actionPerformed(ActionEvent e) {
		// All selection work, including what counts as every file, is done by the manager.
		manager.selectAllFiles();
	}

}
