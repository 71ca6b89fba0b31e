/*
 * Defines the JDBC-ODBC SQL Server connection resource. The constructor fills the inherited action
 * holder with the SQL Server 2000 ODBC driver and URL actions plus the shared SQL Server actions,
 * using ODBC-specific variants for prepared-statement binding and batch support. setupParameter
 * adds one optional DB_NAME parameter, which CompatSQLServer2000OdbcToConnectionUrl reads to
 * append the database suffix. The metadata marks the resource as a global resource without
 * pooling.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.JDBCActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.JDBCODBCDatabaseConnectionFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

public class CompatSQLServerOdbcConnectionResourceFactory extends JDBCODBCDatabaseConnectionFactory {
    
	/**
	 * The parameter declared here and the URL action that reads it share this key, so renaming the
	 * constant changes it for both.
	 */
	public static final String DB_NAME = "DB_NAME";

	/**
	 * @param ctx is Data Processing Module Context.
	 * @throws Exception is Exception.
	 */
	public CompatSQLServerOdbcConnectionResourceFactory(DataProcessingModuleContext ctx) throws Exception {
		super(ctx);
		getPropertyAsInt("action.gettablenames", 0);
		getPropertyAsInt("action.getprocedurenames", 0);

		JDBCActionHolder holder = getActionHolder();
		// Unlike the thin factory, this factory hands the module context to its driver action.
		holder.setGetDriverNameAction(new CompatSQLServer2000OdbcGetDriverNameAction(ctx));
		holder.setGetToConnectionURLAction(new CompatSQLServer2000OdbcToConnectionUrl());
		holder.setCheckAvailabilityAction(new SQLServerCheckConnectionAvailability());
		holder.setGetCreateTableSQLGeneratorAction(new SQLServerGetCreateTableSQLGenerator());
		holder.setEscapeTableNameAction(new SQLServerEscapeTableNameAction());
		holder.setGetResultSQLTypeAction(new SQLServerGetResultSQLType());
		holder.setGetResultValueAction(new SQLServerGetResultValue());
		holder.setSetPreparedStatementParamAction(new SQLServerODBCSetPreparedStatementParam());
		holder.setIsBatchSupportedForAction(new SQLServerODBCIsBatchSupportedFor());
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.compat.JDBCODBCDatabaseConnectionFactory#getResourceName()
	 */
	public String getResourceName() {
		// This is the resource type name; the thin factory uses jdbc_thin_connection instead.
		return "jdbc_odbc_connection";
	}

	/**
	 * @param ctx is Resource Context.
	 * @return Resource Meta Data.
	 * @throws Exception is Exception.
	 */
	public ResourceMetaData getResourceMetaData(ResourceContext ctx) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, ctx);

		meta.setLabel(Messages.getString("CompatSQLServerOdbcConnectionResourceFactory.4")); //$NON-NLS-1$
		meta.setDefaultType("globalresource");
		meta.setPoolSupported(false);

		return meta;
	}
	
	protected void setupParameter(ResourceConfigurator rc) {
		rc.addSimpleParameter(createDatabaseParameter());
	}

	private SimpleParameter createDatabaseParameter() {
		SystemIdentifierConstraint constraint = new SystemIdentifierConstraint();
		constraint.setLabel(Messages.getString("CompatSQLServerOdbcConnectionResourceFactory.5"));
		constraint.setShortcut("d");
		// The parameter is not required, so an empty database name is accepted, and the URL action
		// then adds no suffix.
		constraint.setRequired(false);
		return new SimpleParameter(DB_NAME, constraint);
	}
}
