/*
 * Defines a configurable resource type that points at a URI, which is either a local file or a
 * network address. The factory supplies the resource's metadata and builds its configuration form:
 * URI, network-check flag, timeout, a connect-test action, and optional basic-authentication
 * credentials. It also turns a saved configuration into a WebServicesResource. An observer on the
 * authentication choice calls doSwitchUseAuth to enable or disable the credential fields, and the
 * same call runs once when the configurator is built so the fields start in the matching state.
 * The connect test reads the live configuration and reports success or failure as a dialog
 * response instead of throwing.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class WebServicesResourceFactory extends AbstractResourceFactory {

	public static final String RESOURCE_KEY_NAME = "WSDL_RESOURCE";

	/**
	 * Returned by getResourceName and also used as the name regex in createResourceConstraint, so
	 * renaming it changes which resources that constraint accepts.
	 */
	public static final String RESOURCE_NAME = "wsdl_format";

	public static final String KEY_URI = "URI";
	
	/**
	 * Check-box key: when true the connect test opens an HTTP connection to the URI, otherwise it
	 * asks the FileManager whether the URI exists.
	 */
	public static final String KEY_NETCHECK = "NETWORK";

	/**
	 * The form's initial value "300" and the fallback 300 in createResource should stay equal so
	 * an untouched form and a missing value behave alike.
	 */
	public static final String KEY_TIMEOUT = "TIMEOUT";

	/**
	 * Links the connect-test action parameter to its TestActionHandler in
	 * createResourceConfigurator.
	 */
	private static final String KEY_CONNECT_TEST = "CONNECT_TEST";
	
	public static final String KEY_USING_AUTHENTICATION = "USING_AUTHENTICATION";
	
	/**
	 * Any value other than VALUE_USE_BASIC_AUTHENTICATION, including a missing one read through
	 * the default, is treated as no authentication by doSwitchUseAuth and checkNetwork.
	 */
	public static final String VALUE_NOT_USE_AUTHENTICATION = "NOT_USE_AUTHENTICATION";
	
	public static final String VALUE_USE_BASIC_AUTHENTICATION = "USE_BASIC_AUTHENTICATION";
	
	public static final String KEY_AUTHENTICATION_USER_NAME = "KEY_AUTHENTICATION_USER_NAME";
	
	public static final String KEY_AUTHENTICATION_PASSWORD = "KEY_AUTHENTICATION_PASSWORD";
	
	public static final String KEY_AUTHENTICATION_INFORMATION = "KEY_AUTHENTICATION_INFORMATION";

	public String getResourceName() {
		return RESOURCE_NAME;
	}

	/**
	 * Pooling is both reported unsupported and disabled for this resource type.
	 */
	public ResourceMetaData getResourceMetaData(ResourceContext context)
			throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("WebServicesResourceFactory.6"));
		meta.setDefaultType("globalresource");
		meta.setPoolSupported(false);
		meta.setPoolDisabled(true);
		return meta;
	}

	public ResourceConfigurator createResourceConfigurator(
			ResourceConfiguration conf, ResourceContext context)
			throws Exception {
		// The user name and password parameters must be added before doSwitchUseAuth runs at the
		// end, because it looks them up by key and casts them to SimpleParameter.
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
		configurator.addSimpleParameter(createURIConstraint());
		configurator.addSimpleParameter(createURLCheckConstraint());
		configurator.addSimpleParameter(createTimeoutConstraint());
		configurator.addActionParameter(createTest());
		configurator.addSimpleParameter(createUsingAuthentication());
		configurator.addSimpleParameter(createAuthenticationUserName());
		configurator.addSimpleParameter(createAuthenticationPassword());
		configurator.addInformationParameter(createAuthenticationInfomation());
		configurator.setObserver(KEY_USING_AUTHENTICATION, new UsingAuthenticationObserver());
		configurator.setActionHandler(KEY_CONNECT_TEST, new TestActionHandler(context));
		// A configuration with no authentication value defaults to not using it, so a new form
		// starts with the credential fields disabled.
		doSwitchUseAuth(conf.getValue(KEY_USING_AUTHENTICATION).toString(VALUE_NOT_USE_AUTHENTICATION), configurator);
		return configurator;
	}
	
	private SimpleParameter createURLCheckConstraint() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("URLCheckConstraint.Label"));
		// Shortcut letters used on this form are W, G, I, A (with item keys D and S), U and P; a
		// new parameter needs a letter not already taken.
		constraint.setShortcut("G");
		constraint.setSelective(true);
		return new SimpleParameter(KEY_NETCHECK, constraint);
	}

	private SimpleParameter createURIConstraint() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(Messages.getString("URIConstraint.Label"));
		constraint.setShortcut("W");
		constraint.setRequired(true);
		return new SimpleParameter(KEY_URI, constraint);
	}

	private SimpleParameter createTimeoutConstraint() {
		NaturalNumberFillin constraint = new NaturalNumberFillin();
		constraint.setLabel(Messages.getString("TimeoutConstraint.Label"));
		constraint.setShortcut("I");
		// Stored as text; createResource parses it with toInt and falls back to 300 if no value is
		// set.
		constraint.setInitialValue("300");
		return new SimpleParameter(KEY_TIMEOUT, constraint);
	}

	private ActionParameter createTest() {
		ConnectTestAction constraint = new ConnectTestAction();
		return new ActionParameter(KEY_CONNECT_TEST, constraint);
	}
	
	private SimpleParameter createUsingAuthentication(){
		Item notUseAuth = new Item(VALUE_NOT_USE_AUTHENTICATION, Messages.getString("WebServicesResourceFactory.NOT_USE_AUTHENTICATION.Label"));
		Item useAuth = new Item(VALUE_USE_BASIC_AUTHENTICATION, Messages.getString("WebServicesResourceFactory.USE_BASIC_AUTHENTICATION.Label"));
		Multi constraint = new Multi(new Item[] {notUseAuth, useAuth});
		constraint.setLabel(Messages.getString("WebServicesResourceFactory.USE_AUTHENTICATION.Label"));
		constraint.setShortcut("A");
		constraint.setShortcutForItem(VALUE_NOT_USE_AUTHENTICATION, "D");
		constraint.setShortcutForItem(VALUE_USE_BASIC_AUTHENTICATION, "S");
		constraint.setStyle(1);
		// Defaulting to no authentication matches the default used when the value is read back
		// elsewhere.
		constraint.setInitialValue(VALUE_NOT_USE_AUTHENTICATION);
		
		return new SimpleParameter(KEY_USING_AUTHENTICATION, constraint);
	}
	
	private SimpleParameter createAuthenticationUserName() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("WebServicesResourceFactory.AUTHENTICATION_USER_NAME.Label"));
		constraint.setShortcut("U");
		constraint.setIndentDepth(1);

		return new SimpleParameter(KEY_AUTHENTICATION_USER_NAME, constraint);
	}
	
	private SimpleParameter createAuthenticationPassword() {
		PasswordFillin constraint = new PasswordFillin();
		constraint.setLabel(Messages.getString("WebServicesResourceFactory.AUTHENTICATION_PASSWORD.Label"));
		constraint.setShortcut("P");
		constraint.setIndentDepth(1);
		
		return new SimpleParameter(KEY_AUTHENTICATION_PASSWORD, constraint);
	}
	
	private InformationParameter createAuthenticationInfomation(){
		InformationConstraint constraint  = new InformationConstraint(Messages.getString("WebServicesResourceFactory.AuthenticationInfomation.Title"),
				Messages.getString("WebServicesResourceFactory.AuthenticationInfomation"));
		
		return new InformationParameter(KEY_AUTHENTICATION_INFORMATION, constraint);
	}

	public Resource createResource(ResourceConfiguration conf,
			ResourceContext context) throws Exception {
		// Each value is read with a fallback, so a partly filled configuration still yields a
		// resource: an empty URI, a 300 timeout, and an empty user name.
		String fileName = conf.getValue(KEY_URI).toString("");
		boolean networkFlag = conf.getValue(KEY_NETCHECK).toBoolean();
		int timeout = conf.getValue(KEY_TIMEOUT).toInt(300);
		String usingAuth = conf.getValue(KEY_USING_AUTHENTICATION).toString(VALUE_NOT_USE_AUTHENTICATION);
		String userName = conf.getValue(KEY_AUTHENTICATION_USER_NAME).toString("");
		
		Configuration.Value passwordValue = conf.getValue(KEY_AUTHENTICATION_PASSWORD);
		String password;
		// A stored password may be encrypted or plain; encrypted ones are decrypted before being
		// handed to the resource. It is read even when authentication is off.
		if(passwordValue.isEncrypted()){
			password = passwordValue.decryptPassword(); 
		}else{
			password = passwordValue.toString();
		}
		
		return new WebServicesResource(context, fileName,  networkFlag, timeout, usingAuth, userName, password);
	}

	/**
	 * Package-level helper that builds a required form field for picking an existing resource of
	 * this type, filtered by RESOURCE_NAME.
	 */
	static ResourceConstraint createResourceConstraint() {
		ResourceConstraint constraint = new ResourceConstraint();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("ConnectionConstraint.Label"));
		constraint.setShortcut("O");
		constraint.setDescription(Messages.getString("ConnectionConstraint.Desc"));
		constraint.setResourceNameRegex(RESOURCE_NAME);
		return constraint;
	}

	/**
	 * Runs the connect test for the form; the context is kept only so checkFile can obtain the
	 * FileManager.
	 */
	private static class TestActionHandler implements ParameterActionHandler {

		private final ResourceContext _context;

		public TestActionHandler(ResourceContext context) {
			_context = context;
		}

		public ParameterActionResponse actionPerformed(Object parameterKey,
				ParameterObject parameter, Configurator configurator)
				throws Exception {
			DialogResponse dialogResponse = null;
			try {
				// The cast assumes the form's configurator is a ResourceConfigurator; any other
				// type throws, and the catch below turns that into an error dialog.
				ResourceConfigurator rc = (ResourceConfigurator) configurator;
				ResourceConfiguration conf = rc.getConfiguration(); 
				boolean netCheck = conf.getValue(KEY_NETCHECK).toBoolean(false);
				String url = conf.getValue(KEY_URI).toString();
				// An empty or missing URI is rejected before any check, with a message made from
				// the invalid-property text followed by the URI field label.
				if (url == null || url.equals(""))
					throw new InvalidPropertyConfigurationException(
							Messages.getString("InvalidResourcePropertyException")
									+ Messages
											.getString("URIConstraint.Label"));
				if (netCheck){
					dialogResponse = checkNetwork(url, conf);
				} else{
					dialogResponse = checkFile(url);
				}

			} catch (Exception e) {
				dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages
						.getString("WebServicesResourceFactory.20"));
				dialogResponse.setMessage(e.getMessage());
				dialogResponse.setThrowable(e);
			}
			ParameterActionResponse response = new ParameterActionResponse();
			response.setActionResponse(dialogResponse);
			return response;
		}
		
		/**
		 * Opens a connection without setting a timeout and sends basic-auth credentials only when
		 * that option is chosen. HTTPS connections get extra SSL setup from Util before the
		 * request.
		 */
		private DialogResponse checkNetwork(String url, ResourceConfiguration conf)throws Exception{
			HttpURLConnection con = null;
			try{
				// The cast requires an http or https URL; another scheme such as file yields a
				// connection that is not an HttpURLConnection, so the cast throws and the error
				// dialog is shown.
				con=(HttpURLConnection)new URL(url).openConnection();
				if (VALUE_USE_BASIC_AUTHENTICATION.equals(conf.getValue(KEY_USING_AUTHENTICATION).toString(VALUE_NOT_USE_AUTHENTICATION))) {
					String userName = conf.getValue(KEY_AUTHENTICATION_USER_NAME).toString("");

					Configuration.Value passwordValue = conf.getValue(KEY_AUTHENTICATION_PASSWORD);
					String password;
					if (passwordValue.isEncrypted()) {
						password = passwordValue.decryptPassword();
					} else {
						password = passwordValue.toString();
					}

					Util.addAuthorizationHeader(con, userName, password);
				}
				
				if (con instanceof HttpsURLConnection) {
					Util.useSSL(con);
				}
				 			
				// Only status 200 counts as success. Any other status, for example 401 when
				// credentials are wrong, gives a failure dialog whose message ends with
				// "ErrorCode: 401".
				if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
					DialogResponse response = new DialogResponse(0);
					response.setTitle(Messages.getString("WebServicesResourceFactory.18"));
					response.setMessage(Messages.getString("WebServicesResourceFactory.19"));
					
					return response;
				}else{
					DialogResponse response = new DialogResponse(1);
					response.setTitle(Messages.getString("WebServicesResourceFactory.20"));
					response.setMessage(Messages.getString("WebServicesResourceFactory.CannnotGetFile") +  "\nErrorCode: " + con.getResponseCode());
					
					return response;
				}
			}finally{
				// Disconnecting in finally releases the connection on success, failure and
				// exception paths alike.
				if(con != null)
					con.disconnect();
			}
		}
		
		/**
		 * Passes the URI text to FileManager.exists unchanged and maps the result to a success (0)
		 * or not-found (1) dialog.
		 */
		private DialogResponse checkFile(String url)throws Exception{
			DialogResponse response =null;
			FileManager manager=_context.getProxy(FileManager.class);
			if (manager.exists(url)) {
				response = new DialogResponse(0);
				response.setTitle(Messages
						.getString("WebServicesResourceFactory.18"));
				response.setMessage(Messages
						.getString("WebServicesResourceFactory.19"));
			} else {
				response = new DialogResponse(1);
				response.setTitle(Messages
						.getString("WebServicesResourceFactory.20"));
				response.setMessage(Messages
						.getString("WebServicesResourceFactory.5"));
			}
			return response;
		}
	}
	
	/**
	 * An inner, non-static class because it calls the factory's instance method doSwitchUseAuth.
	 * The returned keys name the two parameters whose enabled state may have changed.
	 */
	private class UsingAuthenticationObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject param, Configurator configurator) throws Exception {		
			SimpleParameter auth = (SimpleParameter) param;
			doSwitchUseAuth(auth.getCurrentValue(), configurator);
			
			return new String[] {KEY_AUTHENTICATION_USER_NAME, KEY_AUTHENTICATION_PASSWORD};
		}
	}
	
	/**
	 * Only the exact basic-authentication value enables the user name and password fields; every
	 * other value disables both. Values already entered are left in place, not cleared.
	 */
	private void doSwitchUseAuth(String currentValue, Configurator configurator){
			if (VALUE_USE_BASIC_AUTHENTICATION.equals(currentValue)) {
				((SimpleParameter) configurator.getParameter(KEY_AUTHENTICATION_USER_NAME)).getConstraint().setEnabled(true);
				((SimpleParameter) configurator.getParameter(KEY_AUTHENTICATION_PASSWORD)).getConstraint().setEnabled(true);
			} else {
				((SimpleParameter) configurator.getParameter(KEY_AUTHENTICATION_USER_NAME)).getConstraint().setEnabled(false);
				((SimpleParameter) configurator.getParameter(KEY_AUTHENTICATION_PASSWORD)).getConstraint().setEnabled(false);
			}
	}
	
}
