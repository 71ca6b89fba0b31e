/*
 * Describes a non-pooled Oracle thin-driver JDBC resource and builds its settings form. The
 * constructor installs Oracle-specific actions into the inherited JDBC factory.
 * createResourceConfigurator then registers host, port, SID, URL, a URL-edit switch, user,
 * password and a connection-test action. An observer on the URL-edit switch moves editability
 * between the address fields and the URL field. One observer each for host, port and SID
 * regenerates the URL field through the factory's URL action whenever its field differs from the
 * last value it saw. Each of these three observers keeps its own last-seen value, seeded from the
 * stored configuration.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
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
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class OracleThinConnectionResourceFactory extends JDBCConnectionResourceFactory {
	
	/**
	 * These keys are shared with OracleThinToConnectionURLAction, which reads SID, URL and
	 * EDIT_URL from the configuration under the same names.
	 */
	public static final String KEY_SID = "SID"; 
	public static final String KEY_URL = "URL";
	public static final String KEY_EDIT_URL = "EDIT_URL";
	
	
	/**
	 * Replaces the inherited default actions with Oracle ones. Later calls in this class, such as
	 * getToConnectionURLAction, use whatever these setters installed.
	 */
	public OracleThinConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
        super(context);
        
        setGetDriverAction(new OracleGetDriverAction(context));
        setToConnectionURLAction(new OracleThinToConnectionURLAction());
        setGetTableNamesAction(new OracleGetTableNamesAction());
        setGetProcedureNamesAction(new OracleGetProcedureNamesAction());
        setGetProcedureParametersAction(new OracleGetProcedureParametersAction());
        setGetDatabaseCatalogAction(new OracleGetDatabaseCatalogAction());
        setGetJoinModelAction(new OracleGetJoinModelAction());
        setGetSchemaAction(new OracleGetSchemaAction());
        setUppercaseTableNameIfNecessaryAction(new OracleUppercaseTableNameIfNecessary());
        setCheckAvailabilityAction(new OracleCheckConnAvailability());
        setGetColumnObjectsAction(new OracleGetColumnObjectsAction());
        setGetResultColumnJDBCTypeAction(new OracleGetResultColumnJDBCTypeAction());
        setSetPreparedStatementParamAction_DECIMAL(new OracleSetPreparedStatementParamAction_DECIMAL());
        setSetPreparedStatementParamAction_BOOLEAN(new OracleSetPreparedStatementParamAction_BOOLEAN());
        setSetPreparedStatementParamAction_TIME(new OracleSetPreparedStatementParamAction_TIME());
        setGetCallableOutputValueAction(new OracleGetCallableOutputValueAction());
        setGetPrimaryKeysAction(new OracleGetPrimaryKeysAction());
    	setGetUniqueKeysAction(new OracleGetUniqueKeysAction());
        setEscapeTableNameAction(new OracleEscapeTableNameAction());
        setEscapeTableColumnNameAction(new OracleEscapeTableColumnNameAction());
		setToCallableOutputDSTypes(new OracleToCallableOutputDSTypesAction());
		setCreateProcedureInputValues(new OracleCreateProcedureInputValuesAction());
		setCreateProcedureOutputValues(new OracleCreateProcedureOutputValuesAction());
    }
	
	public String getResourceName() {
        return "jdbc_thin_connection";
    }

	/**
	 * Pooling is marked both unsupported and disabled, and the default type is globalresource. The
	 * label comes from the message bundle.
	 */
	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        
        meta.setLabel(Messages.getString("OracleThinConnectionResourceFactory.4"));
        meta.setDefaultType("globalresource");
        meta.setPoolSupported(false);
        meta.setPoolDisabled(true);
        
        return meta;
    }
	
	/**
	 * Each call builds a fresh configurator with new constraint and observer instances, so the
	 * observers' last-seen values belong to one form and are not shared between forms.
	 */
	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) 
    	throws Exception {
		
        ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
        
        HostConstraint host = new HostConstraint();
        PortConstraint port = new PortConstraint();
        SystemIdentifierConstraint sid = new SystemIdentifierConstraint();
        URLConstraint url = new URLConstraint();
        UserConstraint user = new UserConstraint(false);
        PasswordConstraint password = new PasswordConstraint(false);
        
        CheckBox editUrl = new CheckBox();
        editUrl.setLabel(Messages.getString("OracleThinConnectionResourceFactory.1"));
        editUrl.setShortcut("e");
        // The initial value "false" matches the default that isEditUrl falls back to when EDIT_URL
        // is missing.
        editUrl.setInitialValue("false");
        editUrl.setIndentDepth(5);
        
        host.setLabel(Messages.getString("OracleThinConnectionResourceFactory.5"));
        host.setShortcut("s");
        // Host, port and SID are editable only while URL editing is off, and the URL field only
        // while it is on. This way exactly one way of setting the address is open when the form
        // appears.
        host.setEnabled(!isEditUrl(conf));
        
        port.setLabel(Messages.getString("OracleThinConnectionResourceFactory.7"));
        port.setShortcut("o");
        // Port starts as 1521 until another value is entered.
        port.setInitialValue("1521");
        port.setEnabled(!isEditUrl(conf));
        
        sid.setLabel(KEY_SID);
        sid.setShortcut("i");
        sid.setEnabled(!isEditUrl(conf));
        
        url.setEnabled(isEditUrl(conf));
        // Pre-fills the URL from the current configuration; OracleThinToConnectionURLAction
        // ignores the null factory argument. With EDIT_URL set to "true" this echoes the stored
        // URL; otherwise it assembles one from host, port and SID.
        url.setInitialValue(this.getToConnectionURLAction().run(conf, context, null));
        
        user.setLabel(Messages.getString("OracleThinConnectionResourceFactory.12"));
        user.setShortcut("u");
        
        password.setLabel(Messages.getString("OracleThinConnectionResourceFactory.14"));
        password.setShortcut("p");
        
        
        // The observers below fetch parameters by these keys, as does
        // OracleThinToConnectionURLAction. Renaming a key here needs the same change in both
        // places.
        configurator.addSimpleParameter("HOST", host);
        configurator.addSimpleParameter("PORT", port);
        configurator.addSimpleParameter(KEY_SID, sid);
        configurator.addSimpleParameter(KEY_URL, url);
        configurator.addSimpleParameter(KEY_EDIT_URL, editUrl);
        configurator.addSimpleParameter("USER", user);
        configurator.addSimpleParameter("PASSWORD", password);
        // The connection test is wired by name: the action parameter and its handler must both use
        // CONNECT_TEST.
        configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
        configurator.setActionHandler("CONNECT_TEST", new ConnectTestActionHandler(conf, context));
        // Each observer is attached to one key. The EDIT_URL observer changes enablement, while
        // the host, port and SID observers only refresh the URL.
        configurator.setObserver(KEY_EDIT_URL, new EditUrlObserver());
        configurator.setObserver("HOST", new HostObserver(conf));
        configurator.setObserver("PORT", new PortObserver(conf));
        configurator.setObserver(KEY_SID, new SidObserver(conf));
        
        // The shared table and procedure list parameters are added last, through
        // DBResourceConfigurationUtil.
        DBResourceConfigurationUtil.setupTableAndProceduresListConfigurators(this, configurator);
        
        return configurator;
    }
    
	/**
	 * A missing EDIT_URL reads as "false". Boolean.parseBoolean then accepts "true" in any letter
	 * case and treats every other string as false.
	 */
	private boolean isEditUrl(ResourceConfiguration conf) {
		String editUrl = conf.getValue(KEY_EDIT_URL).toString("false");
		return Boolean.parseBoolean(editUrl);
	}

    /**
     * Runs when the URL-edit switch changes, moving editability between the three address fields
     * and the URL field.
     */
    private class EditUrlObserver implements ParameterObserver {

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter hostParam = (SimpleParameter)configurator.getParameter("HOST");
            SimpleParameter portParam = (SimpleParameter)configurator.getParameter("PORT");
            SimpleParameter sidParam = (SimpleParameter)configurator.getParameter(KEY_SID);
            SimpleParameter urlParam = (SimpleParameter)configurator.getParameter(KEY_URL);
            
            SimpleParameter editUrlParam = (SimpleParameter)parameter;
            String current = editUrlParam.getCurrentValue();
            // Unlike isEditUrl, this compares against the exact lowercase string "true", so a
            // value such as "TRUE" counts as off here.
            boolean editUrl = Boolean.TRUE.toString().equals(current);
            
            hostParam.getConstraint().setEnabled(!editUrl);
            portParam.getConstraint().setEnabled(!editUrl);
            sidParam.getConstraint().setEnabled(!editUrl);
            urlParam.getConstraint().setEnabled(editUrl);
            
            // Returns all four keys so the configurator refreshes every field whose enabled state
            // was just set, whether or not that state actually changed.
            return new String[] { "HOST", "PORT", KEY_SID, KEY_URL };
        }
    }
    
    /**
     * Regenerates the URL field when HOST changes. The host field holds the last value acted on,
     * so repeated notifications with the same text do nothing.
     */
    private class HostObserver implements ParameterObserver {
        private String host = "";
        
        public HostObserver(ResourceConfiguration conf) {
            // Seeded from the stored configuration, so the first notification rebuilds the URL
            // only if the host differs from what was saved. A missing HOST counts as an empty
            // string.
            host = conf.getValue("HOST").toString("");
        }

        public String[] valueChanged(ParameterObject parameter, Configurator configurator)
                throws Exception {
            ResourceConfigurator rc = (ResourceConfigurator)configurator;
            ResourceConfiguration conf = rc.getConfiguration();
            ResourceContext context = rc.getContext();
            SimpleParameter hostParam = (SimpleParameter)parameter;
            String currentHost = hostParam.getCurrentValue();
            
            
            // Same value as last time: the empty array reports that no other parameter was
            // touched.
            if (host.equals(currentHost)) {
                return new String[0]; 
            }
            else {
                // The URL is rebuilt from the configurator's configuration, not from currentHost
                // directly, through the factory's URL action with a null factory argument.
                String url = getToConnectionURLAction().run(conf, context, null);
                SimpleParameter urlParam = (SimpleParameter)configurator.getParameter(KEY_URL);
                urlParam.setNewValue(url);
                // The cached host is updated only after the URL field is set, so if building the
                // URL throws, the next notification tries again.
                this.host = currentHost;
                return new String[] { KEY_URL };
            }
            
           
        }

        
    }
    
    /**
     * Same as HostObserver but for PORT.
     */
    private class PortObserver implements ParameterObserver {
        /**
         * Last PORT value acted on, seeded from the configuration in the constructor. A missing
         * PORT counts as empty.
         */
        private String port = "";
        
        public PortObserver(ResourceConfiguration conf) {
            port = conf.getValue("PORT").toString("");
        }

        public String[] valueChanged(ParameterObject parameter, Configurator configurator)
                throws Exception {
            ResourceConfigurator rc = (ResourceConfigurator)configurator;
            ResourceConfiguration conf = rc.getConfiguration();
            ResourceContext context = rc.getContext();
            SimpleParameter portParam = (SimpleParameter)parameter;
            String currentPort = portParam.getCurrentValue();
            
            if (port.equals(currentPort)) {
                return new String[0]; 
            }
            else {
                String url = getToConnectionURLAction().run(conf, context, null);
                SimpleParameter urlParam = (SimpleParameter)configurator.getParameter(KEY_URL);
                urlParam.setNewValue(url);
                this.port = currentPort;
                return new String[] { KEY_URL };
            }
            
           
        }

        
    }
    
    /**
     * Follows the same pattern as the host and port observers, for SID. It compares against the
     * last SID seen and, when they differ, rewrites the URL field and reports only KEY_URL as
     * changed.
     */
    private class SidObserver implements ParameterObserver {
        private String sid = "";
        
        public SidObserver(ResourceConfiguration conf) {
            // A missing SID counts as empty, so a saved configuration without one triggers a URL
            // rebuild as soon as a non-empty SID is reported.
            sid = conf.getValue(KEY_SID).toString("");
        }

        public String[] valueChanged(ParameterObject parameter, Configurator configurator)
                throws Exception {
            ResourceConfigurator rc = (ResourceConfigurator)configurator;
            ResourceConfiguration conf = rc.getConfiguration();
            ResourceContext context = rc.getContext();
            SimpleParameter sidParam = (SimpleParameter)parameter;
            String currentSid = sidParam.getCurrentValue();
            
            
            if (sid.equals(currentSid)) {
                return new String[0]; 
            }
            else {
                String url = getToConnectionURLAction().run(conf, context, null);
                SimpleParameter urlParam = (SimpleParameter)configurator.getParameter(KEY_URL);
                urlParam.setNewValue(url);
                this.sid = currentSid;
                return new String[] { KEY_URL };
            }
            
           
        }

        
    }
}
