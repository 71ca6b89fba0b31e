/*
 * Base for show-properties menu actions, which only sets the localized label and mnemonic and
 * leaves actionPerformed to subclasses.
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.studio.MnemonicUtils;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class AbstractShowPropertiesAction extends AbstractAction {

	public AbstractShowPropertiesAction() {
		super(Messages.getString("menu.file.properties"));
		putValue(Action.MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.file.properties.mnemonic")));
	}

}
