/*
 * Builds the MySQL variant of a JDBC connection resource factory. The constructor installs
 * MySQL-specific action objects into the inherited factory, which covers driver loading, URL
 * building, metadata lookup, name escaping and value conversion. createResourceConfigurator builds
 * the connection dialog's parameters: host, port, database, user, password and an SSL checkbox. It
 * then registers a connect-test action with its handler, and lets a shared utility add the table
 * and procedure list configurators. The nested handler runs the inherited connection test. When
 * that test fails with the MySQL driver's communications exception, the handler rewrites the
 * dialog message to name the host and port that were entered.
 */
package com.zenlatix.ds.dp.share.adapter.db.mysql.resource;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceConfigurationUtil;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.HostConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PortConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.UserConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;

/**
 * Abstract, so it is only ever used through a subclass, which inherits the action setup done in
 * this constructor.
 */
public abstract class MySQLConnectionResourceFactory extends
        JDBCConnectionResourceFactory {

    /** MySQL type */
    public static final String CONNECTION_TYPE = "CONNECTION_TYPE"; //$NON-NLS-1$

    /** MySQL Driver Name */
    public static final String JDBC_DRIVER = "JDBC_DRIVER"; //$NON-NLS-1$

    /** MySQL service name */
    public static final String DB_SERVICE = "DB_SERVICE"; //$NON-NLS-1$

    /** Others */
    public static final String TABLE_LIMIT = "TABLE_LIMIT"; //$NON-NLS-1$

    /**
     * Key under which the SSL checkbox is registered in createResourceConfigurator; the box starts
     * with the string value false.
     */
    public static final String KEY_SSL_CONNECTION = "SSL_CONNECTION"; //$NON-NLS-1$
    public static final String ZERODATE_TIMEBEHAVIOR = "ZERODATE_TIMEBEHAVIOR"; //$NON-NLS-1$

    /**
     * Constuct from a SPI module context.
     * 
     * @param ctx
     *            the SPI module context
     */
    public MySQLConnectionResourceFactory(DataProcessingModuleContext ctx)
            throws Exception {
        super(ctx);

        // setup actions
        setGetDriverAction(new MySQLGetDriverAction(ctx));
        // The driver action on the line above loads the driver class through the context's class
        // loader when it is constructed. If that class cannot be loaded, this constructor throws
        // before any of the following actions is installed.
        setToConnectionURLAction(new MySQLToConnectionURLAction());
        setGetTableNamesAction(new MySQLGetTableNamesAction());
        // Availability checks on connections from this factory run SELECT VERSION().
        setCheckAvailabilityAction(new MySQLCheckConnAvailabilityAction());
        setGetColumnObjectsAction(new MySQLGetColumnObjectsAction());
        // Result columns are re-typed by MySQL type name, for example INTEGER to BIGINT and YEAR
        // to OTHER. The BIT and OTHER value actions set below rely on the BIT and OTHER types this
        // produces.
        setGetResultColumnJDBCTypeAction(new MySQLGetResultColumnJDBCTypeAction());
        setEscapeTableNameAction(new MySQLEscapeTableNameAction());
        setEscapeTableColumnNameAction(new MySQLEscapeTableColumnNameAction());
        setGetProcedureParametersAction(new MySQLGetProcedureParametersAction());
        setSetPreparedStatementParamAction_BOOLEAN(new MySQLSetPreparedStatementParamAction_BOOLEAN());
        setSetPreparedStatementParamAction_FLOAT(new MySQLSetPreparedStatementParamAction_FLOAT());
        setGetCallableOutputValueAction(new MySQLGetCallableOutputValueAction());
        // BIT columns wider than one bit come back as strings, and YEAR columns come back as
        // trimmed strings.
        setGetResultValueAction_BIT(new MySQLGetResultValueAction_BIT());
        setGetResultValueAction_OTHER(new MySQLGetResultValueAction_OTHER());
    }

    /**
     * Class name of resource.
     */
    public String getResourceName() {
        // Fixed resource name reported by this factory, whatever the configuration.
        return "jdbc_thin_connection"; //$NON-NLS-1$
    }

    /**
     * Create ResoruceConfigurator of this resource factory. That is intended to
     * create one or more parameter objects (such as
     * {@link com.zenlatix.ds.common.spi.param.SimpleParameter}) that are
     * required to setup connection to MySQL database.
     * 
     * @param conf
     *            initial configuration of the resource
     * @param ctx
     *            context information of the resource
     */
    public ResourceConfigurator createResourceConfigurator(
            ResourceConfiguration conf, ResourceContext ctx) throws Exception {
        // Built from the initial configuration and context; the parameters are added to it below
        // in a set order, each under its own key.
        ResourceConfigurator configurator = new ResourceConfigurator(conf, ctx);

        // parameters
        HostConstraint host = new HostConstraint();
        PortConstraint port = new PortConstraint();
        // Port may be left empty; it is pre-filled with 3306 below.
        port.setRequired(false);
        SystemIdentifierConstraint service = new SystemIdentifierConstraint();
        UserConstraint user = new UserConstraint(true);
        PasswordConstraint password = new PasswordConstraint(false);
        CheckBox sslConnection = new CheckBox();

        // label and shortcut
        host.setLabel(Messages.getString("MySQLConnectionResourceFactory.Host")); // $NON-NLS1$
        // Each dialog field gets its own shortcut letter: s, o, d, u, p and c.
        host.setShortcut("s"); //$NON-NLS-1$
        port.setLabel(Messages.getString("MySQLConnectionResourceFactory.Port")); // $NON-NLS1$
        port.setShortcut("o"); //$NON-NLS-1$
        port.setInitialValue("3306"); //$NON-NLS-1$
        service.setLabel(Messages.getString("MySQLConnectionResourceFactory.Database")); // $NON-NLS1$
        service.setShortcut("d"); //$NON-NLS-1$
        user.setLabel(Messages.getString("MySQLConnectionResourceFactory.User")); // $NON-NLS1$
        user.setShortcut("u"); //$NON-NLS-1$
        password.setLabel(Messages.getString("MySQLConnectionResourceFactory.Password")); // $NON-NLS1$
        password.setShortcut("p"); //$NON-NLS-1$
        sslConnection.setLabel(Messages.getString("MySQLConnectionResourceFactory.SSL")); // $NON-NLS1$
        sslConnection.setShortcut("c"); //$NON-NLS-1$
        // The initial value is the string false, so SSL stays off unless the box is ticked.
        sslConnection.setInitialValue("false");

        // add parameters
        configurator.addSimpleParameter("HOST", host); //$NON-NLS-1$
        configurator.addSimpleParameter("PORT", port); //$NON-NLS-1$
        configurator.addSimpleParameter(DB_SERVICE, service);
        configurator.addSimpleParameter("USER", user); //$NON-NLS-1$
        configurator.addSimpleParameter("PASSWORD", password); //$NON-NLS-1$
        configurator.addSimpleParameter(KEY_SSL_CONNECTION, sslConnection);

        // add test action
        configurator
                .addActionParameter(createConnectTestActionParameter("CONNECT_TEST")); //$NON-NLS-1$
        // The handler is registered under the same CONNECT_TEST id as the action parameter added
        // just above, which ties that parameter to this handler.
        configurator.setActionHandler("CONNECT_TEST", //$NON-NLS-1$
                new MySQLConnectTestActionHandler(conf, ctx));

        // Runs after this factory's own parameters are in place and adds the table and procedure
        // list configurators to the same configurator.
        DBResourceConfigurationUtil
                .setupTableAndProceduresListConfigurators(this, configurator);

        return configurator;
    }

    /**
     * Action handler responsible for processing events that comes from the
     * parameter which represents 'Test Connection' button.
     */
    protected class MySQLConnectTestActionHandler extends
            ConnectTestActionHandler {
        /**
         * Constractor
         * 
         * @param conf
         *            resource configuration
         * @param ctx
         *            resource context
         */
        public MySQLConnectTestActionHandler(ResourceConfiguration conf,
                ResourceContext ctx) {
            // Stores the configuration and context through the parent handler, which performs the
            // actual connection test.
            super(conf, ctx);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zenlatix.ds.common.spi.param.ActionHandler#actionPerformed(java.lang.Object,
         *      com.zenlatix.ds.common.spi.param.ParameterObject,
         *      com.zenlatix.ds.common.spi.param.Configurator)
         */
        @Override
        public ParameterActionResponse actionPerformed(Object src,
                ParameterObject parameter, Configurator configurator)
                throws Exception {
            // perform connection test
            ParameterActionResponse result = super.actionPerformed(src,
                    parameter, configurator);

            // if connection test went fine,
            // do nothing
            DialogResponse dialogResult = (DialogResponse) result
                    .getActionResponse();
            // The parent's response is cast to DialogResponse, so it must be one; a null throwable
            // means the test connected, and the result is passed on unchanged.
            Throwable t = dialogResult.getThrowable();
            if (t == null) {
                return result;
            }

            // test connection went wrong
            // set resolved error message
            if ("com.mysql.jdbc.CommunicationsException".equals(t.getClass() //$NON-NLS-1$
                    .getName())) {
                // The exception is matched on its exact class name, so this code does not
                // reference the driver class directly; subclasses of that exception do not match
                // and keep the parent's message.
                SimpleParameter hostParam = (SimpleParameter) configurator
                        .getParameter("HOST"); //$NON-NLS-1$
                // Values are read as currently entered in the dialog. With host db1 and port 3306,
                // both strings become arguments of the localized message.
                String hostName = hostParam.getCurrentValue();
                SimpleParameter portParam = (SimpleParameter) configurator
                        .getParameter("PORT"); //$NON-NLS-1$
                String portNumber = portParam.getCurrentValue();

                // Only the message is replaced; the throwable stays on the response.
                dialogResult
                        .setMessage(Messages
                                .getString("MySQLConnectionResourceFactory.CommunicationsException", hostName, portNumber)); //$NON-NLS-1$
            }

            // The same response object is returned in every case; any change was made to it in
            // place.
            return result;
        }
    }
}
