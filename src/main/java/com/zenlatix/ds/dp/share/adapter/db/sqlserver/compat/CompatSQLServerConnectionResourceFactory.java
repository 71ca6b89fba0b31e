/*
 * Defines the thin-JDBC SQL Server connection resource. The constructor installs SQL Server
 * specific actions into the inherited action holder, so later driver naming, URL building,
 * availability checks, table creation and value conversion go through them.
 * createResourceConfigurator declares the HOST, PORT, DB_SERVICE, USER and PASSWORD parameters
 * plus a connect-test action. getResourceMetaData describes the resource as a poolable global
 * resource. The parameter keys declared here are the same keys the installed URL action reads, so
 * they must stay aligned.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.dp.share.adapter.db.compat.JDBCActionHolder;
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
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class CompatSQLServerConnectionResourceFactory extends JDBCDatabaseConnectionFactory {
	public static final String CONNECTION_TYPE = "CONNECTION_TYPE";

	public static final String JDBC_DRIVER = "JDBC_DRIVER";

	public static final String DB_SERVICE = "DB_SERVICE";

	public CompatSQLServerConnectionResourceFactory(DataProcessingModuleContext ctx) throws Exception {
		super(ctx);
		getPropertyAsInt("action.gettablenames", 0);

		JDBCActionHolder holder = getActionHolder();
		holder.setGetDriverNameAction(new CompatSQLServerGetDriverNameAction());
		holder.setGetToConnectionURLAction(new CompatSQLServerGetToConnectionUrl());
		holder.setCheckAvailabilityAction(new SQLServerCheckConnectionAvailability());
		holder.setGetCreateTableSQLGeneratorAction(new SQLServerGetCreateTableSQLGenerator());
		holder.setEscapeTableNameAction(new SQLServerEscapeTableNameAction());
		holder.setGetResultSQLTypeAction(new SQLServerGetResultSQLType());
		holder.setGetResultValueAction(new SQLServerGetResultValue());
		holder.setSetPreparedStatementParamAction(new SQLServerSetPreparedStatementParam());
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.compat.JDBCDatabaseConnectionFactory#getResourceName()
	 */
	public String getResourceName() {
		// This is the resource type name for this factory; the ODBC factory uses
		// jdbc_odbc_connection instead.
		return "jdbc_thin_connection";
	}

	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext ctx) throws Exception {
		ResourceConfigurator rc = new ResourceConfigurator(conf, ctx);

		HostConstraint host = new HostConstraint();
		PortConstraint port = new PortConstraint();
		SystemIdentifierConstraint service = new SystemIdentifierConstraint();
		UserConstraint user = new UserConstraint(true);
		PasswordConstraint password = new PasswordConstraint(false);

		host.setLabel(Messages.getString("CompatSQLServerConnectionResourceFactory.5")); //$NON-NLS-1$
		host.setShortcut("s"); //$NON-NLS-1$

		port.setLabel(Messages.getString("CompatSQLServerConnectionResourceFactory.7")); //$NON-NLS-1$
		port.setShortcut("o"); //$NON-NLS-1$
		// The port field starts at 1433, the usual SQL Server port; if it is left empty, the URL
		// action omits the port.
		port.setInitialValue("1433");

		service.setLabel(Messages.getString("CompatSQLServerConnectionResourceFactory.10")); //$NON-NLS-1$
		service.setShortcut("d"); //$NON-NLS-1$

		user.setLabel(Messages.getString("CompatSQLServerConnectionResourceFactory.12")); //$NON-NLS-1$
		user.setShortcut("u"); //$NON-NLS-1$

		password.setLabel(Messages.getString("CompatSQLServerConnectionResourceFactory.14")); //$NON-NLS-1$
		password.setShortcut("p"); //$NON-NLS-1$

		rc.addSimpleParameter("HOST", host);
		rc.addSimpleParameter("PORT", port);
		// CompatSQLServerGetToConnectionUrl reads the keys HOST, PORT and DB_SERVICE back when it
		// builds the URL.
		rc.addSimpleParameter(DB_SERVICE, service);
		rc.addSimpleParameter("USER", user);
		rc.addSimpleParameter("PASSWORD", password);
		// The action parameter and its handler use the same CONNECT_TEST id, so the handler is
		// registered for exactly that parameter.
		rc.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
		rc.setActionHandler("CONNECT_TEST", new ConnectTestActionHandler(conf, ctx));

		return rc;
	}

	public ResourceMetaData getResourceMetaData(ResourceContext ctx) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, ctx);

		meta.setLabel(MigrationUtil.toCompatResourceDisplayName(Messages.getString("CompatSQLServerConnectionResourceFactory.16")));
		meta.setDefaultType("globalresource");
		// Pooling is enabled here, whereas the ODBC factory turns it off.
		meta.setPoolSupported(true);

		return meta;
	}
}
