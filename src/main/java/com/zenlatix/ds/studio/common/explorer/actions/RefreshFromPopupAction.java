/*
 * Refresh action for the context popup, with popup-specific label and mnemonic keys and the
 * inherited F5 rescan.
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
public class RefreshFromPopupAction extends AbstractRefreshAction {

	public RefreshFromPopupAction(FileOperationManager manager) {
		super(manager);
		// The parent sets no NAME, so the popup label is put here.
		putValue(Action.NAME, Messages.getString("popup.refresh"));
		putValue(Action.MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("popup.refresh.mnemonic")));
	}

}
