/*
 * Runs SQL passed as plain text, without bound parameters, and returns a flag, an update count, or
 * rows and table structure as a DBResult.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public interface DBStatement{
	
    public boolean execute(String sql) throws Exception;
    
    public int executeUpdate(String sql)throws Exception;

    public DBResult executeQuery(String sql,String mode)throws Exception; 
    
    public DBResult selectTable(String sql)throws Exception;
    
    public DBResult retrieveTableStructure(String tableName)throws Exception;
    
    public void close();
}
