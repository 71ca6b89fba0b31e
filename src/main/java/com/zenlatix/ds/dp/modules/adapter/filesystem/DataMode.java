/*
 * Defines the data-mode choice for a file system operation, offering a data item and a structure
 * item with data as the initial value. Its static checks read the DATA_MODE and RECURSIVE values
 * from an operation configuration.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

public class DataMode extends Multi {
    
    private static final long serialVersionUID = -2211137633710571006L;

    private static final String STRUCTURE = FileSystemI18N.getString(LocalKeys.PROP_VALUE_DATA_MODE_STRUCTURE);

    private static final String DATA = FileSystemI18N.getString(LocalKeys.PROP_VALUE_DATA_MODE_DATA);

    private static final Item DATA_ITEM = new Item("key.data", DATA);

    private static final Item STRUCTURE_ITEM = new Item("key.structure", STRUCTURE);

    public DataMode() {
        setLabel(Messages.getString("DataMode.0")); //$NON-NLS-1$
        setShortcut("M"); //$NON-NLS-1$
        setRequired(FileSystemPropertyKey.DATA_MODE.isRequired());
        setItems(new Item[]{DATA_ITEM, STRUCTURE_ITEM});
        setDescription(FileSystemPropertyKey.DATA_MODE.getDescription());
        // Starts as the data item, so structure mode has to be chosen explicitly.
        super.setInitialValue(DATA_ITEM.getValue());
    }

    /**
     * Returns if specified data mode is for structure.
     * 
     * @param conf operation configuration
     */
    public static boolean isStructure(OperationConfiguration conf) {
        String value = conf.getValue("DATA_MODE").toString(); //$NON-NLS-1$
        // Matches either the current localized structure text or the fixed compatibility value, so
        // a configuration holding the compatibility text also counts as structure.
        return STRUCTURE_ITEM.getValue().equals(value)
                || CompatibilityItemValue.STRUCTURE_ITEM_NONI18N_VALUE.equals(value);

    }

    public static boolean isRecursive(OperationConfiguration conf) {
        String recursiveKey = conf.getValue("RECURSIVE").toString(); //$NON-NLS-1$
        if (recursiveKey == null) {
            recursiveKey = "true"; //$NON-NLS-1$
        }
        // Boolean.valueOf is true only for "true" in any letter case; "yes" or "1" give false.
        return Boolean.valueOf(recursiveKey).booleanValue();
    }
}
