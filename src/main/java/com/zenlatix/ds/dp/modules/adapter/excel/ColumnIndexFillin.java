/*
 * Constraint for a required column-index field. A value containing a variable reference skips
 * every check. Any other value passes the base Fillin checks first and then
 * SetHiddenOperationUtil.checkColumnIndex, which receives this field's label.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.Fillin;

public class ColumnIndexFillin extends Fillin {

    public static final int MIN_VALUE = 1;

    public static final int MAX_VALUE = 16384;

    public ColumnIndexFillin(String label) {
        setLabel(label);
        setRequired(true);
    }

    @Override
    public void verify(String value) throws Exception {
        if (VariableUtil.isVariableIncluded(value)) {
            return;
        }
        super.verify(value);
        SetHiddenOperationUtil.checkColumnIndex(value, getLabel());
    }
}
