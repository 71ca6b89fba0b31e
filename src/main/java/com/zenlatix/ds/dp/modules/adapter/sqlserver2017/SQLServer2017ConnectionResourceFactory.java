package com.zenlatix.ds.dp.modules.adapter.sqlserver2017;

import com.zenlatix.ds.dp.share.adapter.resource.SQLServerConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.util.Properties;

public class SQLServer2017ConnectionResourceFactory extends SQLServerConnectionResourceFactory {

	/**
	 * The actions set here replace the parent's defaults for this driver, including TIME handling
	 * on reads and prepared-statement parameters. The module's resource properties (props) are the
	 * META-INF/resource.properties the base factory reads itself through the module class loader.
	 */
	public SQLServer2017ConnectionResourceFactory(DataProcessingModuleContext context, Properties props) throws Exception {
		super(context);
		setGetDriverAction(new SQLServer2017GetDriverAction(context));
		setToConnectionURLAction(new SQLServer2017ToConnectionURLAction());
		setCheckAvailabilityAction(new SQLServer2017CheckConnAvailabilityAction());
		setGetColumnObjectsAction(new SQLServer2017GetColumnObjectsAction());
		setGetProcedureParametersAction(new SQLServer2017GetProcedureParametersAction());
		
		setGetCallableOutputValueAction(new SQLServer2017GetCallableOutputValueAction());
		
		setGetResultValueAction_TIME(new SQLServer2017GetResultValueAction_TIME());
		setSetPreparedStatementParamAction_TIME(new SQLServer2017SetPreparedStatementParamAction_TIME());
	}

	/**
	 * Reports a pooled resource of default type "globalresource" whose label comes from the
	 * message bundle.
	 */
	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData md = new ResourceMetaData(this, context);
		md.setLabel(Messages.getString("SQLServer2017ConnectionResourceFactory.1")); //$NON-NLS-1$
		md.setDefaultType("globalresource"); //$NON-NLS-1$
		md.setPoolSupported(true);
		return md;
	}
}
