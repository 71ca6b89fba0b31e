/*
 * Base factory for SQL Server JDBC connection resources. The constructor installs SQL
 * Server-specific actions in the parent, and createResourceConfigurator builds the settings form:
 * host, port, database, Windows authentication, user, password and a connection test. The saved
 * Windows authentication flag sets the first enabled state of the user and password fields. An
 * observer on the checkbox then toggles that state whenever the box changes.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.HostConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PortConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.UserConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

/**
 * <p>
 * SQL Server Connection을 위한 Resource Adapter
 * </p>
 */
public abstract class SQLServerConnectionResourceFactory extends
		JDBCConnectionResourceFactory {

	/**
	 * Configuration key for the database name. The URL builder reads the same DB_NAME literal to
	 * add DatabaseName.
	 */
	public static final String DB_NAME = "DB_NAME";

	/**
	 * Key shared by the checkbox, its observer and isWindowsAuthentication; the URL builder reads
	 * the same literal to add integratedSecurity.
	 */
	public static final String WINDOWS_AUTHENTICATION = "WINDOWS_AUTHENTICATION";

	/**
	 * The setters run after super(context), so these SQL Server actions take effect over any the
	 * parent constructor may have set.
	 */
	public SQLServerConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);

		setGetTableNamesAction(new SQLServerGetTableNamesAction());
		setCheckAvailabilityAction(new SQLServerCheckConnAvailabilityAction());
		setGetColumnObjectsAction(new SQLServerGetColumnObjectsAction());
		setGetResultColumnJDBCTypeAction(new SQLServerGetResultColumnJDBCTypeAction());
		setGetProcedureNamesAction(new SQLServerGetProcedureNamesAction());
		setGetProcedureParametersAction(new SQLServerGetProcedureParametersAction());
		setGetCallableOutputValueAction(new SQLServerGetCallableOutputValueAction());
		setGetPrimaryKeysAction(new SQLServerGetPrimaryKeysAction());
		setGetUniqueKeysAction(new SQLServerGetUniqueKeysAction());
		setEscapeTableNameAction(new SQLServerEscapeTableNameAction());
		setEscapeTableColumnNameAction(new SQLServerEscapeTableColumnNameAction());
        // The fetch-size action is the only one that receives the module context.
        setGetFetchSizeAction(new SQLServerGetFetchSizeAction(context));
        setGetResultSetConcurrencyAction(new SQLServerGetResultSetConcurrencyAction());
	}

	/**
	 * Resource의 Name을 반환한다.
	 */
	public String getResourceName() {
		return "jdbc_thin_connection";
	}

	/**
	 * <p>
	 * SQL Server Resource 설정을 위한 클래스를 생성한다.
	 * </P>
	 */
	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

		HostConstraint host = new HostConstraint();
		PortConstraint port = new PortConstraint();
		SystemIdentifierConstraint database = new SystemIdentifierConstraint();
		// Per the flags passed, the user constraint is built with true and the password constraint
		// with false.
		UserConstraint user = new UserConstraint(true);
		PasswordConstraint password = new PasswordConstraint(false);

		host.setLabel(Messages.getString("SQLServerConnectionResourceFactory.4")); //$NON-NLS-1$
		host.setShortcut("s");

		port.setLabel(Messages.getString("SQLServerConnectionResourceFactory.6")); //$NON-NLS-1$
		port.setShortcut("o");
		port.setInitialValue("1433");

		database.setLabel(Messages.getString("SQLServerConnectionResourceFactory.9")); //$NON-NLS-1$
		database.setShortcut("d");
		// The database entry is optional; when DB_NAME stays empty, the URL builder adds no
		// DatabaseName.
		database.setRequired(false);

		user.setLabel(Messages.getString("SQLServerConnectionResourceFactory.11")); //$NON-NLS-1$
		user.setShortcut("u");
		// This is only the starting state from the saved flag. Later changes to the checkbox are
		// applied by WindowsAuthenticationObserver.
		user.setEnabled(!isWindowsAuthentication(conf));

		password.setLabel(Messages.getString("SQLServerConnectionResourceFactory.13")); //$NON-NLS-1$
		password.setShortcut("p");
		password.setEnabled(!isWindowsAuthentication(conf));

		configurator.addSimpleParameter("HOST", host);
		configurator.addSimpleParameter("PORT", port);
		configurator.addSimpleParameter(DB_NAME, database);

		// Registering the checkbox here puts it after DB_NAME and before USER and PASSWORD in the
		// order parameters are added.
		setWindowsAuthentication(configurator);

		configurator.addSimpleParameter("USER", user);
		configurator.addSimpleParameter("PASSWORD", password);

		// The action parameter and its handler share the CONNECT_TEST key, which ties the handler
		// to that action.
		configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
		configurator.setActionHandler("CONNECT_TEST", new ConnectTestActionHandler(conf, context));

		return configurator;
	}

	/**
	 * <p>
	 * Resource MetaData를 반환한다.
	 * </P>
	 */
	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		// The label comes from Messages; the resource is marked poolable, with globalresource as
		// its default type.
		ResourceMetaData meta = new ResourceMetaData(this, context);

		meta.setLabel(Messages.getString("SQLServerConnectionResourceFactory.15")); //$NON-NLS-1$
		meta.setDefaultType("globalresource");
		meta.setPoolSupported(true);

		return meta;
	}

	/**
	 * Reads the saved flag with false as the fallback, so when the flag is not set, user and
	 * password start enabled.
	 */
	private boolean isWindowsAuthentication(ResourceConfiguration conf) {
		return conf.getValue(WINDOWS_AUTHENTICATION).toBoolean(false);
	}

	/**
	 * Protected, so a subclass may override how the flag is presented. The checkbox starts with
	 * the text false, and the observer is registered under the same key so that changes to it
	 * reach WindowsAuthenticationObserver.
	 */
	protected void setWindowsAuthentication(ResourceConfigurator configurator) {
		CheckBox windowsAuthentication = new CheckBox();

		windowsAuthentication.setLabel(Messages.getString("SQLServerConnectionResourceFactory.17")); //$NON-NLS-1$
		windowsAuthentication.setShortcut("w");
		windowsAuthentication.setInitialValue(Boolean.FALSE.toString());

		configurator.addSimpleParameter(WINDOWS_AUTHENTICATION, windowsAuthentication);
		configurator.setObserver(WINDOWS_AUTHENTICATION, new WindowsAuthenticationObserver());
	}

	/**
	 * Inner class. On each change it reads the checkbox's current text and enables USER and
	 * PASSWORD only when that text is not exactly true.
	 */
	private class WindowsAuthenticationObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject po, Configurator configurator) throws Exception {
			SimpleParameter user = (SimpleParameter)configurator.getParameter("USER");
			SimpleParameter password = (SimpleParameter)configurator.getParameter("PASSWORD");

			SimpleParameter windowsAuthentication = (SimpleParameter)po;
			String current = windowsAuthentication.getCurrentValue();

			// The comparison is case-sensitive: only the exact string true counts. TRUE, false or
			// null all leave the user and password fields enabled.
			boolean windowsAuthenticationValue = Boolean.TRUE.toString().equals(current);

			user.getConstraint().setEnabled(!windowsAuthenticationValue);
			password.getConstraint().setEnabled(!windowsAuthenticationValue);

			// Returns the keys of the two parameters whose enabled state it just set.
			return new String[] { "USER", "PASSWORD" };
		}
	}
}
