/*
 * Refresh action for the View menu, which adds the menu label and mnemonic to the F5 rescan
 * inherited from its parent.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.common.explorer.FileOperationManager;

import javax.swing.Action;

/**
 * Refreshes the current directory.
 *
 */
@SuppressWarnings("serial")
public class RefreshAction extends AbstractRefreshAction {

	public RefreshAction(FileOperationManager manager) {
		super(manager);
		// NAME is set here because the parent constructor calls super() without a label.
		putValue(Action.NAME, Messages.getString("menu.view.refresh"));
		putValue(Action.MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.view.refresh.mnemonic")));
	}

}
