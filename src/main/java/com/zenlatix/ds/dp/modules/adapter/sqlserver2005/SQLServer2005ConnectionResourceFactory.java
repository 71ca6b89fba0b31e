/*
 * Builds a SQL Server 2005 connection resource factory on top of the shared SQL Server factory.
 * The constructor installs 2005-specific actions for the driver, connection URL, column lookup,
 * availability check, procedure parameters, callable output values, parameter clearing and result
 * set concurrency, so every one is set before the object is returned. getResourceMetaData then
 * describes the resource as a poolable global resource with a localized label.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2005;

import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005CheckConnAvailabilityAction;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005GetCallableOutputValueAction;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005GetClearParametersAction;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005GetColumnObjectsAction;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005GetDriverAction;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005GetProcedureParametersAction;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServer2005ToConnectionURLAction;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServerConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class SQLServer2005ConnectionResourceFactory extends
		SQLServerConnectionResourceFactory {
	public static final String DB_NAME = "DB_NAME";

	public SQLServer2005ConnectionResourceFactory(DataProcessingModuleContext ctx)
			throws Exception {
		// Java requires super(ctx) to run first, so the setters below always act on a fully
		// constructed base.
		super(ctx);
		// Of the installed actions, only the driver action is given the module context.
		super.setGetDriverAction(new SQLServer2005GetDriverAction(ctx));
		super.setToConnectionURLAction(new SQLServer2005ToConnectionURLAction());
		setGetColumnObjectsAction(new SQLServer2005GetColumnObjectsAction());
		setCheckAvailabilityAction(new SQLServer2005CheckConnAvailabilityAction());
		setGetProcedureParametersAction(new SQLServer2005GetProcedureParametersAction());
		setGetCallableOutputValueAction(new SQLServer2005GetCallableOutputValueAction());
		setGetClearParametersAction(new SQLServer2005GetClearParametersAction());
		setGetResultSetConcurrencyAction(new SQLServer2005GetResultSetConcurrencyAction());
	}

	public ResourceMetaData getResourceMetaData(ResourceContext rc)
			throws Exception {
		// Each call builds a fresh metadata object from this factory and the given resource
		// context.
		ResourceMetaData rmd = new ResourceMetaData(this, rc);
		rmd.setLabel(Messages.getString("SQLServer2005ConnectionResourceFactory.1")); //$NON-NLS-1$
		rmd.setDefaultType("globalresource");
		rmd.setPoolSupported(true);
		return rmd;
	}
}
