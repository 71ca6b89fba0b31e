/*
 * Turns the OUT parameters of a DBCallableStatement into a DBResult array and also registers OUT
 * parameters through ExecuteCallableStatementProperties. Each call goes to a
 * CallableStatementDataTypeHandler. The custom one is used if setCustomDataTypeHandler supplied
 * one; otherwise a default built on the base handler class is used.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;

import java.sql.Types;
import java.util.ArrayList;

/**
 * DBCallableStatResultsGenerator is the delegate DBCallablePreparedStatement class to 
 * register the OUT types for the statements, and
 * uses this as a utility class to compose the DBResult[] object from an DBCallablePreparedStatement Object.
 * 
 */
public class DBCallableStatResultsGenerator {

    /**
     * Optional override, and while it is null every call uses defaultHanlder.
     */
    private CallableStatementDataTypeHandler cusHanlder;

    private final CallableStatementDataTypeHandler defaultHanlder = 
        new DBCallableStatResultsGenerator.CallableStatementDataTypeHandlerImpl();
    
    /**
     * Empty token constructor to make sure only getGenerator can 
     * reach here. 
     */
    private DBCallableStatResultsGenerator() {
        
    }
    
    /**
     * 
     * @return DBCallableStatResultsGenerator instance 
     */
    public static DBCallableStatResultsGenerator getGenerator() {
        // Returns a fresh instance on each call, so a custom handler set on one generator never
        // reaches another.
        return new DBCallableStatResultsGenerator();
    }

    public void registerOutParameter(ExecuteCallableStatementProperties props, DBCallableStatement dbCstmt) throws Exception {
        // Handlers receive the raw java.sql.CallableStatement rather than the DBCallableStatement
        // wrapper.
        if (cusHanlder != null) {
            cusHanlder.registerOutParameter(props, dbCstmt.getCallbleStatmentInstance());
        } else {
            defaultHanlder.registerOutParameter(props, dbCstmt.getCallbleStatmentInstance());
        }
    }
    
    /**
     *
     * @param dbCstmt            
     * @return DBResult[]
     * @throws Exception
     */
    public DBResult [] generateDBResults(DBCallableStatement dbCstmt, 
            ExecuteCallableStatementProperties.Parameter[] paramArray, DatabaseConnection con) throws Exception { 
        Assert.notNull(dbCstmt, "DBCallableStatement");
        Assert.notNull(paramArray, "CallableStatementPropertiesParameters");
        
        // OUT parameters are counted only to presize the list, and IN-only entries add nothing.
        int columnCount=0;
        for(int i=0; i<paramArray.length; i++) {
            if(paramArray[i].isOut()) {
                columnCount++;
            }
        }
        ArrayList rstList = new ArrayList(columnCount);
        for(int i=0; i<paramArray.length; i++) {
            if(paramArray[i].isOut()) {
                Integer jdbcType = paramArray[i].getJDBCTypeInInteger();
                int intJdbcType = Types.OTHER;
                // A missing JDBC type falls back to Types.OTHER rather than failing.
                if (jdbcType != null) {
                    intJdbcType = jdbcType.intValue();
                }
                String nativeSQLType = paramArray[i].getParameterNativeSQLType();
                if (cusHanlder != null) {
                    // i+1 is the 1-based position among all parameters, not among OUT ones: for
                    // [IN, OUT, OUT] the results read positions 2 and 3.
                    rstList.add(
                        cusHanlder.getDataInDBResultForm(dbCstmt, nativeSQLType, intJdbcType, i+1, con));
                } else {
                    rstList.add(
                        defaultHanlder.getDataInDBResultForm(dbCstmt, nativeSQLType, intJdbcType, i+1, con));
                }
            }
        }
        // Results follow the order of the OUT parameters in paramArray, and with none an empty
        // array is returned.
        return (DBResult[])rstList.toArray(new DBResult[rstList.size()]);
    }
    

    public void setCustomDataTypeHandler(CallableStatementDataTypeHandler handler) {
        // Passing null makes later calls use the default handler again.
        cusHanlder = handler;       
    }
    
    /**
     * Adds nothing to CallableStatementDataTypeHandler, so the default handler behaves exactly as
     * that class does.
     */
    private class CallableStatementDataTypeHandlerImpl extends CallableStatementDataTypeHandler {
        // use super class
    }

}
