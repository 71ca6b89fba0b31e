/*
 * Extends the shared PostgreSQL connection resource factory: the constructor installs a
 * point-aware reader for OTHER-typed columns, the metadata marks the resource as poolable with a
 * global default type, and the configurator gets one SSL checkbox parameter.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql83;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.PostgreSQLConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class PostgreSQL83ConnectionResourceFactory extends PostgreSQLConnectionResourceFactory {

	public PostgreSQL83ConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);

		// Runs after super(context) returns, so anything the parent constructor assigns to this
		// action is replaced.
		this.setGetResultValueAction_OTHER(new PostgreSQLGetResultValueAction_OTHER());
	}
	
	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("PostgreSQL83ConnectionResourceFactory.4")); //$NON-NLS-1$
		meta.setDefaultType("globalresource"); //$NON-NLS-1$
		meta.setPoolSupported(true);
		return meta;
	}
	
	protected void setupParameters(ResourceConfigurator configurator) throws Exception {
		// SSL connection option
		CheckBox sslConnection = new CheckBox();
		sslConnection.setLabel(Messages.getString("PostgreSQL83ConnectionResourceFactory.6")); //$NON-NLS-1$
		sslConnection.setShortcut("c"); //$NON-NLS-1$
		sslConnection.setInitialValue("false"); //$NON-NLS-1$
		// Unless the box is ticked, the parameter keeps its initial string value false, so SSL is
		// off by default.
		configurator.addSimpleParameter("SSL_CONNECTION", sslConnection); //$NON-NLS-1$
	}	
}
