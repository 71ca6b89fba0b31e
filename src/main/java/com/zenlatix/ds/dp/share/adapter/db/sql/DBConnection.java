/*
 * Declares the connection contract the database adapter works through. It covers metadata lookups
 * (tables, keys, columns, procedures), factories for plain, prepared and callable statements,
 * identifier escaping, rollback, and a parallel-stream-processing flag. DBTableName.getDisplayName
 * uses escapeTableName to quote each part of a qualified name.
 */
package com.zenlatix.ds.dp.share.adapter.db.sql;

import com.zenlatix.ds.dp.share.adapter.db.compat.ForeignKeys;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;

public interface DBConnection
{
    public DBTableName[] getTableNames () throws Exception;
    /**
     * Looks up tables from a partial name and returns them in the same DBTableName form as
     * getTableNames.
     */
    public DBTableName[] searchTableName (String fuzzyTableName) throws Exception;
    public DBStatement createStatement () throws Exception;
    public DBPreparedStatement prepareStatement (String query) throws Exception;
    public DBCallableStatement prepareCall (String query) throws Exception;
    public String getDatabaseCatalog() throws Exception;
    public String getDatabaseType() throws Exception;
    public ForeignKeys getForeignKeys (String tableName) throws Exception;
    /**
     * Returns a JoinModel for the given join table and the column on each side, shaped by whether
     * both sides are in one database and whether join optimisation is requested.
     */
    public JoinModel getJoinModel (String joinTableName, String leftTableColumn, String rightTableColumn, boolean isSingleDB, boolean optimizeJoin) throws Exception;
    public String[] getPrimaryKeys (String tableName) throws Exception;
    public String[] getUniqueKeys (String tableName) throws Exception;
    public void close ();

    public ColumnObject[] getColumnObjects () throws Exception;
    public String[] getProcedureNames () throws Exception;
    public DBProcedureParameter[] getProcedureParameters (String dpName)
        throws Exception;

    public void rollback () throws Exception;

    /**
     * Setter and getter pair for a per-connection flag; the getter reports the value last set.
     */
    public void setParallelStreamProcessing (boolean state);
    public boolean isParallelStreamProcessing  ();
    
    public String escapeTableName(String tableName) throws Exception;
    
    public String escapeTableColumnName(String columnName) throws Exception;

    public boolean isRollbackIfSQLExceptionOccurred ();

	/**
	 * Takes a string and returns it as a string with escaping removed, the reverse direction of
	 * the escape methods above.
	 */
	public String removeEscapeString(String value);

	/**
	 * Maps procedure parameter descriptions to an int array of type codes used for
	 * callable-statement outputs.
	 */
	public int[] toCallableOutputDSTypes(DBProcedureParameter[] parameters);
}
