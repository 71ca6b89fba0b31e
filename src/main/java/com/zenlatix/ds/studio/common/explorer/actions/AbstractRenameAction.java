/*
 * Base for rename actions, which sets the localized label and mnemonic and binds F2 as the
 * accelerator key.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.studio.MnemonicUtils;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Action that renames a file or directory.
 *
 */
public abstract class AbstractRenameAction extends AbstractAction {

	public AbstractRenameAction() {
		super(Messages.getString("menu.file.rename"));
		putValue(Action.MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.file.rename.mnemonic")));
		// F2 with no modifier is fixed here rather than read from the messages.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
	}

}
