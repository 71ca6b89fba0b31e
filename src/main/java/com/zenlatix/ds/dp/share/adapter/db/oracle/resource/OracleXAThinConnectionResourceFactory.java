/*
 * Oracle thin-driver XA resource factory: the constructor plugs Oracle-specific action objects
 * into the XAConnectionResourceFactory base, and createResourceConfigurator builds the editing
 * form of host, port, SID, URL, edit-URL checkbox, user and password. The EDIT_URL checkbox
 * chooses between two modes. In one, host, port and SID are enabled and the URL is derived from
 * them; in the other, only the URL field is enabled and it is used as typed. EditUrlObserver flips
 * the enabled states when the checkbox changes. HostObserver, PortObserver and SidObserver each
 * keep the last value they saw and, when theirs differs, rewrite the URL parameter through
 * getSetURL.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.fw.util.HostName;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceConfigurationUtil;
import com.zenlatix.ds.dp.share.adapter.db.resource.XAConnectionResourceFactory;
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

public class OracleXAThinConnectionResourceFactory extends XAConnectionResourceFactory {
	public static final String KEY_SID = "SID";
	public static final String KEY_URL = "URL";
	public static final String KEY_EDIT_URL = "EDIT_URL";

	/**
	 * Registers the Oracle implementation of each pluggable step on the base factory through its
	 * setters: XA connection, table and procedure listing, catalog, join model, schema, column
	 * lookup, DECIMAL/BOOLEAN/TIME parameter binding, callable output handling and name escaping.
	 */
	public OracleXAThinConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);

		getPropertyAsInt("action.gettablenames", 0); //$NON-NLS-1$

		getPropertyAsInt("action.getprocedurenames", 0); //$NON-NLS-1$

		super.setGetXAConnectionAction(new OracleXAThinToConnectionAction());

		super.setGetTableNamesAction(new OracleXAGetTableNamesAction());

		super.setGetProcedureNamesAction(new OracleGetProcedureNamesAction());

		super.setGetProcedureParametersAction(new OracleGetProcedureParametersAction());

		super.setGetDatabaseCatalogAction(new OracleGetDatabaseCatalogAction());

		super.setGetJoinModelAction(new OracleGetJoinModelAction());

		super.setGetSchemaAction(new OracleGetSchemaAction());

		super.setUppercaseTableNameIfNecessaryAction(new OracleUppercaseTableNameIfNecessary());

		super.setCheckAvailabilityAction(new OracleCheckConnAvailability());

		super.setGetColumnObjectsAction(new OracleGetColumnObjectsAction());

		this.setGetResultColumnJDBCTypeAction(new OracleGetResultColumnJDBCTypeAction());
		this.setSetPreparedStatementParamAction_DECIMAL(new OracleSetPreparedStatementParamAction_DECIMAL());
		this.setSetPreparedStatementParamAction_BOOLEAN(new OracleSetPreparedStatementParamAction_BOOLEAN());
		this.setSetPreparedStatementParamAction_TIME(new OracleSetPreparedStatementParamAction_TIME());

		this.setGetCallableOutputValueAction(new OracleGetCallableOutputValueAction());
		this.setEscapeTableNameAction(new OracleEscapeTableNameAction());
		this.setEscapeTableColumnNameAction(new OracleEscapeTableColumnNameAction());
		this.setCreateProcedureInputValues(new OracleCreateProcedureInputValuesAction());
		this.setCreateProcedureOutputValues(new OracleCreateProcedureOutputValuesAction());
		this.setToCallableOutputDSTypes(new OracleToCallableOutputDSTypesAction());
	}

	@Override
	public String getResourceName() {
		return "xa_thin_connection"; //$NON-NLS-1$
	}

	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		// Every context gets the same metadata: default type "globalresource", pooling supported,
		// and a label from the message bundle.
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("OracleXAThinConnectionResourceFactory.4")); //$NON-NLS-1$
		meta.setDefaultType("globalresource"); //$NON-NLS-1$
		meta.setPoolSupported(true);
		return meta;
	}

	@Override
	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context)
			throws Exception {

		// Builds one constraint per parameter, sets labels, shortcuts and enabled states from the
		// saved EDIT_URL mode, and registers them. It then adds the connection-test action and
		// attaches observers that keep the URL in step with host, port and SID edits.
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

		HostConstraint host = new HostConstraint();
		PortConstraint port = new PortConstraint();
		SystemIdentifierConstraint sid = new SystemIdentifierConstraint();
		URLConstraint url = new URLConstraint();
		UserConstraint user = new UserConstraint(true);
		PasswordConstraint password = new PasswordConstraint(false);

		host.setLabel(Messages.getString("OracleXAThinConnectionResourceFactory.5")); //$NON-NLS-1$
		host.setShortcut("s"); //$NON-NLS-1$
		// Host, port and SID are enabled only when the URL is not edited by hand, and the URL
		// field gets the opposite state, so at creation exactly one input path is active.
		host.setEnabled(!isEditUrl(conf));

		port.setLabel(Messages.getString("OracleXAThinConnectionResourceFactory.7")); //$NON-NLS-1$
		port.setShortcut("p"); //$NON-NLS-1$
		port.setInitialValue(Messages.getString("OracleXAThinConnectionResourceFactory.9")); //$NON-NLS-1$
		port.setEnabled(!isEditUrl(conf));

		sid.setLabel("SID"); //$NON-NLS-1$
		sid.setShortcut("i"); //$NON-NLS-1$
		sid.setEnabled(!isEditUrl(conf));

		url.setEnabled(isEditUrl(conf));
		// The URL field starts with the effective URL: the saved URL in edit mode, otherwise the
		// one assembled from host, port and SID.
		url.setInitialValue(getSetURL(conf));

		user.setLabel(Messages.getString("OracleXAThinConnectionResourceFactory.12")); //$NON-NLS-1$
		user.setShortcut("u"); //$NON-NLS-1$

		password.setLabel(Messages.getString("OracleXAThinConnectionResourceFactory.14")); //$NON-NLS-1$
		password.setShortcut("p"); //$NON-NLS-1$

		CheckBox editUrl = new CheckBox();
		editUrl.setLabel(Messages.getString("OracleXAThinConnectionResourceFactory.3"));
		editUrl.setShortcut("e");
		// The checkbox holds a string, "false" by default, which isEditUrl, getSetURL and
		// EditUrlObserver compare against Boolean's string forms.
		editUrl.setInitialValue(Boolean.FALSE.toString());
		editUrl.setIndentDepth(5);

		configurator.addSimpleParameter("HOST", host); //$NON-NLS-1$
		configurator.addSimpleParameter("PORT", port); //$NON-NLS-1$
		configurator.addSimpleParameter(KEY_SID, sid);
		configurator.addSimpleParameter(KEY_URL, url);
		configurator.addSimpleParameter(KEY_EDIT_URL, editUrl);
		configurator.addSimpleParameter("USER", user); //$NON-NLS-1$
		configurator.addSimpleParameter("PASSWORD", password); //$NON-NLS-1$

		// Adds a CONNECT_TEST button whose handler is the base class's ConnectTestActionHandler,
		// bound to this configuration and context.
		configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST")); //$NON-NLS-1$
		configurator.setActionHandler("CONNECT_TEST",
				new XAConnectionResourceFactory.ConnectTestActionHandler(conf, context));

		// Each observer receives the configuration now, so the host, port and SID observers start
		// from the saved values and react only to a later difference.
		configurator.setObserver(KEY_EDIT_URL, new EditUrlObserver());
		configurator.setObserver("HOST", new HostObserver(conf)); //$NON-NLS-1$
		configurator.setObserver("PORT", new PortObserver(conf)); //$NON-NLS-1$
		configurator.setObserver(KEY_SID, new SidObserver(conf));
		DBResourceConfigurationUtil.setupTableAndProceduresListConfigurators(this, configurator);
		return configurator;
	}

	/**
	 * Reads the saved EDIT_URL flag with "false" as the fallback passed to toString;
	 * Boolean.parseBoolean accepts "true" in any letter case and treats anything else as false.
	 */
	private boolean isEditUrl(ResourceConfiguration conf) {
		String editUrl = conf.getValue(KEY_EDIT_URL).toString(Boolean.FALSE.toString());
		return Boolean.parseBoolean(editUrl);
	}

	/**
	 * Reacts to checkbox changes by enabling either the host/port/SID trio or the URL field, never
	 * both.
	 */
	private class EditUrlObserver implements ParameterObserver {
		/**
		 * {@inheritDoc}
		 *
		 * @see com.zenlatix.ds.common.spi.param.ParameterObserver#valueChanged(com.zenlatix.ds.common.spi.param.ParameterObject,
		 *      com.zenlatix.ds.common.spi.param.Configurator)
		 */
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {

			SimpleParameter hostParam = (SimpleParameter) configurator.getParameter("HOST"); //$NON-NLS-1$
			SimpleParameter portParam = (SimpleParameter) configurator.getParameter("PORT"); //$NON-NLS-1$
			SimpleParameter sidParam = (SimpleParameter) configurator.getParameter(KEY_SID);
			SimpleParameter urlParam = (SimpleParameter) configurator.getParameter(KEY_URL);
			SimpleParameter editUrlParam = (SimpleParameter) parameter;

			String current = editUrlParam.getCurrentValue();
			// Only the exact string "true" switches to URL mode; null or any other value leaves
			// host, port and SID editable.
			boolean editUrl = Boolean.TRUE.toString().equals(current);
			hostParam.getConstraint().setEnabled(!editUrl);
			portParam.getConstraint().setEnabled(!editUrl);
			sidParam.getConstraint().setEnabled(!editUrl);
			urlParam.getConstraint().setEnabled(editUrl);
			// Reports the four parameters whose enabled state was just set; USER and PASSWORD are
			// left untouched.
			return new String[] { "HOST", "PORT", KEY_SID, KEY_URL }; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Caches the last host it has seen, seeded from the saved configuration, so a repeated
	 * notification with the same host causes no URL rewrite.
	 */
	private class HostObserver implements ParameterObserver {

		private String host = ""; //$NON-NLS-1$

		public HostObserver(ResourceConfiguration conf) {
			host = conf.getValue("HOST").toString(""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		/**
		 * {@inheritDoc}
		 *
		 * @see com.zenlatix.ds.common.spi.param.ParameterObserver#valueChanged(com.zenlatix.ds.common.spi.param.ParameterObject,
		 *      com.zenlatix.ds.common.spi.param.Configurator)
		 */
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			ResourceConfigurator rc = (ResourceConfigurator) configurator;
			ResourceConfiguration conf = rc.getConfiguration();

			SimpleParameter hostParam = (SimpleParameter) parameter;
			String currentHost = hostParam.getCurrentValue();
			// An unchanged host returns an empty array, meaning no dependent parameter was
			// updated. equals is called on the cached string, so a null current value counts as a
			// change.
			if (this.host.equals(currentHost)) {
				return new String[0];
			}

			// currentHost changed
			String url = getSetURL(conf);
			// The URL from getSetURL is built from the configurator's configuration, not from
			// currentHost, and is pushed into the URL parameter; in edit mode it is the stored URL
			// unchanged.
			SimpleParameter urlParam = (SimpleParameter) configurator.getParameter(KEY_URL);
			urlParam.setNewValue(url);
			// The new host is cached only after the URL update, so the next notification with this
			// same value is ignored.
			this.host = currentHost;

			return new String[] { KEY_URL };
		}
	}

	/**
	 * Same as HostObserver but for the port.
	 */
	private class PortObserver implements ParameterObserver {

		/**
		 * Last port seen, seeded from the saved PORT value and compared in valueChanged the same
		 * way HostObserver compares the host.
		 */
		private String port = ""; //$NON-NLS-1$

		public PortObserver(ResourceConfiguration conf) {
			this.port = conf.getValue("PORT").toString(""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		/**
		 * {@inheritDoc}
		 *
		 * @see com.zenlatix.ds.common.spi.param.ParameterObserver#valueChanged(com.zenlatix.ds.common.spi.param.ParameterObject,
		 *      com.zenlatix.ds.common.spi.param.Configurator)
		 */
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			ResourceConfigurator rc = (ResourceConfigurator) configurator;
			ResourceConfiguration conf = rc.getConfiguration();

			SimpleParameter portParam = (SimpleParameter) parameter;
			String currentPort = portParam.getCurrentValue();
			if (this.port.equals(currentPort)) {
				return new String[0];
			}

			// currentPort changed
			String url = getSetURL(conf);
			SimpleParameter urlParam = (SimpleParameter) configurator.getParameter(KEY_URL);
			urlParam.setNewValue(url);
			this.port = currentPort;
			return new String[] { KEY_URL };
		}
	}

	/**
	 * Same pattern for the SID: a changed SID rewrites the URL parameter and becomes the new
	 * cached value.
	 */
	private class SidObserver implements ParameterObserver {

		private String sid = ""; //$NON-NLS-1$

		public SidObserver(ResourceConfiguration conf) {
			this.sid = conf.getValue(KEY_SID).toString(""); //$NON-NLS-1$
		}

		/**
		 * {@inheritDoc}
		 *
		 * @see com.zenlatix.ds.common.spi.param.ParameterObserver#valueChanged(com.zenlatix.ds.common.spi.param.ParameterObject,
		 *      com.zenlatix.ds.common.spi.param.Configurator)
		 */
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			ResourceConfigurator rc = (ResourceConfigurator) configurator;
			ResourceConfiguration conf = rc.getConfiguration();

			SimpleParameter sidParam = (SimpleParameter) parameter;
			String currentSid = sidParam.getCurrentValue();
			if (this.sid.equals(currentSid)) {
				return new String[0];
			}

			String url = getSetURL(conf);
			SimpleParameter urlParam = (SimpleParameter) configurator.getParameter(KEY_URL);
			urlParam.setNewValue(url);
			this.sid = currentSid;
			return new String[] { KEY_URL };
		}
	}

	String getSetURL(ResourceConfiguration conf) {
		String editUrl = conf.getValue(KEY_EDIT_URL).toString(Boolean.FALSE.toString());
		if (Boolean.TRUE.toString().equals(editUrl)) {
			// In URL mode host, port and SID are ignored entirely.
			return conf.getValue(KEY_URL).toString();
		}
		StringBuilder sb = new StringBuilder("jdbc:oracle:thin:@"); //$NON-NLS-1$
		String host = conf.getValue("HOST").toString(); //$NON-NLS-1$
		sb.append(HostName.normalize(host));
		sb.append(":"); //$NON-NLS-1$
		String port = conf.getValue("PORT").toString(); //$NON-NLS-1$
		if (!port.equals("")) { //$NON-NLS-1$
			sb.append(port);
		}
		sb.append(":"); //$NON-NLS-1$
		String sid = conf.getValue(KEY_SID).toString();
		if (!sid.equals("")) { //$NON-NLS-1$
			sb.append(sid);
		}
		return sb.toString();
	}
}
