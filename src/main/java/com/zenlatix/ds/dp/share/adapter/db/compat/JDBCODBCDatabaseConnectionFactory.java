/*
 * Builds the configuration form for a database connection that can use either an ODBC driver type
 * or a proxy driver type. createResourceConfigurator adds the parameters in a fixed order, lets a
 * subclass insert its own through setupParameter, and wires up a connect-test action. HOST and
 * PORT start visible and required only when the stored DRIVER_TYPE is the proxy item.
 * DriverTypeObserver reapplies the same rule whenever DRIVER_TYPE changes, using the private init
 * helpers that the create methods also call.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.DriverTypeConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.HostConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PortConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.UserConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.jdbcproxy.driver.Driver;

public abstract class JDBCODBCDatabaseConnectionFactory extends
		JDBCDatabaseConnectionFactory {

	public final static String DB_SERVICE = "DB_SERVICE";

	public final static String KEY_DRIVER_TYPE = "DRIVER_TYPE";

	public final static String KEY_DATA_SOURCE_NAME = "DATA_SOURCE_NAME";

	/**
	 * One driver instance is created when the class loads and, being static, is shared by every
	 * factory and subclass.
	 */
	public final static java.sql.Driver JDBC_PROXY_DRIVER = new Driver();
	
	public JDBCODBCDatabaseConnectionFactory(DataProcessingModuleContext ctx)
			throws Exception {
		super(ctx);
	}

	public String getResourceName() {
		return "jdbc_odbc_connection";
	}

	/**
	 * A new configurator is built on each call. The observer is attached only after HOST and PORT
	 * are added, so its valueChanged can find both through getParameter.
	 */
	public ResourceConfigurator createResourceConfigurator(
			ResourceConfiguration conf, ResourceContext ctx) throws Exception {

		ResourceConfigurator configurator = new ResourceConfigurator(conf, ctx);

		configurator.addSimpleParameter(createDriverTypeParameter());
		configurator.addSimpleParameter(createHostParameter(conf));
		configurator.addSimpleParameter(createPortParameter(conf));
		configurator.addSimpleParameter(createServiceParameter());
		// Subclass parameters land between DB_SERVICE and USER in the add sequence.
		setupParameter(configurator);
		configurator.addSimpleParameter(createUserParameter());
		configurator.addSimpleParameter(createPasswordParameter());
		configurator.setObserver(KEY_DRIVER_TYPE, new DriverTypeObserver());
		configurator
				.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
		// The handler is registered under the same CONNECT_TEST name as the action parameter
		// above, which links the two.
		configurator.setActionHandler("CONNECT_TEST",
				new ConnectTestActionHandler(conf, ctx));
		return configurator;
	}

	/**
	 * Hook for subclasses to add their own parameters to the configurator; it runs once per
	 * createResourceConfigurator call.
	 */
	protected abstract void setupParameter(ResourceConfigurator cfg);

	protected SimpleParameter createDriverTypeParameter() {
		return new SimpleParameter(KEY_DRIVER_TYPE,
				new DriverTypeConstraint());
	}

	protected SimpleParameter createHostParameter(ResourceConfiguration conf) {
		HostConstraint host = new HostConstraint();
		host.setLabel(Messages.getString("JDBCODBCDatabaseConnectionFactory.4")); //$NON-NLS-1$
		host.setShortcut("s"); //$NON-NLS-1$

		// The ODBC item value is handed to toString as the fallback for the stored driver type.
		// With ODBC, the host field starts hidden and optional.
		String driverType = conf.getValue(KEY_DRIVER_TYPE).toString(
				DriverTypeConstraint.ITEM_ODBC.getValue());
		initHostParameter(host, driverType);

		return new SimpleParameter("HOST", host);
	}

	protected SimpleParameter createPortParameter(ResourceConfiguration conf) {
		PortConstraint port = new PortConstraint();
		// The initial value stays in place for both driver types; the driver type only switches
		// visibility and whether the field is required.
		port.setInitialValue("4412"); //$NON-NLS-1$
		port.setLabel(Messages.getString("JDBCODBCDatabaseConnectionFactory.7")); //$NON-NLS-1$
		port.setShortcut("o"); //$NON-NLS-1$

		String driverType = conf.getValue(KEY_DRIVER_TYPE).toString(
				DriverTypeConstraint.ITEM_ODBC.getValue());
		initPortParameter(port, driverType);

		return new SimpleParameter("PORT", port);
	}

	protected SimpleParameter createServiceParameter() {
		SystemIdentifierConstraint service = new SystemIdentifierConstraint();
		service.setLabel(Messages.getString("JDBCODBCDatabaseConnectionFactory.9")); //$NON-NLS-1$
		service.setShortcut("d"); //$NON-NLS-1$
		return new SimpleParameter(DB_SERVICE, service);
	}

	protected SimpleParameter createUserParameter() {
		UserConstraint user = new UserConstraint(false);
		user.setLabel(Messages.getString("JDBCODBCDatabaseConnectionFactory.11")); //$NON-NLS-1$
		user.setShortcut("u"); //$NON-NLS-1$
		// USER is explicitly made optional, while PASSWORD below keeps whatever required setting
		// its constraint starts with.
		user.setRequired(false);
		return new SimpleParameter("USER", user);
	}

	protected SimpleParameter createPasswordParameter() {
		PasswordConstraint password = new PasswordConstraint(false);
		password.setLabel(Messages.getString("JDBCODBCDatabaseConnectionFactory.13")); //$NON-NLS-1$
		password.setShortcut("p"); //$NON-NLS-1$
		return new SimpleParameter("PASSWORD", password);
	}

	// initialize according to driver type
	private void initHostParameter(PropertyConstraint host, String driverType) {
		// A driver type that is neither the ODBC nor the proxy item leaves the constraint's
		// visible and required flags untouched; this includes null, since equals returns false for
		// it.
		if (DriverTypeConstraint.ITEM_ODBC.getValue().equals(driverType)) {
			host.setVisible(false);
			host.setRequired(false);
		} else if (DriverTypeConstraint.ITEM_PROXY.getValue().equals(driverType)) {
			host.setVisible(true);
			host.setRequired(true);
		}
	}

	// initialize according to driver type
	private void initPortParameter(PropertyConstraint port, String driverType) {
		// Same rule as for HOST: ODBC hides PORT and makes it optional, proxy shows it and makes
		// it required, and anything else changes nothing.
		if (DriverTypeConstraint.ITEM_ODBC.getValue().equals(driverType)) {
			port.setVisible(false);
			port.setRequired(false);
		} else if (DriverTypeConstraint.ITEM_PROXY.getValue().equals(driverType)) {
			port.setVisible(true);
			port.setRequired(true);
		}
	}

	/**
	 * Notified valueChanged events for the DRIVER_TYPE parameter, then I will
	 * update the HOST, PORT constraint parameters according to it's observed
	 * value.
	 */
	public class DriverTypeObserver implements ParameterObserver {

		/**
		 * Reads the new DRIVER_TYPE value, then updates the HOST and PORT constraints in place on
		 * the given configurator. Both parameters must be registered there, since a missing one
		 * would make getConstraint fail on null.
		 */
		public String[] valueChanged(ParameterObject po, Configurator cfg)
				throws Exception {
			SimpleParameter driverTypeParam = (SimpleParameter) po;
			String driverType = driverTypeParam.getCurrentValue();

			SimpleParameter hostParam = (SimpleParameter) cfg
					.getParameter("HOST");
			SimpleParameter portParam = (SimpleParameter) cfg
					.getParameter("PORT");

			initHostParameter(hostParam.getConstraint(), driverType);
			initPortParameter(portParam.getConstraint(), driverType);

			// Names exactly the two parameters whose constraints were just changed.
			return new String[] { "HOST", "PORT" };
		}
	}
}
