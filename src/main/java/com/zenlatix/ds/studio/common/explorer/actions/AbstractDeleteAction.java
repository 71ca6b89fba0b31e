/*
 * Base for delete menu actions, which sets a message-based label and mnemonic and leaves the
 * actual deletion to subclasses.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.studio.MnemonicUtils;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public abstract class AbstractDeleteAction extends AbstractAction {

	public AbstractDeleteAction() {
		super(Messages.getString("menu.file.delete"));
		putValue(Action.MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.file.delete.mnemonic")));
		// The Delete key alone, with no modifiers, is fixed here rather than read from messages.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
	}

}
