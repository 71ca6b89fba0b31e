package com.zenlatix.ds.mapper.gui.actions;

import com.zenlatix.ds.mapper.model.DataIcon;

import javax.swing.AbstractAction;

/**
 * The action that loads a schema into a data icon of the mapper; the editor that offers it
 * supplies actionPerformed.
 */
@SuppressWarnings("serial")
public abstract class LoadSchemaAction extends AbstractAction {

    private DataIcon dataIcon;

    /**
     * The mnemonic is the first character of the localized mnemonic string, which must not be
     * empty.
     */
    public LoadSchemaAction() {
        super(Messages.getString("LoadSchemaAction.Label"));
        // The mnemonic is the character's code; a missing key yields
        // "!LoadSchemaAction.Mnemonic!", so the mnemonic becomes '!'.
        putValue(MNEMONIC_KEY, Integer.valueOf(Messages.getString("LoadSchemaAction.Mnemonic").charAt(0)));
    }

    /**
     * Call this before the action runs; until then getDataIcon returns null.
     */
    public void init(DataIcon dataIcon) {
        // May be called again to point the action at another data icon.
        this.dataIcon = dataIcon;
    }

    public DataIcon getDataIcon() {
        return dataIcon;
    }
}
