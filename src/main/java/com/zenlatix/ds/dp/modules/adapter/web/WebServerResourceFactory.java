/*
 * Defines the web_server resource type: its metadata with pooling switched off, a configurator
 * offering PROTOCOL, HOST and PORT parameters and a CONNECT_TEST action, and WebServerResource
 * instances. The connect test builds a base URL from the resource configuration with the same
 * protocol, host and default-port rules as WebContext. It reports the outcome as a dialog response
 * instead of throwing.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

class WebServerResourceFactory extends AbstractResourceFactory implements WebAdapterConstants {
	public static String KEY_RESOURCE_NAME = "WEB_RESOUCE";
	/**
	 * "[\\d]*" allows zero or more digits after "web", matching names such as
	 * "web_adapter:web_server" and "web12_adapter:web_server".
	 */
	static final String DEFAULT_CONNECTION_RESOURCE_NAME_REGEX = "web[\\d]*_adapter:web_server";
	private static final String RESOURCE_NAME = "web_server";

	public String getResourceName() {
		return RESOURCE_NAME;
	}

	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("WebServerResourceFactory.3")); //$NON-NLS-1$
		meta.setDefaultType("globalresource"); //$NON-NLS-1$
		meta.setPoolSupported(false);
		meta.setPoolDisabled(true);
		return meta;
	}

	/**
	 * The constraint an operation uses to require choosing a resource. RESOURCE_NAME serves as the
	 * name regex, and "web_server" contains no regex metacharacters, so it matches literally.
	 */
	static ResourceConstraint createResourceConstraint() {
		ResourceConstraint constraint = new ResourceConstraint();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("WebServerResourceFactory.4")); //$NON-NLS-1$
		constraint.setShortcut("o"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("WebServerResourceFactory.6")); //$NON-NLS-1$
		constraint.setResourceNameRegex(RESOURCE_NAME);
		return constraint;
	}

	/**
	 * The handler key "CONNECT_TEST" must equal the ActionParameter name added in
	 * createConnectTestActionParameter, or the action would have no handler.
	 */
	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
		addProtocolConstraint(configurator);
		addHostConstraint(configurator);
		addPortConstraint(configurator);
		createConnectTestActionParameter(configurator);
		configurator.setActionHandler("CONNECT_TEST", new TestActionHandler(conf, context));
		return configurator;
	}

	public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
		return new WebServerResource(conf, context);
	}

	protected void createConnectTestActionParameter(ResourceConfigurator configurator) {
		ConnectTestAction constraint = new ConnectTestAction();
		ActionParameter param = new ActionParameter("CONNECT_TEST", constraint);
		configurator.addActionParameter(param);
	}
	
	private void addProtocolConstraint(ResourceConfigurator configurator){
		// Either choice is lowercased by getProtocol, and getPort checks 80 only for HTTP and 443
		// for everything else.
		Item[] items = new Item[]{new Item("HTTP", "HTTP"), new Item("HTTPS", "HTTPS")};
		Multi constraint = new Multi();
		constraint.setItems(items);
		constraint.setLabel(Messages.getString("WebServerResourceFactory.9")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("WebServerResourceFactory.10")); //$NON-NLS-1$
		constraint.setShortcut("p"); //$NON-NLS-1$
		SimpleParameter parameter = new SimpleParameter("PROTOCOL", constraint);
		configurator.addSimpleParameter(parameter);
	}
	
	private void addHostConstraint(ResourceConfigurator configurator){
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("WebServerResourceFactory.11")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("WebServerResourceFactory.12")); //$NON-NLS-1$
		// Marked required in the configurator, and getHost also rejects an empty value when a URL
		// is built.
		constraint.setRequired(true);
		constraint.setShortcut("s"); //$NON-NLS-1$
		SimpleParameter parameter = new SimpleParameter("HOST", constraint);
		configurator.addSimpleParameter(parameter);
	}
	
	private void addPortConstraint(ResourceConfigurator configurator){
		NaturalNumberFillin constraint = new NaturalNumberFillin();
		constraint.setLabel(Messages.getString("WebServerResourceFactory.13")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("WebServerResourceFactory.14")); //$NON-NLS-1$
		// With allowMax and allowMin set, both bounds are inclusive, so valid ports are 1 through
		// 65535.
		constraint.setMaxValue(65535);
		constraint.setAllowMax(true);
		constraint.setMinValue(1);
		constraint.setAllowMin(true);
		constraint.setShortcut("o"); //$NON-NLS-1$
		SimpleParameter parameter = new SimpleParameter("PORT", constraint);
		configurator.addSimpleParameter(parameter);
	}
	
	/**
	 * Runs the connection test against the configuration it was created with, using the outer
	 * factory's getProtocol, getHost and getPort.
	 */
	private class TestActionHandler implements ParameterActionHandler {

		private final ResourceConfiguration conf;
		@SuppressWarnings("unused")
		private final ResourceContext context;
		public TestActionHandler(ResourceConfiguration conf, ResourceContext context){
			this.conf = conf;
			this.context = context;
		}
		
		/**
		 * The arg, parameter and configurator arguments are ignored. The success path builds
		 * DialogResponse(0). Both failure paths build DialogResponse(1), attach the throwable and
		 * return early.
		 */
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();

			URLConnection con = null;
			try {
				String port = getPort(conf);
				String url = null;
				if (port == null)
					url = getProtocol(conf) + "://" + getHost(conf) + "/";
				else
					url = getProtocol(conf) + "://" + getHost(conf) + ":" + getPort(conf) + "/";
				
				// For http and https URLs, connect() only opens the connection and reads no
				// response, so the test checks reachability rather than the HTTP status.
				URL u = new URL(url);
				con = u.openConnection();
				con.connect();
				DialogResponse dialogResponse = new DialogResponse(0);
				dialogResponse.setTitle(Messages.getString("WebServerResourceFactory.CONNECT_TEST_SUCCESS_TITLE")); //$NON-NLS-1$
				dialogResponse.setMessage(Messages.getString("WebServerResourceFactory.CONNECT_TEST_SUCCESS")); //$NON-NLS-1$
				response.setActionResponse(dialogResponse);
			} catch (UnknownHostException e) {
				// Raised when the host name cannot be resolved. The exception's message is
				// inserted into the localized unknown-host text.
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages.getString("WebServerResourceFactory.CONNECT_TEST_FAIL")); //$NON-NLS-1$
				dialogResponse.setThrowable(e);
				dialogResponse.setMessage(Messages.getString("WebServerResourceFactory.CONNECT_TEST_UNKNOWN_HOST", new String[]{e.getMessage()})); //$NON-NLS-1$
				response.setActionResponse(dialogResponse);
				return response;
			} catch (Throwable t) {
				// Catches every other failure, including an empty HOST from getHost, a malformed
				// URL and refused or timed-out connections. The raw message becomes the dialog
				// text.
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages.getString("WebServerResourceFactory.CONNECT_TEST_FAIL")); //$NON-NLS-1$
				dialogResponse.setThrowable(t);
				dialogResponse.setMessage(t.getMessage());
				response.setActionResponse(dialogResponse);
				return response;
			} finally {
				if (con != null) {
					con = null;
				}
				
			}
			return response;
		}
	}

	/**
	 * Same rule as WebContext.getProtocol: the protocol defaults to HTTP and is lowercased.
	 */
	private final String getProtocol(ResourceConfiguration conf) {
		String protocol = conf.getValue("PROTOCOL").toString("HTTP");
		return protocol.toLowerCase();
	}

	private final String getHost(ResourceConfiguration conf) throws Exception {
		String host = conf.getValue("HOST").toString();
		if (host == null || "".equals(host)){
			throw new InvalidPropertyConfigurationException(Messages.getString("WebServerResourceFactory.MSG_NO_HOST_SPECIFIED")); //$NON-NLS-1$
		}
		return host;
	}

	/**
	 * Same default-port rules as WebContext.getPort. For example, an unset PROTOCOL with PORT 80
	 * returns null because the protocol falls back to http, and HTTPS with 443 also returns null.
	 */
	final String getPort(ResourceConfiguration conf) {
		String port = conf.getValue("PORT").toString();

		if (port == null || port.equals(""))
			return null;
		else {
			String protocol = getProtocol(conf);
			if (protocol.equalsIgnoreCase("HTTP")) {
				if ("80".equals(port)) {
					return null;
				} else {
					return port;
				}
			} else if ("443".equals(port)) {
				return null;
			} else {
				return port;
			}
		}
	}

}
