/*
 * Wires PostgreSQL-specific behaviour into the shared JDBC connection factory and describes the
 * connection settings a user fills in. The constructor passes the module context to the base
 * class. It then registers one action object per database task on the holder the base class
 * provides: driver name, URL building, value reading, parameter binding, table existence, DDL
 * generation, precision, foreign keys and availability. createResourceConfigurator declares host,
 * port, database, user and password inputs plus a connection-test action. The URL action reads
 * back the keys registered there when a connection URL is built.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.JDBCDatabaseConnectionFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.HostConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PortConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.UserConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;

public abstract class CompatPostgreSQLConnectionResourceFactory extends
		JDBCDatabaseConnectionFactory {
	public static final String CONNECTION_TYPE = "CONNECTION_TYPE";

	public static final String JDBC_DRIVER = "JDBC_DRIVER";

	/**
	 * Configuration key for the database name; the URL action reads the literal text "DB_SERVICE",
	 * so the two strings must stay equal.
	 */
	public static final String DB_SERVICE = "DB_SERVICE";

	public static final String TABLE_LIMIT = "TABLE_LIMIT";

	public CompatPostgreSQLConnectionResourceFactory(
			DataProcessingModuleContext factoryContext)
			throws Exception {
		super(factoryContext);

		getPropertyAsInt("action.gettablenames", 0);

		getActionHolder().setGetDriverNameAction(
				new CompatPostgreSQLGetDriverAction());
		getActionHolder().setGetToConnectionURLAction(
				new CompatPostgreSQLToConnectionURLAction());
		// The 80-series value reader and parameter binder are registered here, so oid columns get
		// special handling while TIME and TIMESTAMP values go through the default actions.
		getActionHolder().setGetResultValueAction(
				new PostgreSQL80GetResultValue());

		getActionHolder().setCheckTableExistence(
				new PostgreSQLCheckTableExistence());

		getActionHolder().setSetPreparedStatementParamAction(
				new PostgreSQL80SetPreparedStatementParam());

		getActionHolder().setGetCreateTableSQLGeneratorAction(
				new PostgreSQLGetCreateTableSQLGenerator());

		getActionHolder().setGetColumnPrecisionAction(
				new PostgreSQLGetColumnPrecision());

		getActionHolder().setGetForeignKeysAction(new PostgreSQLGetForeignKeys());

		getActionHolder().setCheckAvailabilityAction(
				new PostgreSQLCheckConnectionAvailability());
	}

	/**
	 * Returns a fixed identifier whatever the configuration holds.
	 */
	public String getResourceName() {
		/**
		 * don't modify
		 */
		return "jdbc_thin_connection";
	}

	public ResourceConfigurator createResourceConfigurator(
			ResourceConfiguration conf, ResourceContext contexts)
			throws Exception {
		// Each constraint gets a localized label and a one-letter shortcut before it is registered
		// under its key.
		ResourceConfigurator rc = new ResourceConfigurator(conf, contexts);
		HostConstraint host = new HostConstraint();
		PortConstraint port = new PortConstraint();
		SystemIdentifierConstraint service = new SystemIdentifierConstraint();
		UserConstraint user = new UserConstraint(true);
		PasswordConstraint password = new PasswordConstraint(false);
		host.setLabel(Messages.getString("CompatPostgreSQLConnectionResourceFactory.6")); //$NON-NLS-1$
		host.setShortcut("s"); //$NON-NLS-1$

		port.setLabel(Messages.getString("CompatPostgreSQLConnectionResourceFactory.8")); //$NON-NLS-1$
		port.setShortcut("o"); //$NON-NLS-1$
		// The port field starts at 5432, PostgreSQL's standard port, and the user may change it.
		port.setInitialValue("5432"); //$NON-NLS-1$

		service.setLabel(Messages.getString("CompatPostgreSQLConnectionResourceFactory.11")); //$NON-NLS-1$
		service.setShortcut("d"); //$NON-NLS-1$

		user.setLabel(Messages.getString("CompatPostgreSQLConnectionResourceFactory.13")); //$NON-NLS-1$
		user.setShortcut("u"); //$NON-NLS-1$

		password.setLabel(Messages.getString("CompatPostgreSQLConnectionResourceFactory.15")); //$NON-NLS-1$
		password.setShortcut("p"); //$NON-NLS-1$
		// CompatPostgreSQLToConnectionURLAction reads these key strings, so renaming one here
		// means changing it there as well.
		rc.addSimpleParameter("HOST", host);
		rc.addSimpleParameter("PORT", port);
		rc.addSimpleParameter(DB_SERVICE, service);
		rc.addSimpleParameter("USER", user);
		rc.addSimpleParameter("PASSWORD", password);

		// The action parameter and its handler are linked by the same "CONNECT_TEST" name, so both
		// calls must use identical text.
		rc.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
		rc.setActionHandler("CONNECT_TEST", new ConnectTestActionHandler(conf,
				contexts));
		return rc;
	}
}
