/*
 * Action with a localized label and mnemonic for setting a temporary schema. It carries the
 * DataCategoryIcon that subclasses act on.
 */
package com.zenlatix.ds.mapper.gui.actions;

import com.zenlatix.ds.mapper.model.DataCategoryIcon;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
public abstract class SetTemporarySchemaAction extends AbstractAction {

    private DataCategoryIcon dataCategoryIcon;

    public SetTemporarySchemaAction() {
        super(Messages.getString("SetTemporarySchemaAction.Label"));
        // The mnemonic is the first character of a localized string, so an empty string throws
        // during construction.
        putValue(
                MNEMONIC_KEY,
                new Integer(Messages.getString(
                        "SetTemporarySchemaAction.Mnemonic").charAt(0)));
    }

    /**
     * Must run before the action is used; each call replaces the stored icon.
     */
    public void init(DataCategoryIcon dataCategoryIcon) {
        this.dataCategoryIcon = dataCategoryIcon; 
    }

    public DataCategoryIcon getDataCategoryIcon() {
        return dataCategoryIcon;
    }

    
}
