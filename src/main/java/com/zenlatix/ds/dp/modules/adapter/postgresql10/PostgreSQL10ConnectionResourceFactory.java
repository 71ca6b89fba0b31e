/*
 * Builds PostgreSQL connection resources on top of the shared PostgreSQL factory. It swaps in a
 * point-aware reader for OTHER-typed column values and describes the resource as a poolable global
 * resource. Its only configuration parameter is an SSL connection checkbox.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql10;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.PostgreSQLConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class PostgreSQL10ConnectionResourceFactory extends PostgreSQLConnectionResourceFactory
{
	public PostgreSQL10ConnectionResourceFactory (DataProcessingModuleContext context) throws Exception
	{
		super (context);
		// Replaces the inherited reader for OTHER-typed columns, so point columns come back as
		// "(x,y)" text while other types keep the default handling.
		setGetResultValueAction_OTHER (new PostgreSQLGetResultValueAction_OTHER());
	}

	@Override
	public ResourceMetaData getResourceMetaData (ResourceContext context) throws Exception
	{
		ResourceMetaData resourceMetaData = new ResourceMetaData (this, context);
		resourceMetaData.setLabel (Messages.getString("PostgreSQL10ConnectionResourceFactory.4"));
		resourceMetaData.setDefaultType ("globalresource");
		resourceMetaData.setPoolSupported (true);

		return resourceMetaData;
	}

	@Override
	protected void setupParameters (ResourceConfigurator configurator) throws Exception
	{
		// SSL_CONNECTION
		CheckBox sslConnection = new CheckBox();
		sslConnection.setLabel (Messages.getString("PostgreSQL10ConnectionResourceFactory.6"));
		sslConnection.setShortcut ("c");
		sslConnection.setInitialValue ("false");
		// Registered under the key SSL_CONNECTION and initially unchecked.
		configurator.addSimpleParameter ("SSL_CONNECTION", sslConnection);
	}
}
