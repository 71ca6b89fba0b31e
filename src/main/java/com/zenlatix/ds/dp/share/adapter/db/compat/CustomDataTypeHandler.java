/*
 * Declares how a DBCallableStatement's native-typed OUT parameter is registered and how its data
 * is read back as a String.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public interface CustomDataTypeHandler {

    public void registerOutParameter(DBCallableStatement cstmt, String nativeSQLTypeName, int jdbcSQLType) 
        throws DBAdapterSQLException;

    public String retrieveData(DBCallableStatement cstmt, String nativeSQLTypeName, int jdbcSQLType) 
        throws DBAdapterSQLException;
    
}
