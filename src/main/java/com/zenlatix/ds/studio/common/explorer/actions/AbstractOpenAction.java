/*
 * Base for open actions, which sets the localized label and mnemonic and binds the Enter key as
 * the accelerator.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.studio.MnemonicUtils;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Action that opens a file or directory.
 *
 */
public abstract class AbstractOpenAction extends AbstractAction {

	public AbstractOpenAction() {
		super(Messages.getString("menu.file.open"));
		putValue(Action.MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.file.open.mnemonic")));
		// Enter with no modifier triggers opening, so the accelerator cannot be changed through
		// the messages.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
	}

}
