/*
 * Wires PostgreSQL-specific actions into the generic JDBC connection factory and describes the
 * connection settings a user fills in. The constructor passes one action per concern to the base
 * class setters: driver, URL building, table listing, availability check, foreign key and
 * precision lookup, name quoting, fetch size and rollback policy. createResourceConfigurator
 * declares host, port, database, user and password parameters under keys that the URL action later
 * reads. It lets subclasses add more through setupParameters and then adds a connection test
 * action. The class is abstract, so a concrete subclass is needed to use it.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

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

public abstract class PostgreSQLConnectionResourceFactory extends JDBCConnectionResourceFactory {
    /**
     * Configuration keys shared with other actions; DB_SERVICE and KEY_SSL_CONNECTION are read by
     * PostgreSQLToConnectionURLAction when it builds the connection string.
     */
    public static final String CONNECTION_TYPE = "CONNECTION_TYPE";

    public static final String JDBC_DRIVER = "JDBC_DRIVER";

    public static final String DB_SERVICE = "DB_SERVICE";

    public static final String TABLE_LIMIT = "TABLE_LIMIT";

    public static final String KEY_SSL_CONNECTION = "SSL_CONNECTION";

    public PostgreSQLConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
        super(context);

        // The driver action loads and instantiates the driver class in its own constructor, so
        // building this factory throws if the driver cannot be found through the context's class
        // loader.
        super.setGetDriverAction(new PostgreSQLGetDriverAction(context));
        super.setToConnectionURLAction(new PostgreSQLToConnectionURLAction());
        super.setGetTableNamesAction(new PostgreSQLGetTableNamesAction());
        setCheckAvailabilityAction(new PostgreSQLCheckConnAvailabilityAction());
        setGetForeignKeysAction(new PostgreSQLGetForeignKeysAction());
        setGetResultColumnPrecisionAction(new PostgreSQLGetResultColumnPrecisionAction());
        setGetColumnObjectsAction( new PostgreGetColumnObjectsAction());
        
        setEscapeTableNameAction( new PostgreSQLEscapeTableNameAction());
        setEscapeTableColumnNameAction( new PostgreSQLEscapeTableColumnNameAction());
        // Like the driver action, this one takes the module context; its default fetch size is 500
        // rows.
        setGetFetchSizeAction( new PostgreSQLGetFetchSizeAction(context));
        setRollbackIfSQLExceptionOccurredAction( new PostgreSQLRollbackIfSQLExceptionOccurredAction());
    }

    public String getResourceName() {
        return "jdbc_thin_connection";
    }

    /**
     * Builds a new configurator on every call. The HOST, PORT and DB_SERVICE keys are the ones
     * PostgreSQLToConnectionURLAction reads, so renaming one here separates the form field from
     * the URL part it feeds.
     */
    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) throws Exception {
        ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

        HostConstraint host = new HostConstraint();
        PortConstraint port = new PortConstraint();
        SystemIdentifierConstraint service = new SystemIdentifierConstraint();
        UserConstraint user = new UserConstraint(true);
        PasswordConstraint password = new PasswordConstraint(false);

        host.setLabel(Messages.getString("PostgreSQLConnectionResourceFactory.6")); //$NON-NLS-1$
        host.setShortcut("s"); //$NON-NLS-1$        

        port.setLabel(Messages.getString("PostgreSQLConnectionResourceFactory.8")); //$NON-NLS-1$
        port.setShortcut("o"); //$NON-NLS-1$
        // 5432, the standard PostgreSQL port, is the pre-filled value.
        port.setInitialValue("5432"); //$NON-NLS-1$

        service.setLabel(Messages.getString("PostgreSQLConnectionResourceFactory.11")); //$NON-NLS-1$
        service.setShortcut("d"); //$NON-NLS-1$        

        user.setLabel(Messages.getString("PostgreSQLConnectionResourceFactory.13")); //$NON-NLS-1$
        user.setShortcut("u"); //$NON-NLS-1$        

        password.setLabel(Messages.getString("PostgreSQLConnectionResourceFactory.15")); //$NON-NLS-1$
        password.setShortcut("p"); //$NON-NLS-1$        

        configurator.addSimpleParameter("HOST", host);
        configurator.addSimpleParameter("PORT", port);
        configurator.addSimpleParameter(DB_SERVICE, service);
        configurator.addSimpleParameter("USER", user);
        configurator.addSimpleParameter("PASSWORD", password);

        // Subclasses hook in here, after the five standard parameters are registered and before
        // the connect test is added.
        setupParameters(configurator);

        // The parameter and its handler are registered under the same CONNECT_TEST key, which is
        // what links them.
        configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
        configurator.setActionHandler("CONNECT_TEST", new JDBCConnectionResourceFactory.ConnectTestActionHandler(conf, context));

        return configurator;
    }

    /**
     * Empty by default; a subclass overrides it to add parameters to the configurator passed in
     * from createResourceConfigurator.
     */
    protected void setupParameters(ResourceConfigurator configurator) throws Exception {

    }
}
