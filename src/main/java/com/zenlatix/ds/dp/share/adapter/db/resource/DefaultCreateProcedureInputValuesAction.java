package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns procedure parameters into pairs of name and display type, one pair per parameter in input
 * order; no parameters give an empty array.
 */
public class DefaultCreateProcedureInputValuesAction implements Actions.CreateProcedureInputValues {

    @Override
    public String[][] run(DBProcedureParameter[] params) {
        List<String[]> values = new ArrayList<>();
        for(DBProcedureParameter parameter : params) {
            String paramName = parameter.getParameterName();
            int dataType = parameter.getDataType();
            String typeName = parameter.getTypeName();
            values.add(new String[]{
                    paramName,
                    DBAdapterUtility.createDisplayName(typeName, replaceJDBCType(dataType, typeName))});
        }
        return values.toArray(new String[values.size()][]);
    }

    /**
     * Hook that lets subclasses substitute the JDBC type used for the display name; by default the
     * type is kept unchanged.
     */
    protected int replaceJDBCType(int jdbcType, String jdbcTypeName) {
        return jdbcType;
    }
}
