package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.Fillin;

/**
 * A Fillin constraint for specifying a row index
 * <p>
 * It accepts an integer value ranging from 1 to 1048576 or a integer variable.
 * 
 */
public class RowIndexFillin extends Fillin
{
    /**
     * First row
     */
    public static final int MIN_VALUE = 1;

    /**
     * Last row
     */
    public static final int MAX_VALUE = 1048576;


    /**
     * Constructor
     * 
     * @param label A label
     */
    public RowIndexFillin(String label)
    {
        // A row index is always required.
        setLabel(label);
        setRequired(true);
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.common.spi.constraint.Fillin#verify(java.lang.String)
     */
    @Override
    public void verify(String value) throws Exception
    {
        // Values holding a variable skip the range check, since they resolve only at run time.
        if (VariableUtil.isVariableIncluded(value))
            return;
        // Base fillin checks run before the row index range check.
        super.verify(value);
        // Checks the value as a row index in the 1 to 1048576 range, naming this label in any
        // error.
        SetHiddenOperationUtil.checkRowIndex(value, getLabel());
    }
}
