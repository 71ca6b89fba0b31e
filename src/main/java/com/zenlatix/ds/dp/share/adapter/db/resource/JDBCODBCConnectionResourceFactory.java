package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.DriverTypeConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.HostConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PortConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.UserConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.jdbcproxy.driver.Driver;

import java.util.Properties;

/**
 * Factory for producing JDBCConnectionResources using the JDBC Proxy Driver.
 * <p>
 * Resource Name:<br>
 * 	jdbc_odbc_connection<p>
 * Configuration Parameters:<br>
 *  <ul>
 *  <li> Host<br>
 *  	Hostname of JDBCProxyServer.<br>
 *  <li> Port<br>
 *  	 Port number of JDBCProxyServer.<br>
 *  <li> Service<br>
 *  <li> User (optional)
 *  <li> Password (optional)
 *  <li> Connect Test (Action)
 *      <p>
 *      Press to connect test. If success to connect, display success message.
 *      <p>
 *  </ul>
 */
public abstract class JDBCODBCConnectionResourceFactory
	extends JDBCConnectionResourceFactory
{
	/**
	 * Configuration keys; DB_SERVICE and DRIVER_TYPE also name the parameters the configurator
	 * shows.
	 */
	public static final String DB_SERVICE = "DB_SERVICE";
	public static final String KEY_DRIVER_TYPE = "DRIVER_TYPE";
	public static final String KEY_DATA_SOURCE_NAME = "DATA_SOURCE_NAME";

	/**
	 * JDBC Proxy Driver.
	 */
	public static final java.sql.Driver JDBC_PROXY_DRIVER = new Driver();

	/**
	 * Constructor.
	 * @param context DataProcessingModuleContext.
	 * @throws Exception
	 */
	public JDBCODBCConnectionResourceFactory(final DataProcessingModuleContext
	context)
	throws Exception
	{
		super(context);
	}

	/**
	 * Return ODBC Bridge resource name.
	 * @return resourc name.
	 */
	public String
	getResourceName()
	{
		return "jdbc_odbc_connection";
	}

	/**
	 * Create JDBC ODBC connection resource.
	 * @param conf ResourceConfiguration.
	 * @param context ResourceContext.
	 * @return Resrouce
	 */
	public Resource
	createResource(final ResourceConfiguration conf, final ResourceContext context)
	throws Exception
	{
		// The configuration is rewritten before the URL and properties are derived, so an ODBC
		// setting already points at the proxy host and port when the URL is built.
		reconfigureForJdbcProxyServer(conf);
		final String url = getToConnectionURLAction().run(conf, context, this);
		final Properties info = getToConnectionInfoAction().run(conf, context, this);
		return new JDBCODBCConnectionResource(JDBC_PROXY_DRIVER, url, info, context, this, conf);
	}

	/**
	 * Create Resource configurator.
	 * @param conf ResourceConfiguration.
	 * @param context ResourceContext
	 * @return ResourceConfigurator.
	 */
	public ResourceConfigurator
	createResourceConfigurator(final ResourceConfiguration conf,
	final ResourceContext context)
	throws Exception
	{
		// Reconfiguring here as well makes the dialog show the proxy driver type and the default
		// host and port instead of the old ODBC values.
		reconfigureForJdbcProxyServer(conf);
        final ResourceConfigurator configurator =
            new ResourceConfigurator(conf, context);

        configurator.addSimpleParameter(createHostParameter(conf));
        configurator.addSimpleParameter(createPortParameter(conf));
        configurator.addSimpleParameter(createServiceParameter());

        // Subclasses insert their own parameters here, so they appear after host, port and service
        // and before user and password.
        setupParameter(configurator);

        configurator.addSimpleParameter(createUserParameter());
        configurator.addSimpleParameter(createPasswordParameter());

        configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
        // The handler is bound under the same key as the action parameter; the two strings must
        // stay equal for the button to work.
        configurator.setActionHandler("CONNECT_TEST",
        	new JDBCConnectionResourceFactory.ConnectTestActionHandler(conf, context));
        return configurator;

	}

    protected abstract void
    setupParameter(final ResourceConfigurator configurator);

	/**
	 * Create driver type parameter.
	 * @return driver type parameter.
	 */
    protected SimpleParameter
    createDriverTypeParameter()
    {
    	return new SimpleParameter(KEY_DRIVER_TYPE, new DriverTypeConstraint());
    }

    private static final String DEFAULT_PROXY_HOST = "localhost";
	/**
	 * Used both as the port field's initial value and as the fallback when an ODBC configuration
	 * has an empty port.
	 */
	private static final String DEFAULT_PROXY_PORT = "4412";

    /**
     * Create host parameter.
     * @param conf ResourceConfiguration.
     * @return host parameter.
     */
    protected SimpleParameter
    createHostParameter(final ResourceConfiguration conf)
    {
        final HostConstraint host = new HostConstraint();
        host.setLabel(Messages.getString("JDBCODBCConnectionResourceFactory.4"));//$NON-NLS-1$
        host.setShortcut("s");//$NON-NLS-1$
        host.setVisible(true);
        host.setRequired(true);
        return new SimpleParameter("HOST", host);
    }

    /**
     * Create port parameter.
     * @param conf ResourceConfiguration.
     * @return	port parameter.
     */
    protected SimpleParameter
    createPortParameter(final ResourceConfiguration conf)
    {
        final PortConstraint port = new PortConstraint();
        port.setInitialValue(DEFAULT_PROXY_PORT);
        port.setLabel(Messages.getString("JDBCODBCConnectionResourceFactory.7"));//$NON-NLS-1$
        port.setShortcut("o");//$NON-NLS-1$
        port.setVisible(true);
        port.setRequired(true);
        return new SimpleParameter("PORT", port);
    }

    /**
     * Create service parameter.
     * @return service parameter.
     */
    protected SimpleParameter
    createServiceParameter()
    {
    	final SystemIdentifierConstraint service = new SystemIdentifierConstraint();
    	service.setLabel(Messages.getString("JDBCODBCConnectionResourceFactory.9"));
    	service.setShortcut("O");
    	return new SimpleParameter(DB_SERVICE, service);
    }

	/**
	 * Create user parameter.
	 * @return user parameter.
	 */
    protected SimpleParameter
    createUserParameter()
    {
        final UserConstraint user = new UserConstraint(false);
        user.setLabel(Messages.getString("JDBCODBCConnectionResourceFactory.11"));//$NON-NLS-1$
        user.setShortcut("u");//$NON-NLS-1$
        user.setRequired(false);
        return new SimpleParameter("USER", user);
    }

    /**
     * Create password parameter.
     * @return password parameter.
     */
    protected SimpleParameter
    createPasswordParameter()
    {
        final PasswordConstraint password = new PasswordConstraint(false);
        password.setLabel(Messages.getString("JDBCODBCConnectionResourceFactory.13"));//$NON-NLS-1$
        password.setShortcut("p");//$NON-NLS-1$
        return new SimpleParameter("PASSWORD", password);
    }

	/**
	 * if driver type is ODBC, switch it to the JDBC proxy and fill in default proxy host and port.
	 * @param conf ResourceConfiguration.
	 */
	private void reconfigureForJdbcProxyServer(ResourceConfiguration conf)
	{
		// Only an ODBC driver type is rewritten; any other type is left untouched. Each of the
		// three values read here must be present, because toString is called on it directly.
		if (DriverTypeConstraint.ITEM_ODBC.getValue().equals(conf.getValue(KEY_DRIVER_TYPE).toString()))
		{
			conf.setValue(KEY_DRIVER_TYPE, DriverTypeConstraint.ITEM_PROXY.getValue());
			// Host and port are only filled in when empty, so a host or port the user entered is
			// kept.
			if (conf.getValue("HOST").toString().isEmpty())
				conf.setValue("HOST", DEFAULT_PROXY_HOST);
			if (conf.getValue("PORT").toString().isEmpty())
				conf.setValue("PORT", DEFAULT_PROXY_PORT);
		}
	}
}
