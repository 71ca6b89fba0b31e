package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * JDBCODBCConnectionResource is JDBC connection resource for ODBC.
 * it using JDBC Proxy Driver.
 */
class JDBCODBCConnectionResource
	extends JDBCConnectionResource
{
	/**
	 * Shared by every instance, so opening and closing connections are serialized across the whole
	 * JVM, not per resource.
	 */
	private static final Object mutex = new Object();

	/**
	 * Constructor.
	 * @param driver driver.
	 * @param url url.
	 * @param info properties.
	 * @param context resource context.
	 * @param factory jdbc factory.
	 * @param conf ResourceConfiguration.
	 * @throws SQLException
	 */
	JDBCODBCConnectionResource(final Driver driver, final String url,
	         					final Properties info,
								final ResourceContext context,
								final JDBCConnectionResourceFactory factory,
								final ResourceConfiguration conf)
	throws SQLException
	{
		super(driver, url, info, context, factory, conf);
	}

 	/**
 	 * Create jdbc connection.
 	 * @param context resource context.
 	 * @return jdbc connection
 	 */
	protected Connection
	createConnection(ResourceContext context)
	throws SQLException
	{
		// Connection creation and close take the same lock, so no connection is opened while
		// another is being closed through the proxy driver.
		synchronized(mutex)
		{
			return super.createConnection(context);
		}
	}

	/**
	 * Close jdbc connection.
	 */
	protected void
	closeRawConnection()
	throws SQLException
	{
		synchronized (mutex)
		{
			super.closeRawConnection();
		}
	}
}
