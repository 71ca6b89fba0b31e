/*
 * Defines the Lotus Notes connection resource type for the data-processing framework: its
 * metadata, its configuration form and the connection resource itself. The form has an optional
 * HOST fill-in, a required DATABASE fill-in and a connect-test action. createResource copies these
 * configured values into a Properties object for LotusNotesConnectionResource. The connect-test
 * handler turns the configuration into connection info through the pluggable ToConnectionInfo
 * action, then opens a LotusNotesServer and checks that it is available. It reports success or
 * failure as a dialog, and terminates the server in a finally block if it is still connected.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.resource.DefaultCheckConnAvailabilityAction;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.resource.DefaultToConnectionInfoAction;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.resource.NotesResourceFactory;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.util.Properties;

public class LotusNotesConnectionResourceFactory extends NotesResourceFactory {

    /**
     * Resource name reported by getResourceName.
     */
    public static final String   RESOURCE_NAME = "notes";
    public static final String KEY_RESOURCE_NOTES = "NOTES";

    /**
     * Default action strategies; the connect-test handler reaches them only through the getters,
     * so a subclass overriding a getter changes what the test does.
     */
    private Actions.ToConnectionInfo toConnectionInfoAction = new DefaultToConnectionInfoAction();
    private Actions.CheckConnAvailability checkConnAvailability = new DefaultCheckConnAvailabilityAction();

    public LotusNotesConnectionResourceFactory() {
    }

    public String getResourceName() {
        return RESOURCE_NAME;
    }

    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        ResourceMetaData metaData = new ResourceMetaData(this, context);

        metaData.setLabel(Messages.getString("LotusNotesConnectionResourceFactory.2")); //$NON-NLS-1$
        metaData.setDefaultType("globalresource"); //$NON-NLS-1$
        // Marks resources of this type as poolable.
        metaData.setPoolSupported(true);

        return metaData;
    }

    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) throws Exception {
        ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

        Fillin host = new Fillin();
        host.setLabel(Messages.getString("LotusNotesConnectionResourceFactory.3")); //$NON-NLS-1$
        // HOST may be left empty; the connect test then opens the server with the database name
        // alone (see actionPerformed).
        host.setRequired(false);
        host.setShortcut("S"); //$NON-NLS-1$

        Fillin database = new Fillin();
        database.setLabel(Messages.getString("LotusNotesConnectionResourceFactory.4")); //$NON-NLS-1$
        database.setRequired(true);
        database.setShortcut("D"); //$NON-NLS-1$

        // createResource reads these same uppercase keys back from the configuration, so renaming
        // one here means renaming it there too.
        configurator.addSimpleParameter("HOST", host); //$NON-NLS-1$
        configurator.addSimpleParameter("DATABASE", database); //$NON-NLS-1$

        // The action parameter and its handler use the same "CONNECT_TEST" key, which pairs the
        // test action with ConnectTestActionHandler.
        configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST")); //$NON-NLS-1$
        configurator.setActionHandler("CONNECT_TEST", new ConnectTestActionHandler(conf, context)); //$NON-NLS-1$
        return configurator;
    }

    public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
        // The resource receives lowercase "host" and "database" properties, not the uppercase
        // configuration keys.
        Properties props = new Properties();

        // HOST is optional, so an absent HOST value is skipped.
        Object hostValue = conf.getValue("HOST"); //$NON-NLS-1$
        String host = hostValue == null ? null : hostValue.toString();
        if (host != null) {
            props.setProperty("host", host); //$NON-NLS-1$
        }

        // For DATABASE, toString() runs before the null check below.
        String database = conf.getValue("DATABASE").toString(); //$NON-NLS-1$
        if (database != null) {
            props.setProperty("database", database); //$NON-NLS-1$
        }

        // Besides the extracted properties, the resource also gets the full configuration and
        // context.
        return new LotusNotesConnectionResource(props, context, conf);
    }

    public Actions.ToConnectionInfo getToConnectionInfoAction() {
        return toConnectionInfoAction;
    }

    public Actions.CheckConnAvailability getCheckConnAvailabilityAction() {
        return checkConnAvailability;
    }

    /**
     * Protected so a subclass can supply a differently constrained action parameter for the given
     * key.
     */
    protected ActionParameter createConnectTestActionParameter(String key) {
        ConnectTestAction constraint = new ConnectTestAction();
        return new ActionParameter(key, constraint);
    }

    /**
     * Non-static inner class, so it can call the factory's overridable action getters through
     * LotusNotesConnectionResourceFactory.this; it keeps the conf and context captured when the
     * configurator was created.
     */
    protected class ConnectTestActionHandler implements ParameterActionHandler {

        private final ResourceConfiguration conf;
        private final ResourceContext context;

        public ConnectTestActionHandler(ResourceConfiguration conf, ResourceContext context) {
            this.conf = conf;
            this.context = context;
        }

        public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {
            ParameterActionResponse response = new ParameterActionResponse();

            LotusNotesServer server = null;
            try {
                // The factory itself is handed to the action along with the configuration and
                // context.
                Properties info = getToConnectionInfoAction().run(conf, context, LotusNotesConnectionResourceFactory.this);

                String host = info.getProperty("HOST"); //$NON-NLS-1$
                String databasename = info.getProperty("DATABASE"); //$NON-NLS-1$
                // A null, empty or whitespace-only host, for example "  " (trim gives length 0),
                // selects the constructor that takes only the database name.
                if (host == null || host.trim().length() == 0) {
                    server = new LotusNotesServer(databasename, context);
                } else {
                    server = new LotusNotesServer(host, databasename, context);
                }

                // Any exception thrown here or in the steps above skips the success dialog and
                // lands in the catch block, which builds the error dialog.
                getCheckConnAvailabilityAction().run(server);

                // 0: information dialog
                DialogResponse dialogResponse = new DialogResponse(0);
                dialogResponse.setTitle(Messages.getString("LotusNotesConnectionResourceFactory.1")); //$NON-NLS-1$
                dialogResponse.setMessage(Messages.getString("LotusNotesConnectionResourceFactory.0")); //$NON-NLS-1$
                response.setActionResponse(dialogResponse);
            } catch (Exception e) {
                // 1: error dialog
                DialogResponse dialogResponse = new DialogResponse(1);
                dialogResponse.setTitle(Messages.getString("LotusNotesConnectionResourceFactory.5")); //$NON-NLS-1$
                // The dialog shows the exception's own message, which Java allows to be null; the
                // throwable is attached so the cause is kept.
                dialogResponse.setMessage(e.getMessage());
                dialogResponse.setThrowable(e);
                response.setActionResponse(dialogResponse);
            } finally {
                // server is still null if the failure came before construction; otherwise a
                // connected server is terminated, so a test never leaves a session open.
                if (server != null) {
                    if (server.isConnected()) {
                        server.terminateServer();
                    }
                    server = null;
                }
            }
            return response;
        }
    }
}
