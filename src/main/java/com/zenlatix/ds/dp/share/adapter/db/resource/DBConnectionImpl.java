/*
 * Wraps one JDBC connection of a resource and routes most questions about the database to
 * strategies fetched from the resource's factory. These cover table and procedure names, keys,
 * catalog, type, join models and name escaping, and each gets the raw connection, the resource and
 * its configuration. Flags and limits are copied from the resource at construction. They decide
 * which prepared-statement variant prepareStatement builds and how many names the listings return.
 * Procedure parameters are cached on the resource by name. close hands the release to the resource
 * and clears the inherited fields, after which any factory lookup throws AlreadyClosedException.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.compat.ForeignKeys;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBCallableStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.share.adapter.db.sql.JoinModel;

import java.sql.Connection;

class DBConnectionImpl extends DBObject
	implements DBConnection {

	/**
	 * Becomes null on close. rollback and close check it, while the lookups pass it straight to
	 * the strategies.
	 */
	private Connection con;

	/* initial value cache for ReusePreparedStatement */
	private final boolean reusePreparedStatementDisabled;
	/**
	 * This flag and the two limits are copied once from the resource, so later changes on the
	 * resource do not reach this connection.
	 */
	private final boolean isClearParametersDisabled;

	private final int limitTablesLength;
	private final int limitProceduresLength;
	/**
	 * Not taken from the resource: it starts false, and in close it decides whether a release
	 * failure is logged.
	 */
	private boolean parallelStreamProcessing;

	/**
	 * DBObject's constructor rejects a null resource before the connection itself is checked.
	 */
	DBConnectionImpl(Connection con, DBResourceImpl resource) throws Exception {
		super(resource);
		Assert.notNull(con, "Connection");
		this.con = con;
		this.reusePreparedStatementDisabled = resource.isReusePreparedStatementDisabled();
		this.isClearParametersDisabled = resource.isClearParametersDisabled();
		this.limitTablesLength = resource.getLimitTablesLength();
		this.limitProceduresLength = resource.getLimitProceduresLength();
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection#getTableNames()
	 */
	@Override
	public DBTableName[] getTableNames() throws Exception {
		// A null like-value together with the resource's table limit lists all tables up to that
		// cap.
		return getFactory().getGetTableNamesAction().run(con, getResource(), getResource().getConfiguration(), null, limitTablesLength);
	}

	@Override
	public DBTableName[] searchTableName(String searchText) throws Exception {
		// Search passes NOT_LIMIT_VALUE, -1, so matches are not capped by limitTablesLength.
		return getFactory().getGetTableNamesAction().run(con, getResource(), getResource().getConfiguration(), searchText, Actions.GetTableNames.NOT_LIMIT_VALUE);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection#createStatement()
	 */
	@Override
	public DBStatement createStatement() throws Exception {
		return new DBStatementImpl(this);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection#prepareStatement(java.lang.String)
	 */
	@Override
	public DBPreparedStatement prepareStatement(String query) throws Exception {
		log().finest(Messages.getString("connection.prepare.statement", query));
		// Flags are checked in order, so disabling reuse wins. With both flags true a OneTimeOnly
		// statement is built, and only with both false is Reuseable used.
		if (reusePreparedStatementDisabled) {
			return new DBPreparedStatementImpl.OneTimeOnly(query, this);
		} else if (isClearParametersDisabled) {
			return new DBPreparedStatementImpl.NoClearParameters(query, this);
		} else {
			return new DBPreparedStatementImpl.Reuseable(query, this);
		}
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection#prepareCall(java.lang.String)
	 */
	@Override
	public DBCallableStatement prepareCall(String sp) throws Exception {
		// The text is not checked here; the DBCallableStatementImpl constructor rejects null or
		// blank.
		return new DBCallableStatementImpl(sp, this);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection#getColumnObjects()
	 */
	@Override
	public ColumnObject[] getColumnObjects() throws Exception {
		return getFactory().getGetColumnObjectsAction().run(con, getResource(), getResource().getConfiguration());
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection#getProcedureNames()
	 */
	@Override
	public String[] getProcedureNames() throws Exception {
		return getFactory().getGetProcedureNamesAction().run(con, getResource(), getResource().getConfiguration(), limitProceduresLength);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection#getProcedureParameters(java.lang.String)
	 */
	@Override
	public DBProcedureParameter[] getProcedureParameters(String procedureName)
			throws Exception {
		// A null from the cache counts as a miss. The strategy result is then stored under the
		// same procedure name, so later calls through this resource read the cached array instead
		// of querying.
		DBProcedureParameter[] out = getResource().getCachedParameter(procedureName);
		if (out == null) {
			out = getFactory().getGetProcedureParametersAction().run(con, getResource(), getResource().getConfiguration(), procedureName);
			getResource().addCachedParameter(procedureName, out);
		}
		return out;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection#getDatabaseCatalog()
	 */
	@Override
	public String getDatabaseCatalog() throws Exception {
		return getFactory().getGetDatabaseCatalogAction().run(con, getResource(), getResource().getConfiguration());
	}



	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection#getDatabaseType()
	 */
	@Override
	public String getDatabaseType() throws Exception {
		return getFactory().getGetDatabaseTypeAction().run(con, getResource(), getResource().getConfiguration());
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection#getForeignKeys(java.lang.String)
	 */
	@Override
	public ForeignKeys getForeignKeys(String tableName) throws Exception {
		return getFactory().getGetForeignKeysAction().run(con, getResource(), getResource().getConfiguration(), tableName);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection#getJoinModel(java.lang.String, java.lang.String, java.lang.String, boolean, boolean)
	 */
	@Override
	public JoinModel getJoinModel(String joinTableName, String leftTableColumn,
			String rightTableColumn, boolean leftOuter, boolean joinKey)
			throws Exception {
		// The one lookup in this class that passes no raw connection, only the resource.
		return getFactory().getGetJoinModelAction().run(getResource(), joinTableName, leftTableColumn, rightTableColumn, leftOuter, joinKey);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection#getPrimaryKeys(java.lang.String)
	 */
	@Override
	public String[] getPrimaryKeys(String tableName) throws Exception {
		return getFactory().getGetPrimaryKeysAction().run(con, getResource(), getResource().getConfiguration(), tableName);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection#getUniqueKeys(java.lang.String)
	 */
	@Override
	public String[] getUniqueKeys(String tableName) throws Exception {
		return getFactory().getGetUniqueKeysAction().run(con, getResource(), getResource().getConfiguration(), tableName);
	}

	@Override
	public boolean isParallelStreamProcessing() {
		return parallelStreamProcessing;
	}

	@Override
	public void setParallelStreamProcessing(boolean enable) {
		parallelStreamProcessing = enable;
	}

	@Override
	public String escapeTableName(String tableName) throws Exception {
		return getFactory().getEscapeTableNameAction().escape(tableName);
	}

	@Override
	public String escapeTableColumnName(String tableColumnName) throws Exception {
		return getFactory().getEscapeTableColumnNameAction().run(tableColumnName);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection#close()
	 */
	@Override
	public void close() {
		// The guard makes close repeatable: the second call finds con null and does nothing.
		if (con != null) {
			try {
				// The release is delegated to the resource; this wrapper never calls close on con
				// itself.
				getResource().connectionClosed();
			} catch (Throwable e) {
			    // Release failures are logged as warnings except during parallel stream
			    // processing, where they are dropped.
			    if (!isParallelStreamProcessing()) {
			        log().warn(Messages.getString("connection.close.fail"), e);
			    }
			} finally {
				// The finally block clears con and the DBObject fields even when connectionClosed
				// throws.
				con = null;
				super.close();
			}
		}
	}

	@Override
	public void rollback() throws Exception{
		// After close, rollback does nothing instead of failing.
		if(con != null) {
			con.rollback();
		}
	}

	@Override
	public boolean isRollbackIfSQLExceptionOccurred(){
	    return getFactory().getRollbackIfSQLExceptionOccurredAction().run();
	}

	@Override
	public String removeEscapeString(String strTableName) {
		return getFactory().getEscapeTableNameAction().removeEscapeString(strTableName);
	}

	@Override
	public int[] toCallableOutputDSTypes(final DBProcedureParameter[] callParameters) {
		return getFactory().getToCallableOutputDSTypes().run(callParameters);
	}

	/**
	 * Returns the resource's raw connection rather than the con field. DBCallableStatementImpl
	 * prepares calls on it.
	 */
	Connection getRawConnection() {
		return getResource().getRawConnection();
	}
}
