/*
 * Default conversion of a resource configuration into connection properties. It copies only the
 * HOST and PORT values, under those same key names.
 */
package com.zenlatix.ds.dp.share.adapter.mail.resource;

import com.zenlatix.ds.dp.share.adapter.mail.PropertyKey;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.Properties;

public class DefaultToConnectionInfoAction implements Actions.ToConnectionInfo, PropertyKey {

	/**
	 * 
	 * @see com.zenlatix.ds.dp.share.adapter.mail.resource.Actions.ToConnectionInfo#run(com.zenlatix.ds.dp.spi.ResourceConfiguration, com.zenlatix.ds.dp.spi.ResourceContext, com.zenlatix.ds.dp.share.adapter.mail.resource.MailResourceFactory)
	 */
	public Properties run( ResourceConfiguration conf, ResourceContext context, MailResourceFactory factory ) {
		final Properties props = new Properties();
		
		// Objects.toString turns a non-string configured value into its text form and maps a
		// missing value to null, so an absent HOST is simply left out of the result.
		String host = java.util.Objects.toString( ( Object )conf.getValue( "HOST" ), null );
		if( host != null ) {
			props.setProperty( "HOST", host );
		}
		// The same null check as for HOST is needed because Properties cannot hold a null value.
		String port = java.util.Objects.toString( ( Object )conf.getValue( "PORT" ), null );
		if( port != null ) {
			props.setProperty( "PORT", port );
		}
		
		return props;
	}

}
