/*
 * Creates XA-capable database resources. A single replaceable action turns a resource
 * configuration into an XAConnection, and createResource wraps that connection in an
 * XAConnectionResource. The inner ConnectTestActionHandler uses the same action to open a
 * temporary XAConnection and read database and driver metadata from its logical connection. It
 * returns either a success or a failure dialog response. The action field is shared, so replacing
 * it through the setter affects both later resources and later connect tests.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.Assert;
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

import java.sql.DatabaseMetaData;
import java.text.MessageFormat;

import javax.sql.XAConnection;

/**
 * Factory for producing XAConnectionResources.
 * <p>
 * Resource Name:<br>
 *  xa_connection<p>
 */
public abstract class XAConnectionResourceFactory
    extends DBResourceFactoryImpl
{
    /**
     * Default strategy for obtaining XAConnections. It is read on every call, never cached.
     */
    private Actions.GetXAConnection getXAConnectionAction =
        new DefaultGetXAConnectionAction();

    public
    XAConnectionResourceFactory(final DataProcessingModuleContext context)
    throws Exception
    {
        super(context);
    }

    public Actions.GetXAConnection
    getGetXAConnectionAction()
    {
        return getXAConnectionAction;
    }

    public void
    setGetXAConnectionAction(final Actions.GetXAConnection v)
    {
        // Null is rejected here before the field changes, so the getter keeps returning a usable
        // action.
        Assert.notNull(v, "GetXAConnection");
        getXAConnectionAction = v;
    }

    /**
     * Return xa connection adapter name.
     */
    public String
    getResourceName()
    {
        return "xa_connection";
    }

    /**
     * Create XAConnectionResource.
     * @param conf ResourceConfiguration.
     * @param context resource context.
     */
    public Resource
    createResource(final ResourceConfiguration conf, final ResourceContext context)
        throws Exception
    {
        // The XAConnection is obtained here. The resource constructor then takes its XAResource
        // and logical connection and turns off auto-commit.
        final XAConnection con = getGetXAConnectionAction().run(conf, context, this);

        return new XAConnectionResource(con, context, this, conf);
    }

    protected ActionParameter
    createConnectTestActionParameter(final String key)
    {
        // Only the key varies between calls, and each call gets a fresh ConnectTestAction
        // constraint.
        final ConnectTestAction constraint =
            new ConnectTestAction();
        final ActionParameter param = new ActionParameter(key, constraint);

        return param;
    }

    /**
     * Keeps the configuration and context captured at construction and uses the enclosing
     * factory's current action each time it runs.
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
            final ParameterActionResponse response =
                new ParameterActionResponse();

            XAConnection xaConn = null;
            try
            {
                // Uses the same action as createResource, so the test goes through the same
                // connection path.
                xaConn = getGetXAConnectionAction()
                    .run(conf, context, XAConnectionResourceFactory.this);
                // Metadata is read from the logical Connection. Unlike the plain JDBC test, no
                // availability check or auto-commit change happens here.
                final DatabaseMetaData dbMetaData =
                    xaConn.getConnection().getMetaData();
                final String productName =
                    dbMetaData.getDatabaseProductName();
                final String productVer =
                    dbMetaData.getDatabaseProductVersion();
                final String driverName =
                    dbMetaData.getDriverName();
                final String driverVer =
                    dbMetaData.getDriverVersion();

                // Code 0 marks the success dialog, and the failure path uses 1.
                final DialogResponse dialogResponse =
                    new DialogResponse(0);
                dialogResponse.setTitle(Messages.getString("XAConnectionResourceFactory.ConnectionSucceeded.Title"));
                // Arguments 0 to 3 are product name, product version, driver name and driver
                // version, in that order.
                dialogResponse.setMessage(MessageFormat.format(Messages.getString("XAConnectionResourceFactory.ConnectionSucceeded.Message"),
                                                               new Object[] {
                                                                 productName, productVer,
                                                                 driverName, driverVer}));
                response.setActionResponse(dialogResponse);
            }
            catch (final Throwable t)
            {
                // Any Throwable from the action, getConnection or the metadata reads becomes a
                // failure dialog carrying its message and the throwable itself.
                final DialogResponse dialogResponse =
                    new DialogResponse(1);
                dialogResponse.setTitle(Messages.getString("XAConnectionResourceFactory.ConnectionFailed.Title"));
                dialogResponse.setMessage(MessageFormat.format(Messages.getString("XAConnectionResourceFactory.ConnectionFailed.Message"),
                                                               new Object[] {
                                                                 t.getMessage()}));
                dialogResponse.setThrowable(t);
                response.setActionResponse(dialogResponse);
                
                // Rollback goes through the logical connection. It is tried only when the rollback
                // action allows it and an XAConnection was obtained.
                if (getRollbackIfSQLExceptionOccurredAction().run())
                {
                    if (xaConn != null)
                    {
                        try
                        {
                            xaConn.getConnection().rollback();
                        }
                        catch (final Exception ex)
                        {
                            // Only logged, so the original failure remains the reported result.
                            context.log().fwarn("Rollback failed.", ex);
                        }
                    }
                }

                // The finally block still closes the XAConnection before this return completes.
                return response;
            }
            finally
            {
                // xaConn is still null when the action itself threw, and then nothing is closed.
                if (xaConn != null)
                {
                    xaConn.close();
                }
            }
            // Reached only when the try block finished normally.
            return response;
        }
    }
}
