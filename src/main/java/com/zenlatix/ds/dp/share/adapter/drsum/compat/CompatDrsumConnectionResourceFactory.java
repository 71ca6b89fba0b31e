/*
 * Sets up the JDBC connection factory for the resource named "drsumea". The constructor reads a
 * table limit from the action.gettablenames property and replaces entries in the inherited action
 * holder with compat and Drsum22 actions. createResourceConfigurator builds the connection form
 * with host, port, service, user and password fields, plus a CONNECT_TEST action served by the
 * parent's handler. getResourceMetaData gives the resource a compat display name, the
 * globalresource default type and pooling support.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.dp.share.adapter.db.compat.JDBCActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.JDBCDrsumDatabaseConnectionFactory;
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

public class CompatDrsumConnectionResourceFactory extends JDBCDrsumDatabaseConnectionFactory {

	public static final String CONNECTION_TYPE = "CONNECTION_TYPE";

	public static final String JDBC_DRIVER = "JDBC_DRIVER";

	/**
	 * Key under which createResourceConfigurator registers the service-identifier field.
	 */
	public static final String DB_SERVICE = "DB_SERVICE";

	public static final String TABLE_LIMIT = "TABLE_LIMIT";

	public CompatDrsumConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);
		// The property value, with 0 as the fallback argument, is passed on as the limit of the
		// table-names action.
		int tableLimit = getPropertyAsInt("action.gettablenames", 0);

		// Each setter swaps in the behaviour for one JDBC operation on the holder from the parent,
		// so later calls through the holder use these actions.
		JDBCActionHolder jdbcHolder = getActionHolder();
		jdbcHolder.setGetDriverNameAction(new CompatDrsumGetDriverAction());
		jdbcHolder.setGetToConnectionURLAction(new CompatDrsumToConnectionURLAction());
		jdbcHolder.setGetForeignKeysAction(new CompatDrsumGetForeignKeysAction());
		jdbcHolder.setGetPrimaryKeysAction(new CompatDrsumGetPrimaryKeysAction());
		jdbcHolder.setGetNormalIndicesAction(new CompatDrsumGetNormalIndices());
		jdbcHolder.setGetSchema(new CompatDrsumGetSchemaAction());
		jdbcHolder.setGetTableNamesAction(new CompatDrsumGetTableNamesAction(tableLimit));
		jdbcHolder.setIsBatchSupportedForAction(new CompatDrsumIsBatchSupportedForAction());
		jdbcHolder.setGetTableStructureQueryAction(new Drsum22GetTableStructureQueryAction());
		jdbcHolder.setGetDBTypeAction(new Drsum22GetDBType());
	}

	public String getResourceName() {
		return "drsumea";
	}

	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

		HostConstraint host = new HostConstraint();
		PortConstraint port = new PortConstraint();
		SystemIdentifierConstraint service = new SystemIdentifierConstraint();
		UserConstraint user = new UserConstraint(true);
		PasswordConstraint password = new PasswordConstraint(false);

		host.setLabel(Messages.getString("CompatDrsumConnectionResourceFactory.6"));
		// Each field gets its own shortcut letter: s, o, d, u and p.
		host.setShortcut("s");
		
		port.setLabel(Messages.getString("CompatDrsumConnectionResourceFactory.8"));
		port.setShortcut("o");
		// The port field starts filled with 6001, and the user can change it.
		port.setInitialValue("6001");
		
		service.setLabel(Messages.getString("CompatDrsumConnectionResourceFactory.11"));
		service.setShortcut("d");
		
		user.setLabel(Messages.getString("CompatDrsumConnectionResourceFactory.13"));
		user.setShortcut("u");
		
		password.setLabel(Messages.getString("CompatDrsumConnectionResourceFactory.15"));
		password.setShortcut("p");

		// HOST, PORT, USER and PASSWORD are given as literal keys, while the service field uses
		// the DB_SERVICE constant.
		configurator.addSimpleParameter("HOST", host);
		configurator.addSimpleParameter("PORT", port);
		configurator.addSimpleParameter(DB_SERVICE, service);
		configurator.addSimpleParameter("USER", user);
		configurator.addSimpleParameter("PASSWORD", password);

		// The CONNECT_TEST name links this action parameter to the handler registered on the next
		// line, so both strings must stay the same.
		configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
		configurator.setActionHandler("CONNECT_TEST", new JDBCDrsumDatabaseConnectionFactory.ConnectTestActionHandler(
			conf, context));

		return configurator;
	}
	
	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		// The display label comes from a message key and is passed through MigrationUtil to turn
		// it into a compat resource name.
		meta.setLabel(MigrationUtil.toCompatResourceDisplayName(Messages
			.getString("CompatDrsumConnectionResourceFactory.17"))); //$NON-NLS-1$
		meta.setDefaultType("globalresource");
		// Declares that connections from this resource may be pooled.
		meta.setPoolSupported(true);
		return meta;
	}
}
