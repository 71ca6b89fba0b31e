/*
 * Menu action that switches the file manager to its list view, with the label and mnemonic read
 * from messages.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.common.explorer.FileOperationManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

@SuppressWarnings("serial")
public class ChangeToListViewAction extends AbstractAction {

	private final FileOperationManager manager;

	public ChangeToListViewAction(FileOperationManager manager) {
		super(Messages.getString("menu.view.list"));
		putValue(Action.MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.view.list.mnemonic")));

		// The null check runs after the label is set, so a null manager fails only at the end of
		// construction.
		Assert.notNull(manager, "FileOperationManager");
		this.manager = manager;
	}

	public void actionPerformed(ActionEvent e) {
		// Only delegates the switch, so the manager decides what changing to the list view
		// involves.
		manager.changeToListView();
	}

}
