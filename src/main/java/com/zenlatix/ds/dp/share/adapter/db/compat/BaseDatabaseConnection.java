/*
 * Wraps one JDBC connection and hands almost every database-specific task to an action taken from
 * the ActionHolder, passing along the holder, the subclass's resource configuration and the raw
 * connection. Methods that take a table name first run it through the escape action, so actions
 * and generated SQL see the escaped form. Statements created here get a back-reference to this
 * object, which they use for name escaping and structure queries. The database type is worked out
 * once during construction. Resources are released only by destroy, which closes the subclass's
 * raw connection first and then the JDBC connection.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseDatabaseConnection implements DatabaseConnection, Resource
{   // special flag for whether supporting PreparedStatement reusing by this resource
    // (1) the value of this flag is not case sensitive.
    // (2) ture means disabling reusing PreparedStatement.
    // (3) all other values of this flag does mean that PreparedStatement is enabled to reuse.
    private static final String KEY_REUSE_PREPARED_STATEMENT_DISABLED = "REUSE_PREPARED_STATEMENT_DISABLED";
	/**
	 * Fixed at construction. It is "UnknownDBType" when the holder has no type action, when the
	 * action returns null, or when it throws.
	 */
	private final String type;

	/**
	 * Source of every database-specific action used below. Most actions also receive this holder,
	 * so they can call other actions.
	 */
	private final ActionHolder actionHolder;
	/**
	 * Not final because destroy and connectionClosed set it to null. After that, rollback does
	 * nothing and the delegating methods pass null to their actions.
	 */
	private Connection con;
	private final DataProcessingModuleContext context;
    /**
     * Cached from the context at the end of construction so that log() needs no context lookup.
     */
    private final LoggingContext log;

    public BaseDatabaseConnection(final ActionHolder actionHolder, final Connection con, final DataProcessingModuleContext context)
        throws Exception
	{	// assure arguments are not null.
		{	Assert.notNull(actionHolder, "ActionHolder");
			Assert.notNull(con, "Connection");
		}

        String strTemp = null;

        // A failure in type detection is logged as a warning and not rethrown, so the connection
        // can still be built with the fallback type.
        try
        {   final Actions.GetDBType dbTypeAction = actionHolder.getGetDBTypeAction();
            if( dbTypeAction != null )
            {
                strTemp = dbTypeAction.run(actionHolder, con);
            }
        }catch(final Exception e)
        {   
            context.log().warn(Messages.getString("connection.exception.determine.db.type"), e);
        }

        if( strTemp == null ) {
            type = "UnknownDBType";
        }else{
            type = strTemp;
        }

		this.actionHolder = actionHolder;
		this.con = con;
        this.context = context;
        this.log = context.log();
	}
    
    public String getType()
    {
        return type;
    }
    
    public ActionHolder getActionHolder() throws Exception
    {
        return actionHolder;
    }

    /**
     * Drops the reference without closing it. A later destroy then skips con.close, though it
     * still calls closeRawConnection.
     */
    void connectionClosed()
    {   con = null;
    }

    // returns null by default.
    public ColumnObject[] getColumnObjects() throws Exception
    {
        return null;
    }

	/**
	 * Runs the same availability action as checkAvailability, using the current resource
	 * configuration.
	 */
	public void setup() throws Exception
	{
        actionHolder.getCheckAvailabilityAction().run(actionHolder, getResourceConfiguration(), con);
	}

	public void cleanup() throws Exception
	{   
	}

	public void destroy() throws Exception
    {
        // Runs before the JDBC close. If it throws, con.close is not reached and con keeps its
        // value.
        closeRawConnection();

		if (con != null)
		{
			// The finally clears con even when close throws, so a second destroy does not try to
			// close it again.
			try
			{   con.close();
			}
			finally
			{   con = null;
			}
		}
	}

    private LoggingContext log()
    {
        return log;
    }

    protected abstract void closeRawConnection() throws java.sql.SQLException;

    public Connection getRawConnection() throws Exception
    {
        return con;
    }

    /**
     * Does nothing once the connection has been cleared by destroy or connectionClosed.
     */
    public void rollback() throws Exception
    {    if( con != null ) con.rollback();
    }

    public abstract ResourceConfiguration getResourceConfiguration() throws Exception;

	/**
	 * The action turns a driver exception into a database-specific SQLException, using the
	 * configuration and connection for context.
	 */
	public java.sql.SQLException toProperSQLException(final java.sql.SQLException se) throws Exception
	{   return actionHolder.getToProperSQLExceptionAction().run(se, actionHolder, getResourceConfiguration(), con);
	}

	public void checkAvailability() throws Exception
	{   actionHolder.getCheckAvailabilityAction().run(actionHolder, getResourceConfiguration(), con);
	}

    public String getDatabaseName() throws Exception
	{   return actionHolder.getGetDatabaseNameAction().run(actionHolder, getResourceConfiguration(), con);
	}

    public String getDatabaseCatalog() throws Exception
	{   return actionHolder.getGetDatabaseCatlog().run(actionHolder, getResourceConfiguration(), con);
	}

    public String[] getTableNames() throws Exception
	{   return actionHolder.getGetTableNamesAction().run(actionHolder, getResourceConfiguration(), con);
	}

	/**
	 * The batch-size action is the only one that also receives the module context.
	 */
	public int getBatchSize() throws Exception
	{   return actionHolder.getGetBatchSizeAction().run(actionHolder, getResourceConfiguration(), con, context);
	}


	/**
	 * Decided from the column's SQL type and native type alone, with no holder or connection.
	 */
	public boolean isBatchSupportedFor(final int sqlType, final String nativeType) throws Exception
	{   return actionHolder.getIsBatchSupportedForAction().run(sqlType, nativeType);
	}

	public DBProcedures getCallableStatements() throws Exception
	{   return actionHolder.getGetCallableStatementsAction().run(actionHolder, getResourceConfiguration(), con);
	}

	public DBCallableStatement.Type[] getCallableStatementTypes() throws Exception
	{   return actionHolder.getGetCallableStatementTypesAction().run(actionHolder, getResourceConfiguration(), con);
	}

    /**
     * Each key and constraint lookup logs at debug level and then escapes the table name. The
     * action receives the escaped name, not the one the caller gave.
     */
    public PrimaryKeys getPrimaryKeys(String table) throws Exception
    {   log().debug(Messages.getString("connection.get.primary.keys"));
		table = getValidTableName(table);
        return actionHolder.getGetPrimaryKeysAction().run(table, actionHolder, getResourceConfiguration(), con);
    }

    public ForeignKeys getForeignKeys(String table) throws Exception
    {   log().debug(Messages.getString("connection.get.foreign.keys"));
		table = getValidTableName(table);
        // Unlike the other lookups, the foreign-key action takes the table name as its last
        // argument.
        return actionHolder.getGetForeignKeysAction().run(actionHolder, getResourceConfiguration(), con, table);
    }


    public UniqueKeys getUniqueKeys(String table) throws Exception
    {   log().debug(Messages.getString("connection.get.unique.keys"));
		table = getValidTableName(table);
        return actionHolder.getGetUniqueKeysAction().run(table, actionHolder, getResourceConfiguration(), con);
    }

	public CheckConstraints getCheckConstraints(String table) throws Exception
	{   log().debug(Messages.getString("connection.get.check.constraints"));
		table = getValidTableName(table);
		return actionHolder.getGetCheckConstraintsAction().run(table, actionHolder, getResourceConfiguration(), con);
	}

	public NormalIndices getNormalIndices(String table) throws Exception
	{   log().debug(Messages.getString("connection.get.normal.indices"));
		table = getValidTableName(table);
		return actionHolder.getGetNormalIndicesAction().run(table, actionHolder, getResourceConfiguration(), con);
	}

    public String [] getAllRelatedTableNames(String parentTable) throws Exception
    {   log().debug(Messages.getString("connection.get.related.table.names"));
		parentTable = getValidTableName(parentTable);
        return actionHolder.getGetAllRelatedTableNamesAction().run(parentTable, actionHolder, getResourceConfiguration(), con);
    }

    public boolean createTableIfNotExists(final String sourceDBType, String table, final Columns columns, final PrimaryKeys primaryKeys) throws Exception
    {   table = getValidTableName(table);

        // The escaped target name is passed on together with the source database type, so the
        // action can map column definitions across databases.
        return actionHolder.getCreateTableIfNotExistsAction().run(sourceDBType, table, columns, primaryKeys, actionHolder, getResourceConfiguration(), con);
	}

	public void alterTable(final String dbType, String tableName, final PrimaryKeys primaryKeys, final ForeignKeys foreignKeys, final UniqueKeys uniqueKeys, final CheckConstraints checkConstraints, final NormalIndices indices, final Columns columns, final int operationType) throws Exception
	{	tableName = getValidTableName(tableName);

		actionHolder.getAlterTableStructureAction().run(dbType, tableName, primaryKeys, foreignKeys, uniqueKeys, checkConstraints, indices, actionHolder, getResourceConfiguration(), con, operationType);
	}
        
    public String getRowID(final ResultSet result, final ResultSetMetaData meta) throws Exception
    {   return actionHolder.getGetRowIDAction().run(result, actionHolder, con);
    }


    public String getColumnName(final ResultSetMetaData meta, final int index) throws Exception
    {   return actionHolder.getGetResultColumnNameAction().run(meta, index, actionHolder, con);
    }

    public long getColumnPrecision(final ResultSetMetaData meta, final int index) throws Exception
    {   return actionHolder.getGetColumnPrecisionAction().run(meta, index, actionHolder, con);
    }

    public int getColumnScale(final ResultSetMetaData meta, final int index) throws Exception
    {   return actionHolder.getGetColmnScaleAction().run(meta, index, actionHolder, con);
    }

    public String getSQLType(final int dataType, final ResultSetMetaData meta, final int index) throws Exception
    {   return actionHolder.getGetResultSQLTypeAction().run(dataType, meta, index, actionHolder, con);
    }

    public String getNativeType(final ResultSetMetaData meta, final int index) throws Exception
    {   return actionHolder.getGetResultNativeTypeAction().run(meta, index, actionHolder, con);
    }

    public String getLength(final ResultSetMetaData meta, final int index) throws Exception
    {
        return actionHolder.getGetResultLengthAction().run(meta, index, actionHolder, con);
    }

    /**
     * The value action receives everything needed to format one cell, including the resource
     * configuration, which the other result-column actions do not get.
     */
    public String getValue(final ResultSet result, final ResultSetMetaData meta, final long rowID, final int index, final int colType, final String nativeSQLType, final int scale, final long precision, final int nullable) throws Exception
    {
        return actionHolder.getGetResultValueAction().run(result, meta, rowID, index, colType, nativeSQLType, scale, precision, nullable, actionHolder, getResourceConfiguration(), con);
    }

	public abstract boolean isXAConnection() throws Exception;

	/** Returns meta data for columns in the specified table.
	  * @param tableName A table name
	  * @return A BasicTableMetaInfo object. This object includes basic information about table columns.
	  */
	public BasicTableMetaInfo getBasicTableMetaInfo(final String tableName) throws Exception
	{	// table can not be empty
		// Null or blank names are rejected before any statement is opened.
		Assert.notNullNorBlank(tableName, "Table Name");

		// retrieve the table's information
		final DBStatement stat = createStatement();
		DBResult result;

		// The finally closes the statement even when the query or the metadata read fails. The
		// result is fully read into the returned object before that close.
		try
		{	// the condition never holds, so only the column structure is returned
			// For table name t, the SQL is "SELECT * FROM " + upper-cased escape(t) + " WHERE 0 >
			// 1". Upper-casing applies to the whole escaped form. The result is named with the
			// unescaped t.
			result = stat.executeQuery("SELECT * FROM " + getValidTableName(tableName).toUpperCase() + " WHERE 0 > 1", tableName);

			// retrieve extra information to create the object
			return getBasicTablemetaInfo(result);
		}
		finally
		{	stat.close();
		}
	}

	// for internal use only
	private BasicTableMetaInfo getBasicTablemetaInfo(DBResult result) throws Exception
	{	// fetch metadata from query result
		// Column positions follow JDBC numbering, starting at 1.
		final int numOfColumns = result.getColumnCount();
		final BasicTableMetaInfo tableStructure = new BasicTableMetaInfoImpl();
		String columnName;
		String nativeType;
		long precision;
		int jdbcType;

		// Inclusive upper bound: with three columns, i takes the values 1, 2 and 3.
		for (int i=1; i<=numOfColumns; i++)
		{
			columnName = result.getName(i);
			precision = result.getPrecision(i);
			jdbcType = result.getJDBCType(i);
			nativeType = result.getNativeType(i);

			// Columns whose names differ only by case share one map key, so the later column
			// replaces the earlier one.
			tableStructure.add(columnName, jdbcType, nativeType, precision);
		}

		// return table informantion
		return tableStructure;
	}

	// support simple, prepared and callable statements
	public DBStatement createStatement() throws Exception
	{   return new BaseDBStatement(getRawConnection().createStatement(), this);
	}

    public DBPreparedStatement prepareStatement(final String sp) throws Exception
    {   log().finest(Messages.getString("connection.prepare.statement"));

        // check a special flag whether supporting reuse PreparedStatement by this resource
        {   // (1) the value of this flag is not case sensitive.
            // (2) ture means disabling reusing PreparedStatement.
            // (3) all other values of this flag does mean that PreparedStatement is enabled to reuse.
            boolean reusePreparedStatementDisabled = Boolean.valueOf(getResourceConfiguration().getValue(KEY_REUSE_PREPARED_STATEMENT_DISABLED).toString("false")).booleanValue();
            // A missing key defaults to "false". Boolean.valueOf accepts only "true", in any case.
            // So "TRUE" selects the close-on-clear wrapper, which also keeps the SQL text, while
            // "yes" or an empty value keeps reuse.
            if( reusePreparedStatementDisabled == false ) {
               return new BaseDBPreparedStatement(getRawConnection().prepareStatement(sp), this);
            }else{
               return new BaseDBPreparedStatementCloseOnClearParam(getRawConnection().prepareStatement(sp), this, sp);
            }
		}

	}

	public DBCallableStatement prepareCall(final String sp) throws Exception
	{   log().finest(Messages.getString("connection.callable.statement"));

		// The SQL text is passed to the callable wrapper along with the JDBC callable statement.
		return new BaseDBCallableStatement(getRawConnection().prepareCall(sp), this, sp);
	}

	/**
	 * Deliberately empty: closing this wrapper does not release the JDBC connection. Only destroy
	 * does that.
	 */
	public void close() throws Exception
	{}

	public String getValidTableName(String tableName) throws Exception
	{	// escape the table name with the database specific action
		// The escape action alone decides quoting and casing. Every table name used in this class
		// goes through here.
		String validTableName = actionHolder.getEscapeTableNameAction().run(tableName);

		return validTableName;
	}

	public String getTableStructureQuery(String tableName) throws Exception
	{   String structureQuery = actionHolder.getGetTableStructureQueryAction().run(tableName);

		return structureQuery;
	}

	Actions.SetPreparedStatementParam getSetPreparedStatementParamActionFor(final String dbType) throws Exception
	{   // return database specific action
        return actionHolder.getSetPreparedStatementParamAction();
	}


    /**
     * This object is already the DatabaseConnection, so it returns itself.
     */
    public DatabaseConnection getConnection() throws Exception
    {   return this;
    }

	/** The implementation of the BasicTableMetaInfo
	*/
	public class BasicTableMetaInfoImpl implements BasicTableMetaInfo
	{	private final Map columns = new HashMap();

		public void add(String columnName, int jdbcType, String nativeType, long precision)
		{	BasicTableColumnInfoImpl column = new BasicTableColumnInfoImpl(columnName, jdbcType, nativeType, precision);
			// Adding a name that matches an existing key in any case replaces that entry, so
			// getColumnCount counts distinct names only.
			columns.put(columnName.toLowerCase(), column);
		}

		public int getColumnCount()
		{	return columns.size();
		}

		public BasicTableColumnInfo getTheMatchedColumn(String name)
		{	if (name == null)
				throw new IllegalArgumentException("BasicTableColumnInfoImpl name can not be null.");

			// For example, a column added as "ORDERID" is found by "OrderId" or "orderid". An
			// unknown name returns null.
			return (BasicTableColumnInfo)columns.get(name.toLowerCase());
		}
	}

	/** Table column information for execute table
	*/
	class BasicTableColumnInfoImpl implements BasicTableColumnInfo
	{	final private String columnName;
		final private int jdbcType;
		final private String nativeType;
		final private long precision;

		BasicTableColumnInfoImpl(String columnName, int jdbcType, String nativeType, long precision)
		{	this.columnName = columnName;
			this.jdbcType = jdbcType;
			this.nativeType = nativeType;
			this.precision = precision;
		}

		public long getPrecision()
		{	return precision;
		}

		public int getJDBCType()
		{	return jdbcType;
		}

		public String getColumnName()
		{	return columnName;
		}

		public String getNativeType()
		{	return nativeType;
		}
	}
    
    /**
     * Join SQL construction is left entirely to the database-specific action; no table-name
     * escaping happens here.
     */
    public JoinModel getJoinModel(final String joinTableName, final String leftTableColumn, final String rightTableColumn, final boolean leftOuter) throws Exception
    {   return actionHolder.getGetJoinModelAction().run(actionHolder, joinTableName, leftTableColumn, rightTableColumn, leftOuter);
    }
} // End of the class
