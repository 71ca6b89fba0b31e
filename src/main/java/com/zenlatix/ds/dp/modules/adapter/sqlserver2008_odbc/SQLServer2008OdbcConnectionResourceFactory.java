/*
 * Sets up a SQL Server ODBC connection resource factory by plugging SQL Server 2008 specific
 * actions into its parent. These cover connection URL building, availability checks, the list of
 * column types, and parameter binding for five JDBC types. getResourceMetaData then describes the
 * resource as a global resource, with pooling both unsupported and disabled.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

import com.zenlatix.ds.dp.share.adapter.resource.SQLServerOdbcConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * <pre>
 * SQL Server 2008 ODBC Connection Resource Factory
 * </pre>
 */
public class SQLServer2008OdbcConnectionResourceFactory extends SQLServerOdbcConnectionResourceFactory {
	
	
	public SQLServer2008OdbcConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);
		// Replaces the parent's URL action with one that appends DatabaseName and adaptive
		// response buffering when DB_NAME is set.
		setToConnectionURLAction(new SQLServer2008OdbcToConnectionURLAction());
		getPropertyAsInt("action.gettablenames", 0); //$NON-NLS-1$
		
		setCheckAvailabilityAction(new SQLServer2008OdbcCheckConnAvailabilityAction());
		setGetColumnObjectsAction(new SQLServer2008OdbcGetColumnObjectsAction());
		
		setSetPreparedStatementParamAction_VARCHAR(new SQLServer2008OdbcSetPreparedStatementParamAction_VARCHAR());
		setSetPreparedStatementParamAction_LONGVARCHAR(new SQLServer2008OdbcSetPreparedStatementParamAction_LONGVARCHAR());
		setSetPreparedStatementParamAction_VARBINARY(new SQLServer2008OdbcSetPreparedStatementParamAction_VARBINARY());
		setSetPreparedStatementParamAction_LONGVARBINARY(new SQLServer2008OdbcSetPreparedStatementParamAction_LONGVARBINARY());
		setSetPreparedStatementParamAction_TIMESTAMP(new SQLServer2008OdbcSetPreparedStatementParamAction_TIMESTAMP());
		
	}
	
	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		
		ResourceMetaData meta = new ResourceMetaData(this, context);
		// The label comes from the message bundle, so it follows the bundle's locale rather than
		// being fixed text.
		meta.setLabel(Messages.getString("SQLServer2008OdbcConnectionResourceFactory.0")); //$NON-NLS-1$
		meta.setDefaultType("globalresource"); //$NON-NLS-1$
		// Both flags are set, so pooling is neither offered nor active for this resource.
		meta.setPoolSupported(false);
		meta.setPoolDisabled(true);
		return meta;
	}
}
