/*
 * Registers the Oracle thin-driver connection resource. It has a single JDBC action holder filled
 * with Oracle actions, a configuration form of host, port, SID, user and password, and a connect
 * test. Unlike the OCI factory, it sets up no XA holder and no XA field. The table-name cap comes
 * from a component property. The result-value action is picked by a property suffix through
 * reflection, with a default fallback.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.share.adapter.db.compat.JDBCActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.JDBCDatabaseConnectionFactory;
import com.zenlatix.ds.dp.share.adapter.db.compat.UsernameAsSchema;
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

public class CompatOracleThinConnectionResourceFactory extends JDBCDatabaseConnectionFactory {

    public static final String KEY_SID = "SID";
    private static final String KEY_GET_RESULT_VALUE = "GET_RESULT_VALUE";
    private static final String KEY_ENABLE_CHARSET_CONSTRAINT = "ENABLE_CHARSET_CONSTRAINT";

    public CompatOracleThinConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
        super(context);

        // Any value below 1, including the 0 passed here as the second argument, leaves
        // CompatOracleGetTableNames at its default cap of 500.
        int tableLimit = getPropertyAsInt("action.gettablenames", 0);
        getPropertyAsInt("action.getprocedurenames", 0);

        // General Action
        JDBCActionHolder jdbcHolder = getActionHolder();
        jdbcHolder.setGetDriverNameAction(new CompatOracleGetDriverAction());
        // The thin URL builder reads HOST, PORT and SID, the fields registered in
        // createResourceConfigurator.
        jdbcHolder.setGetToConnectionURLAction(new CompatOracleThinToConnectionURLAction());
        jdbcHolder.setGetUniqueKeysAction(OracleGetUniqueKeys.getInstance());
        jdbcHolder.setGetCheckConstraintsAction(OracleGetCheckConstraints.getInstance());
        jdbcHolder.setGetResultValueAction(getOracleGetResultValueAction(context));
        jdbcHolder.setGetDatabaseCatlog(new OracleGetDatabaseCatalog());
        jdbcHolder.setGetSchema(new UsernameAsSchema());
        jdbcHolder.setSetPreparedStatementParamAction(new OracleSetPreparedStatementParam());
        jdbcHolder.setGetResultSQLTypeAction(new OracleGetResultSQLType());
        jdbcHolder.setUppcaseTableNameIfNecessaryAction(new OracleUppercaseTableNameIfNecessaryAction());
        jdbcHolder.setGetJoinModelAction(new OracleGetJoinModel());
        jdbcHolder.setIsBatchSupportedForAction(new OracleIsBatchSupportedFor());
        jdbcHolder.setGetBatchSizeAction(new OracleGetBatchSize());
        jdbcHolder.setCheckAvailabilityAction(new OracleCheckConnectionAvailability());
        // The same cap read above limits how many table names this action returns.
        jdbcHolder.setGetTableNamesAction(new CompatOracleGetTableNames(tableLimit));
    }

    @Override
    public String getResourceName() {
        return "jdbc_thin_connection";
    }

    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        meta.setLabel(MigrationUtil.toCompatResourceDisplayName(Messages.getString("CompatOracleThinConnectionResourceFactory.6"))); //$NON-NLS-1$
        meta.setDefaultType("globalresource");
        meta.setPoolSupported(true);
        return meta;
    }

    @Override
    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) throws Exception {

        // The HOST, PORT and SID keys used below must match the literal keys
        // CompatOracleThinToConnectionURLAction reads, or the URL loses those parts.
        ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

        HostConstraint host = new HostConstraint();
        PortConstraint port = new PortConstraint();
        SystemIdentifierConstraint sid = new SystemIdentifierConstraint();
        UserConstraint user = new UserConstraint(false);
        PasswordConstraint password = new PasswordConstraint(false);

        host.setLabel(Messages.getString("CompatOracleThinConnectionResourceFactory.7")); //$NON-NLS-1$
        host.setShortcut("s");
        port.setLabel(Messages.getString("CompatOracleThinConnectionResourceFactory.9")); //$NON-NLS-1$
        port.setShortcut("o");
        // The port starts at 1521, the usual Oracle listener port.
        port.setInitialValue("1521");
        // The SID label is a fixed string rather than a message lookup, unlike the other labels
        // here.
        sid.setLabel("SID"); //$NON-NLS-1$
        sid.setShortcut("i");
        user.setLabel(Messages.getString("CompatOracleThinConnectionResourceFactory.14")); //$NON-NLS-1$
        user.setShortcut("u");
        password.setLabel(Messages.getString("CompatOracleThinConnectionResourceFactory.16")); //$NON-NLS-1$
        password.setShortcut("p");

        configurator.addSimpleParameter("HOST", host);
        configurator.addSimpleParameter("PORT", port);
        configurator.addSimpleParameter(KEY_SID, sid);
        configurator.addSimpleParameter("USER", user);
        configurator.addSimpleParameter("PASSWORD", password);

        // The connect-test action parameter and its handler are registered under the same
        // CONNECT_TEST key, which links the button to the handler.
        configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
        configurator.setActionHandler("CONNECT_TEST", new JDBCDatabaseConnectionFactory.ConnectTestActionHandler(conf, context));

        return configurator;
    }

    /**
     * Builds the class name by appending the trimmed GET_RESULT_VALUE property to
     * OracleGetResultValue's full class name. For example, the suffix HANKAKU_AS_SINGLE_BYTE loads
     * OracleGetResultValueHANKAKU_AS_SINGLE_BYTE through this class's loader.
     */
    private OracleGetResultValue getOracleGetResultValueAction(DataProcessingModuleContext context) throws Exception {

        ComponentProperties componentProperties = new ComponentProperties(context);

        String getResultValue = componentProperties.getProperty(KEY_GET_RESULT_VALUE, "").trim();

        OracleGetResultValue getResultValueAction = null;

        // An empty or blank property skips reflection and goes straight to the default.
        if (!getResultValue.equals("")) {
            try {
                getResultValueAction = (OracleGetResultValue) Class.forName(OracleGetResultValue.class.getName() + getResultValue, true, this.getClass().getClassLoader()).newInstance();
            } catch (Exception e) {
                context.log().warn("GetResultValueAction[" + getResultValue + "] load failed.", e);
            }
        }
        if (getResultValueAction == null) {
            // default
            getResultValueAction = new OracleGetResultValueHANKAKU_AS_SINGLE_BYTE();
        }

        // The component properties are passed to whichever action was chosen, whether loaded or
        // default.
        getResultValueAction.setComponentProperties(componentProperties.getComponentProperties());

        return getResultValueAction;
    }

}
