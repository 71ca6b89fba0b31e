/*
 * Default column-list action that returns null, together with a shared helper that builds a column
 * object from a native type name and two type codes.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;

public class DefaultGetColumnObjectsAction implements Actions.GetColumnObjects {

    /**
     * Sets the native type, a display name derived from the native name and JDBC type, both type
     * codes, and the platform type converted from the JDBC code.
     */
    protected static DrSumColumnObject createColumn(String nativeName, int jdbcType, int drsumType) {
        final String displayName = DBAdapterUtility.createDisplayName(nativeName, jdbcType);
        final DrSumColumnObject column = new DrSumColumnObject();
        column.setNativeType(nativeName);
        column.setName(displayName);
        column.setJDBCType(jdbcType);
        column.setDrsumType(drsumType);
        column.setDsType(TypeConverter.toDSType(jdbcType));
        return column;
    }

    @Override
    public DrSumColumnObject[] run() {
        return null;
    }

}
