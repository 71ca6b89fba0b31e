package com.zenlatix.ds.kernel.modules.connector.web;

import com.zenlatix.ds.common.fw.AlreadyStartedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.WebNames;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.servlet.Servlet;

import org.apache.catalina.Engine;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.LifecycleListener;
import org.apache.catalina.Wrapper;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.core.StandardHost;
import org.apache.catalina.loader.WebappLoader;
import org.apache.catalina.startup.ContextConfig;
import org.apache.catalina.startup.Tomcat;
import org.apache.coyote.ProtocolHandler;
import org.apache.coyote.http11.Http11NioProtocol;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.apache.tomcat.util.descriptor.web.WebXml;

/**
 * 
 * The module of WebContainer.
 * 
 */
public class DataSpiderWebContainerImpl implements DataSpiderWebContainer,
		ModuleService {

	/**
	 * The property file.
	 */
	private static final String PROPERTIES_NAME = "META-INF/webcontainer.properties";

	/**
	 * CONFIDENTIAL을 이용하기 위한 상수
	 */
	private static final String USER_CONSTRAINT_CONFIDENTIAL = "CONFIDENTIAL";

	/**
	 * Keystore file path.
	 */
	private static final String KEY_STORE = LocalSystem.getSystemDir("common")
			+ LocalSystem.getDSFileSeparater() + "classes"
			+ LocalSystem.getDSFileSeparater() + ".keystore";

	/**
	 * Port of WebContainer which has not set SSL; by default the server port of the settings
	 * (server.port of conf/boot.properties), where clients send their HTTP requests.
	 */
	private int port = LocalSystem.getServerPort();

	/**
	 * Port of using SSL.
	 */
	private int sslPort = 8443;

	/**
	 * Whether using SSL.
	 */
	private boolean useSSL;

	/**
	 * Key store password.
	 */
	private char[] storeRawPassword = "changeit".toCharArray();

	/**
	 * The module context.
	 */
	private ModuleContext context;

	/**
	 * The WebContainer context path.
	 */
	private final String dataspiderContextName = LocalSystem
			.getProductionContext();

	/**
	 * Tomcat's CATALINA_HOME directory.
	 */
	private String catalinaHome;

	/**
	 * Root app directory.
	 */
	private String rootDocBase;

	/**
	 * DataSpider Base Context App Directory.
	 */
	private String dataspiderDocBase;

	/**
	 * App directory.
	 */
	private String appBase;

	/**
	 * Work directory.
	 */
	private String work;

	/**
	 * Servlets of the DataSpider context.
	 */
	private final List<ServletInfo> servlets = new ArrayList<ServletInfo>();

	/**
	 * DataSpider Web Console Servlet.
	 */
	private final List<ServletInfo> webConsoleServlets = new ArrayList<ServletInfo>();

	/**
	 * DataSpider Web Studio Servlet.
	 */
	private final List<ServletInfo> relayServerServlets = new ArrayList<ServletInfo>();

	/**
	 * Tomcat.
	 */
	private Tomcat tomcat;

	/**
	 * DataSpider StandardContext
	 */
	private StandardContext dataspiderContext;

	/**
	 * WebConsole StandardContext
	 */
	private StandardContext wcContext;

	/**
	 * Web Studio StandardContext
	 */
	private StandardContext relayServerContext;

	/**
	 * WebContainer connector.
	 */
	private Connector connector;

	/**
	 * Connector handling SSL connection.
	 */
	private Connector sslConnector;

	/**
	 * License Manager.
	 */
	private LicenseManager licenseManager;
	
	/**
	 * {@inheritDoc}
	 */
	public int getPort() {
		return port;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setPort(int newPort) {
		// Writes the new value to the module attributes before the field, so it persists; the
		// running connector keeps its old port until the next startService.
		context.getAttributes().setInt("port", newPort);
		port = newPort;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getSSLPort() {
		return sslPort;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setSSLPort(int newPort) {
		// Only read by startService when SSL is enabled; an already running SSL connector keeps
		// its old port.
		context.getAttributes().setInt("sslport", newPort);
		sslPort = newPort;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean useSSL() {
		return useSSL;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setUseSSL(boolean useSSL) {
		context.getAttributes().setBoolean("ssl", useSSL);
		this.useSSL = useSSL;
	}

	/**
	 * {@inheritDoc}
	 */
	public char[] getStoreRawPassword() {
		return storeRawPassword;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setStoreRawPassword(char[] storeRawPassword) {
		// Kept in the module attributes as a password entry; setModuleContext reads it back under
		// the same "storepass" key.
		context.getAttributes().setPassword("storepass",
				String.valueOf(storeRawPassword));
		this.storeRawPassword = storeRawPassword;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getKeyStore() {
		return KEY_STORE;
	}

	/**
	 * {@inheritDoc}
	 */
	public void checkStorePassword(char[] rawStorePassword) throws Exception {
		InputStream in = null;

		try {
			// Throws if the keystore file is missing, the password is wrong or the file is
			// corrupt, so a caller can use this as a validation check.
			final KeyStore keyStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			in = new BufferedInputStream(new FileInputStream(KEY_STORE));

			// Load the key store.
			keyStore.load(in, rawStorePassword);

			// To verify the key password.
			for (final Enumeration<String> aliases = keyStore.aliases(); aliases
					.hasMoreElements();) {
				final String alias = aliases.nextElement();
				// Each key is read with the argument, so rawStorePassword is checked for the keys
				// as well as the load step above.
				keyStore.getKey(alias, rawStorePassword);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDataspiderContextName() {
		return dataspiderContextName;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDataspiderContextName(String newDataspiderContextName) {
		// The context name is fixed from LocalSystem when the object is built and cannot be
		// changed afterwards.
		throw new UnsupportedOperationException("setDataspiderContextName");
	}

	/**
	 * {@inheritDoc}
	 */
	public void addServlet(String pattern, Class servlet) {
		// Servlets are copied into Tomcat only during startService, so later registrations would
		// never take effect; rejecting them here makes that clear.
		if (tomcat != null) {
			// The WebContainer is running.
			throw new AlreadyStartedException("WebContainer");
		}
		servlets.add(new ServletClass(pattern, servlet));
	}

	/**
	 * {@inheritDoc}
	 */
	public void addServlet(String pattern, Servlet servlet) {
		if (tomcat != null) {
			// The WebContainer is running.
			throw new AlreadyStartedException("WebContainer");
		}
		servlets.add(new ServletInstance(pattern, servlet));
	}

	/**
	 * {@inheritDoc}
	 */
	public void addServlet(String pattern, Class servlet,
			String componentName) throws Exception {
		if (tomcat != null) {
			// The WebContainer is running.
			throw new AlreadyStartedException("WebContainer");
		}
		// Component names must match exactly; "Studio for Web" servlets go to the /WebStudio
		// context and "WebConsole" servlets to /WebConsole.
		if ("Studio for Web".equals(componentName)) {
			relayServerServlets.add(new ServletClass(pattern, servlet));
		} else if ("WebConsole".equals(componentName)) {
			webConsoleServlets.add(new ServletClass(pattern, servlet));
		} else {
			throw new IllegalArgumentException("UnknownComponentName["
					+ componentName + "]");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void addServlet(String pattern, Servlet servlet,
			String componentName) {
		if (tomcat != null) {
			// The WebContainer is running.
			throw new AlreadyStartedException("WebContainer");
		}
		if ("Studio for Web".equals(componentName)) {
			relayServerServlets.add(new ServletInstance(pattern, servlet));
		} else if ("WebConsole".equals(componentName)) {
			webConsoleServlets.add(new ServletInstance(pattern, servlet));
		} else {
			throw new IllegalArgumentException("UnknownComponentName["
					+ componentName + "]");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;

		final ModuleAttributes attr = context.getAttributes();

		// The port key always holds a value after this call; a missing entry is filled with the
		// default (the server port of the settings) and saved.
		if (attr.isNull("port")) {
			// The port of the default.
			attr.setInt("port", port);
		}
		port = attr.getInt("port", getPort());

		// SSL settings are read only when present, so the field defaults stay in force (SSL off,
		// port 8443, the built-in store password).
		if (!attr.isNull("ssl")) {
			useSSL = attr.getBoolean("ssl", useSSL());
		}
		if (!attr.isNull("sslport")) {
			sslPort = attr.getInt("sslport", getSSLPort());
		}
		if (!attr.isNull("storepass")) {
			storeRawPassword = attr.getPassword("storepass",
					String.valueOf(getStoreRawPassword())).toCharArray();
		}

		final File catalinaHomeDir = new File(context.getBaseDir(),
				"META-INF/catalina");
		catalinaHome = catalinaHomeDir.getCanonicalPath();

		rootDocBase = new File(catalinaHomeDir, "webapps/ROOT")
				.getCanonicalPath();

		final File contextFile = new File(catalinaHomeDir, "webapps/"
				+ getDataspiderContextName());
		// The DataSpider doc base is created if missing, because addWebapp needs an existing
		// directory; the ROOT doc base is not created.
		contextFile.mkdirs();
		dataspiderDocBase = contextFile.getCanonicalPath();

		appBase = LocalSystem.getPluginDir("tomcat/webapps");
		work = LocalSystem.getWorkDir("catalina");
	}

	/**
	 * {@inheritDoc}
	 */
	public void init() throws Exception {
		// Must run before startService, which queries this proxy to decide whether the WebConsole
		// and WebStudio contexts are registered.
		licenseManager = context.getModuleProxy(LicenseManager.class);
		

		if (Res.log().isFinestEnabled()) {
			Res.log().finest("Web Container Use SSL:" + useSSL);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void startService() throws Exception {
		// A non-null tomcat field means the container is running; stopService resets it to null.
		if (tomcat != null) {
			throw new AlreadyStartedException("WebContainer");
		}
		// Makes Tomcat fail the start call on init errors instead of continuing with partly
		// started components.
		System.setProperty("org.apache.catalina.startup.EXIT_ON_INIT_FAILURE",
				"true");

		final Properties webcontainerProps = loadProperties();

		tomcat = new Tomcat();
		tomcat.setBaseDir(catalinaHome);
		

		final Logger logger = Logger.getLogger("org.apache.catalina.core.ContainerBase.["
				+ LocalSystem.getProductionAbbreviation() + "]");
		// Silences the container logger unless the root logger is at DEBUG or finer, for example
		// when it is TRACE.
		if (!Level.DEBUG
				.isGreaterOrEqual(Logger.getRootLogger().getLevel())) {
			logger.setLevel(Level.OFF);
		}
		

		final Engine engine = tomcat.getEngine();
		engine.setName(LocalSystem.getProductionAbbreviation());

		final StandardHost host = (StandardHost) tomcat.getHost();
		host.setName("localhost");
		host.setAppBase(appBase);
		host.setWorkDir(work);

		// The root context uses the empty path "", which is Tomcat's name for the "/" context.
		registerContext("", rootDocBase);

		dataspiderContext = registerContext("/" + dataspiderContextName,
				dataspiderDocBase);
		addServlets(dataspiderContext, servlets);
		// Clients of other processes get the remote kernel's stub here (RemoteDataSpiderShell).
		addServlets(dataspiderContext, Collections.<ServletInfo> singletonList(
				new ServletClass(WebNames.REMOTE_KERNEL, NamingServlet.class)));
		// Servlets in the context find the kernel ModuleContext through this attribute, keyed by
		// the class name.
		dataspiderContext.getServletContext().setAttribute(
				ModuleContext.class.getName(), context);

		if(isWebConsoleAccepted()) {
			wcContext = registerContext("/WebConsole",
					catalinaHome + "/webapps/WebConsole");
			addServlets(wcContext, webConsoleServlets);
			wcContext.getServletContext().setAttribute(
							ModuleContext.class.getName(), context);
		}

		if(isWebStudioAcceped()) {
			relayServerContext = registerContext("/WebStudio",
					catalinaHome + "/webapps/RelayServer");
			addServlets(relayServerContext, relayServerServlets);
			relayServerContext.getServletContext().setAttribute(
							ModuleContext.class.getName(), context);
		}

		final File webApps = new File(appBase);
		final File[] docs = webApps.listFiles();
		// docs is null when appBase is missing or unreadable, so that case registers nothing
		// instead of throwing.
		for (int i = 0; docs != null && i < docs.length; i++) {
			if (docs[i].isDirectory()) {
				final File webInf = new File(docs[i], "WEB-INF");
				if (webInf.isDirectory()) {
					final File webXml = new File(webInf, "web.xml");
					// Only directories holding a real WEB-INF/web.xml file become contexts; a
					// directory named web.xml does not count.
					if (webXml.exists() && !webXml.isDirectory()) {
						registerContext("/" + docs[i].getName(),
								docs[i].getCanonicalPath());
					}
				}
			}
		}

		connector = new Connector("HTTP/1.1");
		connector.setPort(port);
		// Listens on the server host of the settings (server.host of conf/boot.properties).
		connector.setProperty("address", LocalSystem.getServerHost());
		connector.setSecure(false);
		connector.setAttribute("Server", LocalSystem.getProductionAbbreviation());
		setConnectorConfigs(connector, webcontainerProps, "connector.");
		tomcat.getService().addConnector(connector);

		// Must come after all contexts exist, because addSSLConnector adds constraints to
		// wcContext and relayServerContext only when they are non-null.
		if (useSSL()) {
			addSSLConnector(webcontainerProps);			
		}

		try {
			tomcat.getServer().start();
		} catch (LifecycleException e) {
			// Unwraps the cause so callers see the original bind or configuration failure; a
			// LifecycleException without a cause is rethrown unchanged.
			final Throwable t = e.getCause();
			if (t == null) {
				throw e;
			}
			if (t instanceof Exception) {
				throw (Exception) t;
			}
			if (t instanceof Error) {
				throw (Error) t;
			}
			throw e;
		}
	}

	/**
	 * Registers a webapp.
	 * @param contextPath context path
	 * @param docBase app base directory
	 * @return StandardContext
	 */
	private StandardContext registerContext(String contextPath, String docBase) {
		final StandardContext context = (StandardContext) tomcat.addWebapp(
				tomcat.getHost(), contextPath, docBase);
		reconfigureContext( context );
		// Each webapp loads classes through this module's class loader, so the registered servlet
		// classes and DelegateServlet resolve.
		context.setLoader( new WebappLoader( getClass().getClassLoader() ) );
		return context;
	}

	/**
	 * Reconfigures a context. It also disables annotation scanning.
	 * @param context context
	 */
	private void reconfigureContext(final StandardContext context) {
		// Removes the default ContextConfig.
		for( LifecycleListener listener : context.findLifecycleListeners() ) {
			if( listener instanceof ContextConfig ) {
				// Removes the ContextConfig that addWebapp adds, so the one below is the only
				// configuration listener.
				context.removeLifecycleListener( listener );
			}
		}
		// Set to use our ContextConfig.
		context.addLifecycleListener( new ContextConfig() {
			@Override
			protected WebXml createWebXml() {
				final WebXml webXml = super.createWebXml();
				// Marking web.xml metadata-complete and leaving processAnnotations empty skips
				// annotation scanning of classes and jars.
				webXml.setMetadataComplete( true );
				return webXml;
			}
			
			protected void processAnnotations( Set<WebXml> webXmls, boolean isClassPathOnly ) {
				// does nothing
			};
		} );
	}

	/**
	 * {@inheritDoc}
	 */
	public void stopService() throws Exception {
		if (tomcat == null) {
			return;
		}

		try {
			// The field is cleared even if stop throws, so a later startService can build a fresh
			// server.
			tomcat.getServer().stop();
			// Destroying unbinds the port, so a restarted container can take it again.
			tomcat.getServer().destroy();
		} finally {
			tomcat = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroy() throws Exception {
	}

	/**
	 * Loads a property file.
	 * 
	 * @return Properties
	 * @throws IOException an exception occurred
	 */
	private Properties loadProperties() throws IOException {
		final Properties props = new Properties();

		InputStream in = null;
		try {
			in = context.getModuleClassLoader().getResourceAsStream(
					PROPERTIES_NAME);
			// A missing properties resource gives an empty Properties, so all connector defaults
			// stay in place.
			if (in != null) {
				props.load(in);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}

		return props;
	}

	/**
	 * Sets Web Container Configuration.
	 * 
	 * @param connector connector
	 * @param props property
	 * @param keyPrefix keyPrefix
	 * @throws IllegalAccessException an exception occurred.
	 * @throws InvocationTargetException an exception occurred.
	 */
	private void setConnectorConfigs(final Connector connector,
			final Properties props, String keyPrefix)
			throws IllegalAccessException, InvocationTargetException {
		connector.setUseBodyEncodingForURI(true);

		final ProtocolHandler handler = connector.getProtocolHandler();
		if (handler instanceof Http11NioProtocol) {
			final Http11NioProtocol protocol = (Http11NioProtocol) handler;
			final Method[] methods = Http11NioProtocol.class.getMethods();

			for (final String propertyName : props.stringPropertyNames()) {
				if (!propertyName.startsWith(keyPrefix)) {
					continue;
				}
				// This check only fires for the "sslconnector." prefix and sets the protocol list
				// of the protocol's default SSL host; the reflective loop below is skipped for this
				// key.
				if ("sslconnector.protocols".equals(propertyName)) {
					((Http11NioProtocol) handler)
							.setSslEnabledProtocols(
									props.getProperty(propertyName));
					continue;
				}

				final String key = propertyName.substring(keyPrefix.length());
				final String value = props.getProperty(propertyName);
				// Property suffixes map to setters by capitalising the first letter, e.g.
				// "connector.maxThreads=200" calls setMaxThreads(200).
				final String setterMethodName = "set"
						+ key.substring(0, 1).toUpperCase() + key.substring(1);

				for (final Method method : methods) {
					if (method.getName().equals(setterMethodName)
							&& method.getParameterTypes().length == 1) {
						final Class type = method.getParameterTypes()[0];

						if (type == String.class) {
							setConnectorConfig(protocol, method, propertyName,
									value);
						} else if (type == int.class) {
							try {
								setConnectorConfig(protocol, method,
										propertyName, Integer.parseInt(value));
							} catch (NumberFormatException e) {
								// No configuration.
							}
						} else if (type == boolean.class) {
							// Any text other than "true", in any case, parses as false.
							setConnectorConfig(protocol, method, propertyName,
									Boolean.parseBoolean(value));
						}
					}
				}
			}
		}
	}

	/**
	 * Sets Protocol Information.
	 * 
	 * @param protocol protocol handler
	 * @param setterMethod setter method
	 * @param propertyName propertyName
	 * @param value value
	 * @throws IllegalAccessException an exception occurred.
	 * @throws InvocationTargetException an exception occurred.
	 */
	private void setConnectorConfig(final Http11NioProtocol protocol,
			final Method setterMethod, String propertyName, final Object value)
			throws IllegalAccessException, InvocationTargetException {
		setterMethod.invoke(protocol, value);
		if (Res.log().isDebugEnabled()) {
			Res.log().debug(propertyName + "=" + value);
		}
	}

	/**
	 * Adds servlets to the context.
	 * 
	 * @param context context
	 * @param servlets servlets
	 */
	private void addServlets(final StandardContext context,
			final List<ServletInfo> servlets) {
		for (final ServletInfo info : servlets) {
			final Wrapper wrapper = context.createWrapper();
			String name = null;


			if (info instanceof ServletClass) {
				final ServletClass servlet = (ServletClass) info;
				// The servlet name is the class name, so two servlets of the same class in one
				// context would clash.
				name = servlet.servletClass.getName();
				wrapper.setName(name);
				wrapper.setServletClass(name);
			} else if (info instanceof ServletInstance) {
				final ServletInstance servlet = (ServletInstance) info;
				name = servlet.instance.getClass().getName();
				wrapper.setName(name);
				// Instance servlets go through DelegateServlet, which gets the instance from the
				// ServletContext attribute named in the "delegatee" init parameter.
				wrapper.setServletClass(DelegateServlet.class.getName());
				wrapper.addInitParameter("delegatee", name);
				context.getServletContext().setAttribute(name, servlet.instance);
			} else {
				throw new IllegalArgumentException("UnknownType[" + info + "]");
			}

			context.addChild(wrapper);
			context.addServletMappingDecoded(info.pattern, name);
		}
	}

	/**
	 * Establishes the connector handling SSL connection.
	 * 
	 * @param props property
	 */
	private void addSSLConnector(final Properties props) {
		// Any failure below, including a bad keystore password, is only logged; the server then
		// starts with the plain HTTP connector alone.
		try {
			// Check whether the keystore password is correct.
			checkStorePassword(getStoreRawPassword());

			final SecurityCollection dsSecurityCollection = new SecurityCollection();
			dsSecurityCollection.addPattern("/command/*");
			dsSecurityCollection.addPattern("/trigger/*");
			dsSecurityCollection.addPattern("/webServices/*");
			dsSecurityCollection.addPattern("/scriptrunner/*");
			dsSecurityCollection.addPattern("/doc/*");
			dsSecurityCollection.addPattern("/textlog/*");
			dsSecurityCollection.addPattern("/hulftscripttriggerlog/*");

			final SecurityConstraint dsSecurityconstraint = new SecurityConstraint();
			dsSecurityconstraint.addCollection(dsSecurityCollection);
			// CONFIDENTIAL makes Tomcat redirect plain HTTP requests on these paths to the
			// redirect port set below.
			dsSecurityconstraint.setUserConstraint(USER_CONSTRAINT_CONFIDENTIAL);
			dataspiderContext.addConstraint(dsSecurityconstraint);

			if (wcContext != null) {
				final SecurityCollection wcSecurityCollection = new SecurityCollection();
				wcSecurityCollection.addPattern("/*");

				final SecurityConstraint wcSecurityconstraint = new SecurityConstraint();
				wcSecurityconstraint.addCollection(wcSecurityCollection);
				wcSecurityconstraint.setUserConstraint(USER_CONSTRAINT_CONFIDENTIAL);
				wcContext.addConstraint(wcSecurityconstraint);
			}

			if (relayServerContext != null) {
				final SecurityCollection relayServerSecurityCollection = new SecurityCollection();
				relayServerSecurityCollection.addPattern("/*");

				final SecurityConstraint relayServerSecurityConstraint = new SecurityConstraint();
				relayServerSecurityConstraint.addCollection(relayServerSecurityCollection);
				relayServerSecurityConstraint.setUserConstraint(USER_CONSTRAINT_CONFIDENTIAL);
				relayServerContext.addConstraint(relayServerSecurityConstraint);
			}

			// The redirect port makes the plain connector send CONFIDENTIAL paths to the SSL port.
			connector.setRedirectPort(getSSLPort());

			sslConnector = new Connector("HTTP/1.1");
			sslConnector.setPort(getSSLPort());
			sslConnector.setSecure(true);
			sslConnector.setAttribute("Server", LocalSystem.getProductionAbbreviation());

			final Http11NioProtocol ssf = ((Http11NioProtocol)
					sslConnector.getProtocolHandler());
			ssf.setKeystoreFile(getKeyStore());
			ssf.setKeystorePass(String.valueOf(getStoreRawPassword()));
			ssf.setSSLEnabled(true);

			final String osName = System.getProperty("os.name").toLowerCase();
			// On AIX, IbmX509 is used as the key manager algorithm.
			if (osName.startsWith("aix")) {
				ssf.setAlgorithm("IbmX509");

				if (Res.log().isDebugEnabled()) {
					Res.log().debug("os.name=" + osName);
					Res.log().debug("algorithm=" + ssf.getAlgorithm());
				}
			}

			setConnectorConfigs(sslConnector, props, "sslconnector.");
			tomcat.getService().addConnector(sslConnector);
			
		} catch (Exception e) {
			Res.log().warn(Messages.getString("DataSpiderWebContainerImpl.message.could.not.create.sslconnector"), e);
		}
	}

	/**
	 * WebConsoleのライセンスが有効か否か.
	 * @return true:ライセンス有効
	 * @exception Exception LicensemManagerでエラー
	 */
	private boolean isWebConsoleAccepted() throws Exception {

		final int[] permittedPackageTypes = new int[] {5, 4, 6};

		try {
			// Package type 2 never gets WebConsole, even before the license check; without a
			// licence at all the package type is refused like the check below.
			if(licenseManager.getLicensePackageType().getType() == 2) {
				return false;
			}
			// A thrown exception means no valid license; it is logged at debug level only, and the
			// context is simply left out.
			licenseManager.checkLicense("WebConsole", permittedPackageTypes);
		} catch (Exception e) {
			if(Res.log().isDebugEnabled()) {
				Res.log().debug("License for WebConsole not found.");
			}
			return false;
		}
		return true;
	}

	/**
	 * Web Studioのライセンスが有効か否か.
	 * @return true:ライセンス有効
	 */
	private boolean isWebStudioAcceped() {
		final int[] permittedPackageTypes = new int[] {4, 5, 6};

		try {
			licenseManager.checkLicense("Studio for Web", permittedPackageTypes);
		} catch (Exception e) {
			if(Res.log().isDebugEnabled()) {
				Res.log().debug("License for Studio for Web not found.");
			}
			return false;
		}
		return true;
	}

	/**
	 * Info for Servlet.
	 */
	static class ServletInfo {

		/**
		 * Pattern.
		 */
		final String pattern;

		/**
		 * Constructor
		 * @param pattern pattern
		 */
		ServletInfo(String pattern) {
			// A null or blank pattern is rejected here, before it can reach addServletMapping.
			Assert.notNullNorBlank(pattern, "Servlet Pattern");
			this.pattern = pattern;
		}
	}

	/**
	 * Servlet Class
	 */
	static class ServletClass extends ServletInfo {

		/**
		 * Servlet Class.
		 */
		final Class servletClass;

		/**
		 * Constructor.
		 * @param pattern pattern
		 * @param servletClass servletClass
		 */
		 ServletClass(String pattern, Class servletClass) {
			super(pattern);
			Assert.notNull(servletClass, "ServletClass");
			this.servletClass = servletClass;
		}
	}

	/**
	 * Servlet Instance.
	 */
	static class ServletInstance extends ServletInfo {

		/**
		 * Servlet Instance.
		 */
		final Servlet instance;

		/**
		 * Constructor.
		 * @param pattern pattern
		 * @param instance servlet instance.
		 */
		ServletInstance(String pattern, Servlet instance) {
			super(pattern);
			Assert.notNull(instance, "ServletInstance");
			this.instance = instance;
		}
	}
}
