/*
 * Maps each procedure parameter's declared data type to a type code through
 * TypeConverter.toDSType, keeping the parameters' order.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;

public class DefaultToCallableOutputDSTypesAction implements Actions.ToCallableOutputDSTypes {

    public int[] run(DBProcedureParameter[] params) {
        // An empty parameter array yields an empty result.
        int[] types = new int[params.length];
        int len = params.length;
        for(int i = 0; i < len; i++) {
            types[i] = TypeConverter.toDSType(params[i].getDataType());
        }
        return types;
    }
}
