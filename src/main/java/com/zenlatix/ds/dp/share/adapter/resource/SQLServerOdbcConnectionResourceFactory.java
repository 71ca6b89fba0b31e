/*
 * Builds the SQL Server ODBC connection resource. The constructor plugs SQL Server specific action
 * objects into the JDBC-ODBC base factory, getResourceMetaData describes the resource as a global
 * resource without pooling, and setupParameter declares the optional DB_NAME parameter. The
 * unique-key, connection-URL and bulk-insert classes read that DB_NAME value back, so it links the
 * configuration to those actions.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCODBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

public class SQLServerOdbcConnectionResourceFactory extends
		JDBCODBCConnectionResourceFactory {
	
	/**
	 * The declared parameter and every lookup of the database name in these classes use this
	 * constant, so they stay in step.
	 */
	public static final String DB_NAME = "DB_NAME";

	public SQLServerOdbcConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		// super(context) must run before the setters, which store into the base factory; the
		// driver and fetch-size actions also receive the context.
		super(context);
		super.setGetDriverAction(new SQLServerOdbcGetDriverAction(context));
		super.setToConnectionURLAction(new SQLServerOdbcToConnectionURLAction());
		setGetTableNamesAction(new SQLServerOdbcGetTableNamesAction());
		setCheckAvailabilityAction(new SQLServerCheckConnAvailabilityAction());
		setGetColumnObjectsAction(new SQLServerGetColumnObjectsAction());
		setGetProcedureNamesAction(new SQLServerGetProcedureNamesAction());
		setGetProcedureParametersAction(new SQLServerGetProcedureParametersAction());
		setIsBatchSupportedForAction(new SQLServerOdbcIsBatchSupportedForAction());
		setSetPreparedStatementParamAction_TINYINT(new SQLServerOdbcSetPreparedStatementParamAction_TINYINT());
		setGetResultColumnJDBCTypeAction(new SQLServerGetResultColumnJDBCTypeAction());
		setGetPrimaryKeysAction(new SQLServerGetPrimaryKeysAction());
		setGetUniqueKeysAction(new SQLServerGetUniqueKeysAction());
		setEscapeTableNameAction(new SQLServerEscapeTableNameAction());
		setEscapeTableColumnNameAction(new SQLServerEscapeTableColumnNameAction());
		setGetFetchSizeAction(new SQLServerGetFetchSizeAction(context));
	}
	
	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("SQLServerOdbcConnectionResourceFactory.3")); //$NON-NLS-1$
		meta.setDefaultType("globalresource");
		meta.setPoolSupported(false);
		meta.setPoolDisabled(true);
		return meta;
	}

	protected void setupParameter(ResourceConfigurator configurator) {
		configurator.addSimpleParameter(createDatabaseParameter());
	}

	private SimpleParameter createDatabaseParameter() {
		SystemIdentifierConstraint database = new SystemIdentifierConstraint();
		database.setLabel(Messages.getString("SQLServerOdbcConnectionResourceFactory.4")); //$NON-NLS-1$
		database.setShortcut("d");
		// Not required: when DB_NAME is empty the URL gets no DatabaseName part, and when it is
		// absent the unique-key lookup uses a null catalog.
		database.setRequired(false);
		return new SimpleParameter(DB_NAME, database);
	}
}
