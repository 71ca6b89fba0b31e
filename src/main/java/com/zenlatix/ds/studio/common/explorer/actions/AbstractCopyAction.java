/*
 * Base for copy menu actions, which reads the label, mnemonic and accelerator key from messages
 * and leaves actionPerformed to subclasses.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.studio.MnemonicUtils;

import java.awt.Event;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public abstract class AbstractCopyAction extends AbstractAction {

	public AbstractCopyAction() {
		super(Messages.getString("menu.edit.copy"));
		putValue(Action.MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.edit.copy.mnemonic")));
		// The shortcut is Ctrl plus a key read from a message string, so changing that translation
		// also changes the shortcut.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(MnemonicUtils.getMnemonic(Messages.getString("menu.edit.copy.accelerator")), Event.CTRL_MASK));
	}

}
