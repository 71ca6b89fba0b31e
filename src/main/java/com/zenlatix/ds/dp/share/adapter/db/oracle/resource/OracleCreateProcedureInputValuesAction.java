/*
 * Adjusts the JDBC type of procedure input parameters: a parameter reported as VARCHAR whose type
 * name is NUMBER is treated as DECIMAL, and every other pair keeps its type.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultCreateProcedureInputValuesAction;

import java.sql.Types;

public class OracleCreateProcedureInputValuesAction extends
        DefaultCreateProcedureInputValuesAction {

    @Override
    protected int replaceJDBCType(int jdbcType, String jdbcTypeName) {
        // The constant is on the left of equals, so a null type name simply fails the match; the
        // comparison is case sensitive.
        if(jdbcType == Types.VARCHAR 
                && "NUMBER".equals(jdbcTypeName)) {
            return Types.DECIMAL;
        }
        return jdbcType;
    }
}
