/*
 * Builds JDBC connection resources by running three replaceable steps against a resource
 * configuration: resolve the Driver, build the connection URL, then build the connection
 * Properties. createResource runs these steps in that order and passes their results to a new
 * JDBCConnectionResource. The inner ConnectTestActionHandler uses the same driver and properties
 * steps to open a temporary connection and run the availability check. It then reports database
 * and driver metadata, or the failure, as a dialog response. The three action fields are shared
 * mutable state, so a setter call changes both later resource creation and later connect tests.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Factory for producing JDBCConnectionResources.
 * <p>
 * Resource Name:<br>
 * 	jdbc_connection<p>
 */
public abstract class JDBCConnectionResourceFactory
	extends DBResourceFactoryImpl
{
    /**
     * Default strategy for resolving the Driver. It is read on every createResource and connect
     * test call, never cached, so setGetDriverAction takes effect immediately.
     */
    private Actions.GetDriver getDriverAction =
        new DefaultGetDriverAction();
    /**
     * Default strategy for building the connection URL. It is also used by getConnectTestUrl
     * unless a subclass overrides that method.
     */
    private Actions.ToConnectionURL toConnectionURLAction =
        new DefaultToConnectionURLAction();
    /**
     * Default strategy for building the connection Properties. It is shared by createResource and
     * the connect test.
     */
    private Actions.ToConnectionInfo toConnectionInfoAction =
        new DefaultToConnectionInfoAction();

    public
    JDBCConnectionResourceFactory(final DataProcessingModuleContext context)
    throws Exception
    {
        super(context);
    }

    public Actions.GetDriver
    getGetDriverAction()
    {
        return getDriverAction;
    }

    public void
    setGetDriverAction(final Actions.GetDriver newGetDriverAction)
    {
        // Stores the value without a null check. A null here makes the next createResource or
        // connect test throw when it calls run.
        getDriverAction = newGetDriverAction;
    }

    public Actions.ToConnectionURL
    getToConnectionURLAction()
    {
        return toConnectionURLAction;
    }

    public void
    setToConnectionURLAction(final Actions.ToConnectionURL
    					newToConnectionURLAction)
    {
    	toConnectionURLAction = newToConnectionURLAction;
    }

    public Actions.ToConnectionInfo
    getToConnectionInfoAction()
    {
        return toConnectionInfoAction;
    }

    public void
    setToConnectionInfoAction(final Actions.ToConnectionInfo
    					newToConnectionInfoAction)
    {
    	toConnectionInfoAction = newToConnectionInfoAction;
    }

    public String
    getResourceName()
    {
        return "jdbc_connection";
    }

    public Resource
    createResource(final ResourceConfiguration conf,
                   final ResourceContext context)
    throws Exception
    {
        // Each step gets the same configuration, context and this factory, so a custom action can
        // consult the factory's other settings.
        final Driver driver = getGetDriverAction().run(conf, context, this);
        final String url = getToConnectionURLAction().run(conf, context, this);
        final Properties info =
            getToConnectionInfoAction().run(conf, context, this);
        // This method itself calls no connect. The driver, URL, properties and configuration go
        // unchanged into the new resource.
        return new JDBCConnectionResource(driver, url, info, context, this, conf);
    }

    protected ActionParameter
    createConnectTestActionParameter(final String key)
    {
        // The parameter carries only a key and a fresh ConnectTestAction constraint. Its behavior
        // comes from the handler set under the same key, as createResourceConfigurator does with
        // CONNECT_TEST.
        final ConnectTestAction constraint =
            new ConnectTestAction();
        final ActionParameter param = new ActionParameter(key, constraint);

        return param;
    }

    /**
     * Declared as an inner class so each run uses the enclosing factory's current actions. It
     * keeps the configuration and context captured when the configurator was built.
     */
    protected class ConnectTestActionHandler
        implements ParameterActionHandler
    {
        private final ResourceConfiguration conf;
        private final ResourceContext context;

        public
        ConnectTestActionHandler(final ResourceConfiguration conf,
                                 final ResourceContext context)
        {
            this.conf = conf;
            this.context = context;
        }

        public ParameterActionResponse
        actionPerformed(final Object arg,
                        final ParameterObject parameter,
                        final Configurator configurator)
        throws Exception
        {
            // The same response object is returned on both success and failure. Only the dialog
            // response placed in it differs.
            final ParameterActionResponse response =
                new ParameterActionResponse();

            Connection conn = null;
            try
            {
                final Driver driver = getGetDriverAction().run(conf, context,
                                                               JDBCConnectionResourceFactory.this);
                // The URL comes from getConnectTestUrl, so a subclass can test a different URL,
                // while the driver and properties still come from the factory actions.
                final String url = getConnectTestUrl();
                final Properties info =
                    getToConnectionInfoAction().run(conf, context,
                                                    JDBCConnectionResourceFactory.this);

                // Under the JDBC contract, Driver.connect returns null if the driver does not
                // accept the URL. setAutoCommit then throws NullPointerException, which the catch
                // below turns into a failure dialog.
                conn = driver.connect(url, info);

                // Auto-commit is turned off before the availability check, so its work stays in an
                // open transaction that the failure path can roll back.
                conn.setAutoCommit(false);

                (getCheckAvailabilityAction()).run(conn, null);

                // Metadata is read only after the availability check has passed, so a success
                // dialog implies the check succeeded.
                final DatabaseMetaData dbMetaData = conn.getMetaData();
                final String productName =
                    dbMetaData.getDatabaseProductName();
                final String productVer =
                    dbMetaData.getDatabaseProductVersion();
                final String driverName =
                    dbMetaData.getDriverName();
                final String driverVer =
                    dbMetaData.getDriverVersion();

                // Code 0 marks the success dialog, and the failure path below uses 1.
                final DialogResponse dialogResponse =
                    new DialogResponse(0);
                dialogResponse.setTitle(Messages.getString("JDBCConnectionResourceFactory.ConnectionSucceeded.Title"));
                // The pattern's arguments 0 to 3 are, in order, product name, product version,
                // driver name and driver version.
                dialogResponse.setMessage(MessageFormat.format(Messages.getString("JDBCConnectionResourceFactory.ConnectionSucceeded.Message"),
                                                               new Object[] {
                                                                 productName, productVer,
                                                                 driverName, driverVer}));
                response.setActionResponse(dialogResponse);
            }
            catch (final Throwable t)
            {
            	// Catching Throwable turns errors from driver lookup, URL and property building,
            	// connecting, the availability check or metadata reads into a failure dialog
            	// instead of letting them propagate.
            	final DialogResponse dialogResponse =
                    new DialogResponse(1);
                dialogResponse.setTitle(Messages.getString("JDBCConnectionResourceFactory.ConnectionFailed.Title"));
                // The throwable's message, possibly null, is the only format argument. The
                // throwable itself is attached to the dialog on the next line.
                dialogResponse.setMessage(MessageFormat.format(Messages.getString("JDBCConnectionResourceFactory.ConnectionFailed.Message"),
                                                               new Object[] {
                                                                 t.getMessage()}));
                dialogResponse.setThrowable(t);
                response.setActionResponse(dialogResponse);
                // Rollback is tried only when the rollback action allows it and a connection was
                // actually opened. A failure before connect leaves conn null and skips it.
                if (getRollbackIfSQLExceptionOccurredAction().run())
                {
                	if (conn != null)
                	{
                		try
                		{
			                conn.rollback();
                		}
                		catch (final Exception ex)
                		{
	                        // A failed rollback is only logged as a warning, so the original
	                        // failure stays the reported result.
	                        context.log()
	                        .fwarn("Rollback failed.", ex);
                		}
                	}
                }
                // The finally block still closes the connection before this return completes.
                return response;
            }
            finally
            {
                // Runs after either path. conn is null if connect was never reached or returned
                // null, and then nothing is closed.
                if (conn != null)
                {
                    conn.close();
                }
            }
            // Reached only when the try block finished without throwing.
            return response;
        }

        protected String
        getConnectTestUrl()
        throws Exception
        {
        	// By default the test URL is built exactly as createResource builds it.
        	return getToConnectionURLAction().run(conf, context,
        							JDBCConnectionResourceFactory.this);
        }
    }
}
