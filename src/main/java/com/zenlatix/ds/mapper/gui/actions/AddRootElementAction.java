/*
 * Action with a localized label and mnemonic for adding a root element. It carries the DataIcon
 * that subclasses act on.
 */
package com.zenlatix.ds.mapper.gui.actions;

import com.zenlatix.ds.mapper.model.DataIcon;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
public abstract class AddRootElementAction extends AbstractAction {

    private DataIcon dataIcon;
    
    public AddRootElementAction() {
        super(Messages.getString("AddRootElementAction.Label"));
        putValue(
                MNEMONIC_KEY,
                new Integer(Messages
                        .getString("AddRootElementAction.Mnemonic").charAt(0)));
    }

    /**
     * Stores the icon, which replaces any earlier one, so init must run before the action fires.
     */
    public void init(DataIcon dataIcon) {
        this.dataIcon = dataIcon;
    }

    public DataIcon getDataIcon() {
        return dataIcon;
    }
}
