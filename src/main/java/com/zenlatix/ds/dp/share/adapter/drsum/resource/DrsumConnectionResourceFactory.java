/*
 * Builds the settings form and the connection test for a Dr.Sum EA Server resource.
 * createResourceConfigurator registers five simple parameters (host, port, database, user and
 * password), each with a label and a shortcut, and then calls setupParameters to add the
 * CONNECT_TEST action. When that action runs, its handler reads the saved values back from the
 * ResourceConfiguration, turns the password into plain text and the port into an int, and passes
 * them to the abstract doConnectTest. Subclasses supply doConnectTest and getVersion. getVersion
 * feeds the text that informationMessage builds.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.resource;

import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.HostConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PortConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.UserConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public abstract class DrsumConnectionResourceFactory extends DrSumResourceFactoryImpl {

	private static final String DRSUM_EASERVER = "Dr.Sum EA Server";

	@Override
	public ResourceConfigurator createResourceConfigurator(final ResourceConfiguration conf, final ResourceContext context) throws Exception {
		final ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

		final HostConstraint host = new HostConstraint();
		final PortConstraint port = new PortConstraint();
		final SystemIdentifierConstraint service = new SystemIdentifierConstraint();
		final UserConstraint user = new UserConstraint(true);
		final PasswordConstraint password = new PasswordConstraint(false);

		host.setLabel(Messages.getString("HostNameConstraint.Label")); //$NON-NLS-1$
		host.setShortcut("s"); //$NON-NLS-1$
		port.setLabel(Messages.getString("PortConstraint.Label")); //$NON-NLS-1$
		port.setShortcut("o"); //$NON-NLS-1$
		// Same value as the port fallback in ConnectTestActionHandler.actionPerformed, so the
		// form's initial port and the test's default agree.
		port.setInitialValue("6001"); //$NON-NLS-1$
		service.setLabel(Messages.getString("DatabaseNameConstraint.Label")); //$NON-NLS-1$
		service.setShortcut("d"); //$NON-NLS-1$
		user.setLabel(Messages.getString("UserNameConstraint.Label")); //$NON-NLS-1$
		user.setShortcut("u"); //$NON-NLS-1$
		password.setLabel(Messages.getString("PasswordConstraint.Label")); //$NON-NLS-1$
		password.setShortcut("p"); //$NON-NLS-1$

		// These keys are the ones ConnectTestActionHandler reads back from the configuration, so a
		// rename has to be made in both places.
		configurator.addSimpleParameter("HOST", host); //$NON-NLS-1$
		configurator.addSimpleParameter("PORT", port); //$NON-NLS-1$
		configurator.addSimpleParameter("DB_SERVICE", service); //$NON-NLS-1$
		configurator.addSimpleParameter("USER", user); //$NON-NLS-1$
		configurator.addSimpleParameter("PASSWORD", password); //$NON-NLS-1$

		// Runs after the five simple parameters are registered; an override that does not call
		// super drops the connect-test action and its handler.
		setupParameters(configurator, conf);

		return configurator;
	}

	protected void setupParameters(final ResourceConfigurator configurator, final ResourceConfiguration conf) {
		configurator.addActionParameter(createConnectTestActionParameter());

		// The handler is registered under the same name that createConnectTestActionParameter
		// gives the ActionParameter.
		configurator.setActionHandler("CONNECT_TEST", new ConnectTestActionHandler(conf)); //$NON-NLS-1$
	}

	protected ActionParameter createConnectTestActionParameter() {
		final ConnectTestAction constraint = new ConnectTestAction();
		return new ActionParameter("CONNECT_TEST", constraint);
	}

	protected abstract String getVersion();

	/**
	 * Perform Connect Test process.
	 * 
	 * @param host
	 * @param port
	 * @param dbService
	 * @param user
	 * @param password
	 * @param conf
	 * @return The test result.
	 * @throws Exception
	 */
	protected abstract ParameterActionResponse doConnectTest(final String host, final int port, final String dbService, final String user, final String password, final ResourceConfiguration conf) throws Exception;

	/**
	 * Holds the ResourceConfiguration passed in at creation and reads every value from it; the
	 * configurator argument of actionPerformed is not used.
	 */
	protected class ConnectTestActionHandler implements ParameterActionHandler {

		private final ResourceConfiguration conf;

		/**
		 * The constructor.
		 * 
		 * @param conf
		 */
		public ConnectTestActionHandler(final ResourceConfiguration conf) {
			this.conf = conf;
		}

		@Override
		public ParameterActionResponse actionPerformed(final Object arg, final ParameterObject parameter, final Configurator configurator) throws Exception {

			// toString is called directly on what getValue returns for HOST, PORT, DB_SERVICE and
			// USER, so each of these must have a value.
			final String hostName = conf.getValue("HOST").toString(); //$NON-NLS-1$
			final String strPort = conf.getValue("PORT").toString(); //$NON-NLS-1$
			final String databaseName = conf.getValue("DB_SERVICE").toString(); //$NON-NLS-1$
			final String user = conf.getValue("USER").toString(); //$NON-NLS-1$
			final Configuration.Value passwordValue = conf.getValue("PASSWORD"); //$NON-NLS-1$
			String password = null;
			// An encrypted password is decrypted here, so doConnectTest always gets plain text.
			if (passwordValue.isEncrypted()) {
				password = passwordValue.decryptPassword();
			} else {
				password = passwordValue.toString();
			}

			// Falls back to 6001 when strPort is null; text that is not a number, such as "60a1",
			// makes parseInt throw NumberFormatException.
			int port = 6001;
			if (strPort != null) {
				port = Integer.parseInt(strPort);
			}

			return doConnectTest(hostName, port, databaseName, user, password, conf);
		}
	}

	@Override
	public ResourceMetaData getResourceMetaData(final ResourceContext context) throws Exception {
		final ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("DrsumConnectionResourceFactory.5")); //$NON-NLS-1$
		meta.setDefaultType("globalresource"); //$NON-NLS-1$
		// Declares that pooling is supported and also sets it disabled.
		meta.setPoolSupported(true);
		meta.setPoolDisabled(true);

		return meta;
	}

	@Override
	public String getResourceName() {
		return "drsumea"; //$NON-NLS-1$
	}

	/**
	 * Returns a newline, two localized lines, then "Dr.Sum EA Server (" + getVersion() + ")", each
	 * line ending in a newline; a null version is appended as the text "null".
	 */
	protected String informationMessage() {
		final String LF = "\n"; //$NON-NLS-1$

		final StringBuilder builder = new StringBuilder();

		final String databaseProductName = DRSUM_EASERVER;
		String databaseProductVer = null;
		builder.append(LF);
		databaseProductVer = getVersion();

		builder.append(Messages.getString("DrsumConnectionResourceFactory.11")).append(LF); //$NON-NLS-1$
		builder.append(Messages.getString("DrsumConnectionResourceFactory.4")).append(LF); //$NON-NLS-1$
		builder.append(databaseProductName).append(" (").append(databaseProductVer).append(")").append(LF); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		return builder.toString();
	}
}
