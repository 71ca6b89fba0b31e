/*
 * Registers the Oracle XA thin-driver resource type. The constructor fills the inherited action
 * holder with Oracle-specific actions. getResourceMetaData describes the resource, and
 * createResourceConfigurator declares the HOST, PORT, SID, USER and PASSWORD parameters plus a
 * connect test. The URL action reads those same keys back to build the JDBC URL, and the
 * batch-size and catalog actions call that URL action through the holder when they run.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.share.adapter.db.compat.UsernameAsSchema;
import com.zenlatix.ds.dp.share.adapter.db.compat.XAActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.XADatabaseConnectionFactory;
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

public class CompatOracleXAThinConnectionResourceFactory extends
		XADatabaseConnectionFactory {

	private static final String KEY_GET_RESULT_VALUE = "GET_RESULT_VALUE";
	private static final String KEY_ENABLE_CHARSET_CONSTRAINT = "ENABLE_CHARSET_CONSTRAINT";
	/**
	 * Public so that the URL action reads the same configuration key that
	 * createResourceConfigurator registers the SID parameter under.
	 */
	public static final String KEY_SID = "SID";

	public CompatOracleXAThinConnectionResourceFactory(
			DataProcessingModuleContext context) throws Exception {
		super(context);
		// The table-name limit comes from the module property action.gettablenames, or 0 when it
		// is unset, and is passed to CompatOracleGetTableNames below.
		int tableMax = getPropertyAsInt("action.gettablenames", 0);
		getPropertyAsInt("action.getprocedurenames", 0);
		XAActionHolder xaHolder = this.getActionHolder();
		// This action must be in the holder because OracleGetBatchSize and
		// OracleGetDatabaseCatalog fetch it from the holder and run it to inspect the connection
		// URL.
		xaHolder
				.setGetToConnectionURLAction(new CompatOracleXAThinToConnectionURLAction());
		xaHolder.setGetUniqueKeysAction(OracleGetUniqueKeys.getInstance());
		xaHolder.setGetCheckConstraintsAction(OracleGetCheckConstraints
				.getInstance());
		xaHolder
				.setGetResultValueAction(getOracleGetResultValueAction(context));
		xaHolder.setGetDatabaseCatlog(new OracleGetDatabaseCatalog());
		xaHolder.setGetSchema(new UsernameAsSchema());
		xaHolder
				.setSetPreparedStatementParamAction(new OracleSetPreparedStatementParam());
		xaHolder.setGetResultSQLTypeAction(new OracleGetResultSQLType());
		xaHolder
				.setUppcaseTableNameIfNecessaryAction(new OracleUppercaseTableNameIfNecessaryAction());
		xaHolder.setGetJoinModelAction(new OracleGetJoinModel());
		xaHolder
				.setIsBatchSupportedForAction(new OracleIsBatchSupportedFor());
		xaHolder.setGetBatchSizeAction(new OracleGetBatchSize());
		xaHolder.setCheckAvailabilityAction(new OracleCheckConnectionAvailability());
		xaHolder.setGetTableNamesAction(new CompatOracleGetTableNames(tableMax));

	}

	@Override
	public String getResourceName() {
		return "xa_thin_connection";
	}

	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext context)
			throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(MigrationUtil
				.toCompatResourceDisplayName(Messages
						.getString("CompatOracleXAThinConnectionResourceFactory.6")));
		meta.setDefaultType("globalresource");
		meta.setPoolSupported(true);
		return meta;
	}

	@Override
	public ResourceConfigurator createResourceConfigurator(
			ResourceConfiguration conf, ResourceContext context)
			throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(
				conf, context);

		HostConstraint host = new HostConstraint();
		PortConstraint port = new PortConstraint();
		SystemIdentifierConstraint sid = new SystemIdentifierConstraint();
		UserConstraint user = new UserConstraint(true);
		PasswordConstraint password = new PasswordConstraint(false);

		host
				.setLabel(Messages
						.getString("CompatOracleXAThinConnectionResourceFactory.7"));
		host.setShortcut("s");

		port
				.setLabel(Messages
						.getString("CompatOracleXAThinConnectionResourceFactory.9"));
		port.setShortcut("p");
		// 1521 is pre-filled, but the URL action still returns null while host, port or SID is an
		// empty string.
		port.setInitialValue("1521");

		// Unlike the other parameters, the SID label is the literal key rather than a localized
		// message.
		sid.setLabel(KEY_SID);
		sid.setShortcut("i");

		user
				.setLabel(Messages
						.getString("CompatOracleXAThinConnectionResourceFactory.14"));
		user.setShortcut("u");
		password
				.setLabel(Messages
						.getString("CompatOracleXAThinConnectionResourceFactory.16"));
		password.setShortcut("p");

		// These keys must match the names the URL action passes to conf.getValue, or no URL can be
		// built.
		configurator.addSimpleParameter("HOST", host);
		configurator.addSimpleParameter("PORT", port);
		configurator.addSimpleParameter(KEY_SID, sid);

		configurator.addSimpleParameter("USER", user);
		configurator.addSimpleParameter("PASSWORD", password);

		// The action parameter and its handler are registered under the same CONNECT_TEST key,
		// which ties the declared action to the handler that runs it.
		configurator
				.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
		configurator.setActionHandler("CONNECT_TEST",
				new XADatabaseConnectionFactory.ConnectTestActionHandler(conf, context));

		return configurator;
	}

	private OracleGetResultValue getOracleGetResultValueAction(
			DataProcessingModuleContext context) throws Exception {
		ComponentProperties componentProperties = new ComponentProperties(
				context);
		// Trimmed so that surrounding whitespace does not end up in the class name. An unset
		// property yields the empty string, and no class is loaded.
		String getResultValue = componentProperties.getProperty(
				KEY_GET_RESULT_VALUE, "").trim(); //$NON-NLS-1$

		OracleGetResultValue getResultValueAction = null;
		if (!getResultValue.equals("")) { //$NON-NLS-1$
			try {
				// The property value is a suffix on this class's fully qualified name. For
				// example, value X loads
				// com.zenlatix.ds.dp.share.adapter.db.oracle.compat.OracleGetResultValueX through
				// this class's loader, initializes it, and creates it with its no-argument
				// constructor.
				getResultValueAction = (OracleGetResultValue) Class.forName(
						OracleGetResultValue.class.getName() + getResultValue,
						true, getClass().getClassLoader()).newInstance();
			} catch (Exception e) {
				// Any failure is only logged and the fallback below is used instead. This includes
				// a missing class or one that is not an OracleGetResultValue.
				context.log().warn(
						"GetResultValueAction[" + getResultValue + "] load failed.", //$NON-NLS-1$ //$NON-NLS-2$
						e);
			}
		}

		if (getResultValueAction == null) {
			// Used whenever the property is empty or loading failed.
			getResultValueAction = new OracleGetResultValueHANKAKU_AS_SINGLE_BYTE();
		}

		// Runs on both paths, so the loaded action and the fallback both receive the component
		// properties.
		getResultValueAction.setComponentProperties(componentProperties
				.getComponentProperties());

		return getResultValueAction;
	}

}
