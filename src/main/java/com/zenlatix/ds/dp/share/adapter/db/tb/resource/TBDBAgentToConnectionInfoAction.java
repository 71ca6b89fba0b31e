/*
 * Builds the connection properties by taking the parent's default set and then putting "ssl" =
 * "true" into it.
 */
package com.zenlatix.ds.dp.share.adapter.db.tb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultToConnectionInfoAction;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.Properties;

public class TBDBAgentToConnectionInfoAction extends DefaultToConnectionInfoAction {

	private static final String PROP_KEY_SSL = "ssl";
	private static final String SSL_DEFAULT_VALUE = "true";

	@Override
	public Properties run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {
		Properties properties = super.run(conf, context, factory);
		// Set after super.run, so it replaces any ssl value the default properties may already
		// hold.
		properties.setProperty(PROP_KEY_SSL, getSslValue(conf, context, factory));
		return properties;
	}

	/**
	 * Ignores all its arguments and returns the fixed default, so configuration cannot turn ssl
	 * off here.
	 */
	private String getSslValue(ResourceConfiguration conf, ResourceContext context,
			JDBCConnectionResourceFactory factory) {
		return SSL_DEFAULT_VALUE;
	}

}
