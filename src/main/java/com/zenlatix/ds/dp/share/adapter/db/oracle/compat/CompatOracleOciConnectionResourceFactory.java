/*
 * Registers the Oracle OCI connection resource. The constructor fills two action holders, one for
 * ordinary JDBC connections and one for XA, with Oracle actions. Both holders get the same kinds
 * of action except the driver name and URL builders, which differ for XA. The table-name cap is
 * read once and given to both holders. The result-value action is picked by a property suffix,
 * loaded by reflection, and falls back to a default. The other methods describe the resource and
 * build its configuration form, whose SERVICE key the URL and table-name actions read.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.share.adapter.db.compat.CompatOCIDatabaseConnectionFactory;
import com.zenlatix.ds.dp.share.adapter.db.compat.JDBCActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.UsernameAsSchema;
import com.zenlatix.ds.dp.share.adapter.db.compat.XAActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.UserConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class CompatOracleOciConnectionResourceFactory extends CompatOCIDatabaseConnectionFactory {

    public static final String KEY_SERVICE = "SERVICE";
    private static final String KEY_GET_RESULT_VALUE = "GET_RESULT_VALUE";
    private static final String KEY_ENABLE_CHARSET_CONSTRAINT = "ENABLE_CHARSET_CONSTRAINT";

    public CompatOracleOciConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
        super(context);

        // Any value below 1, including the 0 passed here as the second argument, leaves
        // CompatOracleGetTableNames at its default cap of 500.
        int tableLimit = getPropertyAsInt("action.gettablenames", 0);
        getPropertyAsInt("action.getprocedurenames", 0);

        // General Action
        JDBCActionHolder jdbcHolder = getJDBCActionHolder();
        jdbcHolder.setGetDriverNameAction(new CompatOracleGetDriverAction());
        jdbcHolder.setGetToConnectionURLAction(new CompatOracleOciToConnectionURLAction());
        jdbcHolder.setGetUniqueKeysAction(OracleGetUniqueKeys.getInstance());
        jdbcHolder.setGetCheckConstraintsAction(OracleGetCheckConstraints.getInstance());
        // Each holder gets its own result-value instance, so the property lookup and reflective
        // load run twice, once here and once for the XA holder.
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
        jdbcHolder.setGetTableNamesAction(new CompatOracleGetTableNames(tableLimit));

        // XA Action
        XAActionHolder xaHolder = getXAActionHolder();
        // The XA holder differs only in these two actions: an XA data source class name, and a URL
        // builder that returns null when the service is empty.
        xaHolder.setGetDriverNameAction(new CompatOracleXAOciGetDriverAction());
        xaHolder.setGetToConnectionURLAction(new CompatOracleXAOciToConnectionURLAction());
        xaHolder.setGetUniqueKeysAction(OracleGetUniqueKeys.getInstance());
        xaHolder.setGetCheckConstraintsAction(OracleGetCheckConstraints.getInstance());
        xaHolder.setGetResultValueAction(getOracleGetResultValueAction(context));
        xaHolder.setGetDatabaseCatlog(new OracleGetDatabaseCatalog());
        xaHolder.setGetSchema(new UsernameAsSchema());
        xaHolder.setSetPreparedStatementParamAction(new OracleSetPreparedStatementParam());
        xaHolder.setGetResultSQLTypeAction(new OracleGetResultSQLType());
        xaHolder.setUppcaseTableNameIfNecessaryAction(new OracleUppercaseTableNameIfNecessaryAction());
        xaHolder.setGetJoinModelAction(new OracleGetJoinModel());
        xaHolder.setIsBatchSupportedForAction(new OracleIsBatchSupportedFor());
        xaHolder.setGetBatchSizeAction(new OracleGetBatchSize());

        xaHolder.setCheckAvailabilityAction(new OracleCheckConnectionAvailability());
        // Each holder has its own table-name action with the same cap, so calling setLimit on one
        // does not change the other.
        xaHolder.setGetTableNamesAction(new CompatOracleGetTableNames(tableLimit));
    }

    @Override
    public String getResourceName() {
        return "jdbc_oci_connection";
    }

    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        meta.setLabel(MigrationUtil.toCompatResourceDisplayName(Messages.getString("CompatOracleOciConnectionResourceFactory.6"))); //$NON-NLS-1$
        meta.setDefaultType("globalresource");
        meta.setPoolSupported(true);
        return meta;
    }

    @Override
    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) throws Exception {

        // The form stores its fields under SERVICE, USER, PASSWORD and XACONNECTION. The URL
        // builders and CompatOracleXAGetTableNamesAction look up the service through KEY_SERVICE,
        // so that key and this field must stay in step.
        ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

        SystemIdentifierConstraint service = new SystemIdentifierConstraint();
        UserConstraint user = new UserConstraint(true);
        PasswordConstraint password = new PasswordConstraint(false);
        // The XA check box is optional and starts unchecked, with the string false as its initial
        // value.
        CheckBox isXA = new CheckBox();
        isXA.setRequired(false);
        isXA.setInitialValue("false");
        isXA.setDescription("XAConnection");

        service.setLabel(Messages.getString("CompatOracleOciConnectionResourceFactory.9")); //$NON-NLS-1$
        // Each field gets a different one-letter shortcut: s, u, p and x.
        service.setShortcut("s");
        user.setLabel(Messages.getString("CompatOracleOciConnectionResourceFactory.11")); //$NON-NLS-1$
        user.setShortcut("u");
        password.setLabel(Messages.getString("CompatOracleOciConnectionResourceFactory.13")); //$NON-NLS-1$
        password.setShortcut("p");
        isXA.setLabel(Messages.getString("CompatOracleOciConnectionResourceFactory.15")); //$NON-NLS-1$
        isXA.setShortcut("x");

        configurator.addSimpleParameter(KEY_SERVICE, service);
        configurator.addSimpleParameter("USER", user);
        configurator.addSimpleParameter("PASSWORD", password);
        configurator.addSimpleParameter("XACONNECTION", isXA);

        // The connect-test action parameter and its handler are registered under the same
        // CONNECT_TEST key, which links the button to the handler.
        configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
        configurator.setActionHandler("CONNECT_TEST", new CompatOCIDatabaseConnectionFactory.ConnectTestActionHandler(conf, context));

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
