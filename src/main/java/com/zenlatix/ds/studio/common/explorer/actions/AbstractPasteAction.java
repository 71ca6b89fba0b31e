/*
 * Base for paste menu actions, which takes its label and mnemonic from messages and leaves
 * actionPerformed to subclasses.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.studio.MnemonicUtils;

import java.awt.Event;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public abstract class AbstractPasteAction extends AbstractAction {

	public AbstractPasteAction() {
		super(Messages.getString("menu.edit.paste"));
		putValue(Action.MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.edit.paste.mnemonic")));
		// The accelerator is Ctrl combined with the key read from the paste accelerator message.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(MnemonicUtils.getMnemonic(Messages.getString("menu.edit.paste.accelerator")), Event.CTRL_MASK));
	}

}
