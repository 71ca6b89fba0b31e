/*
 * Builds the configuration screen, the input/output description and the runtime operation for a
 * step that calls a web service described by a WSDL resource. createOperationConfigurator
 * registers the parameters in resource, service, port, operation, authentication, cookie and
 * envelope groups, attaches observers, then runs the resource, service and port observers once.
 * Those observers form a cascade: the resource fills the service choice, a service fills the port
 * choice, and a port fills the operation choice, each reading the values stored in the
 * configuration. The insert-schema handler builds the input message schema of the chosen operation
 * through createInXMLSchema and writes it, wrapped in a SOAP envelope, into the envelope text
 * area.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.XMLSchemaPreviewerConstraint;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.modules.adapter.webservices.schema.Type;
import com.zenlatix.ds.dp.modules.adapter.webservices.schema.XmlSchemaBuilder;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Message;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.w3c.dom.Document;

public class GetWebServicesOperationFactory extends GetDataOperationFactory {

	/**
	 * Keys of the three parameter groups; the same strings are passed to addGroup and to each
	 * addSimpleParameter call that places a parameter in that group.
	 */
	public static final String GROUP_ENVELOPE = "GROUP_ENVELOPE"; //$NON-NLS-1$

	public static final String GROUP_AUTHENTICATION = "GROUP_AUTHENTICATION"; //$NON-NLS-1$

	public static final String GROUP_COOKIE = "GROUP_COOKIE"; //$NON-NLS-1$

	/**
	 * Key of the authentication mode choice; its value is one of the three VALUE_ constants below,
	 * and doSwitchUseAuth reads it to enable or disable the user name and password fields.
	 */
	public static final String KEY_USING_AUTHENTICATION = "USING_AUTHENTICATION"; //$NON-NLS-1$

	public static final String VALUE_USE_GR_SETTING = "USE_GR_SETTING"; //$NON-NLS-1$

	public static final String VALUE_NOT_USE_AUTHENTICATION = "NOT_USE_AUTHENTICATION"; //$NON-NLS-1$

	public static final String VALUE_USE_BASIC_AUTHENTICATION = "USE_BASIC_AUTHENTICATION"; //$NON-NLS-1$

	public static final String KEY_AUTHENTICATION_USER_NAME = "KEY_AUTHENTICATION_USER_NAME"; //$NON-NLS-1$

	public static final String KEY_AUTHENTICATION_PASSWORD = "KEY_AUTHENTICATION_PASSWORD"; //$NON-NLS-1$

	public static final String KEY_AUTHENTICATION_INFORMATION = "KEY_AUTHENTICATION_INFORMATION"; //$NON-NLS-1$

	public static final String KEY_SEND_COOKIE_ENABLE = "KEY_SEND_COOKIE_ENABLE"; //$NON-NLS-1$

	/*
	 * (Non Javadoc)
	 * @see
	 * com.zenlatix.ds.dp.spi.OperationFactory#getOperationMetaData(com.zenlatix
	 * .ds.dp.spi.OperationContext)
	 */
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		// Starts from the metadata built by the base factory and only overrides its label and base
		// name.
		OperationMetaData meta = super.getOperationMetaData(context);
		meta.setLabel(Messages.getString("GetWebServicesOperationFactory.1")); //$NON-NLS-1$
		meta.setBaseName("webservices_exec"); //$NON-NLS-1$
		return meta;
	}

	/*
	 * (Non Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationConfigurator
	 * (com.zenlatix.ds.dp.spi.OperationConfiguration,
	 * com.zenlatix.ds.dp.spi.OperationContext)
	 */
	@Override
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		// The parameter keys used here are looked up again by string in the observers, the action
		// handler and createXMLSchema, so renaming one means changing every place in this class
		// that reads it.
		OperationConfigurator configurator = new OperationConfigurator(conf,
				context);

		/** resource **/
		ResourceConstraint resource = WebServicesResourceFactory
				.createResourceConstraint();
		// Every observer and createXMLSchema resolve the WebServicesResource from this parameter's
		// stored value.
		configurator.addResourceParameter(
				"WSDL_RESOURCE", resource); //$NON-NLS-1$

		/** services choice **/
		SimpleParameter servicesNameParam = new SimpleParameter(
				"SERVICES_NAME", WebServicesAdapterUtil //$NON-NLS-1$
						.createServicesChoice());
		// Kept in a local variable because the same object is handed to its observer in the
		// initial run below.
		configurator.addSimpleParameter(servicesNameParam);

		/** port choice **/
		SimpleParameter portNameParam = new SimpleParameter(
				"PORT_NAME", WebServicesAdapterUtil //$NON-NLS-1$
						.createPortChoice());
		configurator.addSimpleParameter(portNameParam);

		/** operation choice **/
		configurator.addSimpleParameter(
				"OPERATION_NAME", //$NON-NLS-1$
				WebServicesAdapterUtil.createOperation());

		/** WSDL Preview **/
		configurator.addActionParameter(new ActionParameter(
				"WSDL_PREVIEW", WebServicesAdapterUtil //$NON-NLS-1$
						.createWSDLViewer()));

		/** group for Authentication **/
		configurator.addGroup(new ParameterGroup(
				GROUP_AUTHENTICATION,
				Messages.getString("GetWebServicesOperationFactory.GROUP_AUTHENTICATION.Label"))); //$NON-NLS-1$

		Item useGRSetting = new Item(
				VALUE_USE_GR_SETTING,
				Messages.getString("GetWebServicesOperationFactory.USE_GR_SETTING.Label")); //$NON-NLS-1$
		Item notUseAuth = new Item(
				VALUE_NOT_USE_AUTHENTICATION,
				Messages.getString("GetWebServicesOperationFactory.NOT_USE_AUTHENTICATION.Label")); //$NON-NLS-1$
		Item useBasic = new Item(
				VALUE_USE_BASIC_AUTHENTICATION,
				Messages.getString("GetWebServicesOperationFactory.USE_BASIC_AUTHENTICATION.Label")); //$NON-NLS-1$
		// The item order is the order the three authentication modes are offered; the initial
		// value, VALUE_USE_GR_SETTING, matches the default used when doSwitchUseAuth is first
		// called below.
		Multi usingAuth = new Multi(new Item[] { useGRSetting, notUseAuth,
				useBasic });
		usingAuth
				.setLabel(Messages.getString("GetWebServicesOperationFactory.USING_AUTHENTICATION.Label")); //$NON-NLS-1$
		usingAuth.setShortcut("A"); //$NON-NLS-1$
		usingAuth.setShortcutForItem(VALUE_USE_GR_SETTING, "G"); //$NON-NLS-1$
		usingAuth.setShortcutForItem(VALUE_NOT_USE_AUTHENTICATION, "D"); //$NON-NLS-1$
		usingAuth.setShortcutForItem(VALUE_USE_BASIC_AUTHENTICATION, "S"); //$NON-NLS-1$
		usingAuth.setStyle(1);
		usingAuth.setInitialValue(VALUE_USE_GR_SETTING);
		SimpleParameter usingAuthParameter = new SimpleParameter(
				KEY_USING_AUTHENTICATION, usingAuth);
		configurator.addSimpleParameter(GROUP_AUTHENTICATION,
				usingAuthParameter);
		Fillin userName = new Fillin();
		userName.setLabel(Messages.getString("GetWebServicesOperationFactory.AUTHENTICATION_USER_NAME.Label")); //$NON-NLS-1$
		userName.setShortcut("U"); //$NON-NLS-1$
		// Indent depth 1 sets the field under the mode choice; it and the password start in
		// whatever enabled state doSwitchUseAuth gives them later in this method.
		userName.setIndentDepth(1);
		SimpleParameter userNameParameter = new SimpleParameter(
				KEY_AUTHENTICATION_USER_NAME, userName);
		configurator.addSimpleParameter(GROUP_AUTHENTICATION,
				userNameParameter);
		PasswordFillin password = new PasswordFillin();
		password.setLabel(Messages.getString("GetWebServicesOperationFactory.AUTHENTICATION_PASSWORD.Label")); //$NON-NLS-1$
		password.setShortcut("P");//$NON-NLS-1$
		password.setIndentDepth(1);
		SimpleParameter passwordParameter = new SimpleParameter(
				KEY_AUTHENTICATION_PASSWORD, password);
		configurator
				.addSimpleParameter(GROUP_AUTHENTICATION, passwordParameter);
		// A read-only note in the authentication group; it has no observer and doSwitchUseAuth
		// does not touch it.
		InformationConstraint authInformation = new InformationConstraint(
				Messages.getString("GetWebServicesOperationFactory.AuthenticationInformation.Title"),
				Messages.getString("GetWebServicesOperationFactory.AuthenticationInformation")); //$NON-NLS-1$//$NON-NLS-2$
		InformationParameter authInformationParamter = new InformationParameter(
				KEY_AUTHENTICATION_INFORMATION, authInformation);
		configurator.addInformationParameter(GROUP_AUTHENTICATION,
				authInformationParamter);

		/** group Cookie **/
		configurator.addGroup(new ParameterGroup(GROUP_COOKIE, Messages.getString("Cookie.Group.Label"))); //$NON-NLS-1$
		CheckBox sendCookieEnable = new CheckBox();
		sendCookieEnable.setLabel(Messages
				.getString("SendCookieEnable.Label")); //$NON-NLS-1$
		sendCookieEnable.setShortcut("S"); //$NON-NLS-1$

		// The box is set checked only while SERVICES_NAME holds no value, as on a configuration
		// where no service has been picked yet; once a service is stored it is set unchecked.
		if (conf.getValue("SERVICES_NAME").isNull()) //$NON-NLS-1$
			sendCookieEnable.setChecked(true);
		else
			sendCookieEnable.setChecked(false);

		SimpleParameter sendCookieEnableParam = new SimpleParameter(
				KEY_SEND_COOKIE_ENABLE, sendCookieEnable);
		// No observer is registered for this check box in this factory.
		configurator.addSimpleParameter(GROUP_COOKIE, sendCookieEnableParam);

		/** group for envelope **/
		configurator.addGroup(new ParameterGroup(GROUP_ENVELOPE, Messages
				.getString("Envelope.Group.Label")));//$NON-NLS-1$

		/** CHECK for Envelope **/
		SimpleParameter envelopeCheckBox = new SimpleParameter(
				"ENVELOPE_CHECK", //$NON-NLS-1$
				WebServicesAdapterUtil.createEnvelopeCheck());
		// The check box decides whether the text area below is editable;
		// setEnvelopeParameterEnabled and EnvelopeObserver keep the two in step.
		configurator.addSimpleParameter(GROUP_ENVELOPE, envelopeCheckBox);

		/** envelope text area parameter **/
		SimpleParameter envelopeTextAreaParam = new SimpleParameter(
				"ENVELOPE_TEXTAREA", //$NON-NLS-1$
				WebServicesAdapterUtil.createEnvelopeTextArea());
		configurator.addSimpleParameter(GROUP_ENVELOPE, envelopeTextAreaParam);

		/** 'Insert Input Message Schema' button **/
		ActionParameter param = new ActionParameter(
				"ENVELOPE_INSCHEMA", //$NON-NLS-1$
				WebServicesAdapterUtil.createInputEnvelope());
		// Pressing this button runs the RetrieveInSchemaActionHandler registered near the end of
		// this method, which fills ENVELOPE_TEXTAREA.
		configurator.addActionParameter(GROUP_ENVELOPE, param);

		/** ParameterObserver **/

		/** Resource parameter **/
		ParameterObserver resourceObserver = new ResourceObserver();
		// Each observer is keyed by the parameter it watches; a change to that parameter refreshes
		// the choices of the next parameter down the chain.
		configurator.setObserver("WSDL_RESOURCE", //$NON-NLS-1$
				resourceObserver);

		/** services name **/
		ParameterObserver servicesObserver = new ServicesObserver();
		configurator.setObserver("SERVICES_NAME", //$NON-NLS-1$
				servicesObserver);

		/** port name **/
		ParameterObserver portsObserver = new PortsObserver();
		configurator.setObserver("PORT_NAME", //$NON-NLS-1$
				portsObserver);

		/** CHECK for Envelope **/
		configurator.setObserver("ENVELOPE_CHECK", //$NON-NLS-1$
				new EnvelopeObserver());

		/** USING AUTHENTICATION **/
		UsingAuthenticationObserver useAuthObserver = new UsingAuthenticationObserver();
		configurator.setObserver(KEY_USING_AUTHENTICATION, useAuthObserver);

		/** invoke each observers **/
		try {
			// The observers read values from the configuration rather than from the parameter
			// argument, so ResourceObserver can be given null. They run in resource, service, port
			// order, the same cascade a user's picks trigger, so a saved configuration reopens
			// with all three choice lists filled.
			resourceObserver.valueChanged(null, configurator);

			servicesObserver.valueChanged(servicesNameParam, configurator);
			portsObserver.valueChanged(portNameParam, configurator);

		} catch (Exception e) {
			// A failure here, such as a WSDL that cannot be parsed, is only logged; the
			// configurator is still returned with whatever lists were filled before the exception.
			context.log().warn(e.getMessage(), e);
		}
		try {
			// A configuration with no stored authentication mode is treated as
			// VALUE_USE_GR_SETTING, which disables the user name and password fields.
			doSwitchUseAuth(conf.getValue(KEY_USING_AUTHENTICATION)
					.toString(VALUE_USE_GR_SETTING), configurator);
		} catch (Exception e) {
			context.log().warn(e.getMessage(), e);
		}

		// Unlike the observers, this handler is never run while building the configurator; it runs
		// only when the button is pressed.
		configurator.setActionHandler(
				"ENVELOPE_INSCHEMA", //$NON-NLS-1$
				new RetrieveInSchemaActionHandler());

		// The envelope observer is not run above, so the text area's initial enabled state is set
		// here from the stored ENVELOPE_CHECK value.
		this.setEnvelopeParameterEnabled(configurator);
		return configurator;
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// The input and output descriptions come from GetWebServicesOperation, and the shared
		// error constraint is added on top of them.
		OperationIO io = new OperationIO();
		io.addInput(GetWebServicesOperation.getInput(conf, context));
		io.addOutput(GetWebServicesOperation.getOutput(conf, context));
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	/*
	 * (Non Javadoc)
	 * @see
	 * com.zenlatix.ds.dp.spi.OperationFactory#createOperation(com.zenlatix.ds
	 * .dp.spi.OperationConfiguration,
	 * com.zenlatix.ds.dp.spi.OperationContext)
	 */
	@Override
	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// An unset resource name becomes "", and a name with no matching resource in the context
		// stops creation with ResourceNotFoundException instead of building an operation without a
		// resource.
		String referenceName = conf.getValue(
				"WSDL_RESOURCE").toString(""); //$NON-NLS-1$
		WebServicesResource resource = (WebServicesResource) context
				.getResource(referenceName);
		if (resource == null)
			throw new ResourceNotFoundException(referenceName);
		return new GetWebServicesOperation(conf,
				context, resource);
	}

	/**
	 * create XML Schema for Input message.
	 * 
	 * @param conf
	 * @param context
	 * @return XML Schema
	 * @throws Exception
	 */
	static String createInXMLSchema(OperationConfiguration conf,
			OperationContext context) throws Exception {
		return createXMLSchema(conf, context, true);
	}

	/**
	 * create XML Schema for Output message.
	 * 
	 * @param conf
	 * @param context
	 * @return XML Schema
	 * @throws Exception
	 */
	static String createOutXMLSchema(OperationConfiguration conf,
			OperationContext context) throws Exception {
		return createXMLSchema(conf, context, false);
	}

	/**
	 * Shared by the input and output variants; the flag selects which WSDL message of the
	 * operation becomes the schema. When the resource cannot be found or no operation is chosen it
	 * returns "" instead of throwing, and the insert-schema handler treats that "" as its
	 * no-schema case.
	 */
	private static String createXMLSchema(OperationConfiguration conf,
			OperationContext context, boolean input) throws Exception {
		String referenceName = conf.getValue(
				"WSDL_RESOURCE").toString(); //$NON-NLS-1$
		WebServicesResource resource = (WebServicesResource) context
				.getResource(referenceName);
		String operationName = conf.getValue(
				"OPERATION_NAME").toString(""); //$NON-NLS-1$
		if (resource == null || "".equals(operationName))
			return "";
		// The operation is looked up by name alone, not by the chosen service or port.
		javax.wsdl.Operation operation = resource.getOperation(operationName);
		Message message;
		if (input)
			message = operation.getInput().getMessage();
		else
			message = operation.getOutput().getMessage();
		// The builder gets the operation name, the selected message, the resource's type map keyed
		// by qualified name and the WSDL target namespace, and generateSchema turns them into
		// schema text.
		Map<QName, Type> typeMap = resource.getTypeMap();
		XmlSchemaBuilder builder = new XmlSchemaBuilder(operationName, message,
				typeMap, resource.getTargetNamespace());
		return builder.generateSchema();
	}

	//------------------------------------------------------
	// private methods.
	//------------------------------------------------------

	/**
	 * Update the parameter state of 'ENVELOPE_TEXTAREA'.
	 * <p>
	 * Enables the target parameter when 'Envelope' is checked.
	 * 
	 * @param configurator
	 * @throws Exception
	 */
	private void setEnvelopeParameterEnabled(OperationConfigurator configurator)
			throws Exception {
		// true enables the text area and false disables it; called once while building the
		// configurator and again by EnvelopeObserver on each change of the check box.
		OperationConfiguration conf = configurator.getConfiguration();
		boolean view = conf.getValue("ENVELOPE_CHECK") //$NON-NLS-1$
				.toBoolean();
		SimpleParameter envelopeTextAreaParam = (SimpleParameter) configurator
				.getParameter("ENVELOPE_TEXTAREA"); //$NON-NLS-1$
		envelopeTextAreaParam.getConstraint().setEnabled(view);
	}

	/**
	 * Fills the service choice from the selected WSDL resource and loads the WSDL text into the
	 * preview; with no resource the service list is emptied and the preview keeps its previous
	 * data.
	 */
	private class ResourceObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
			OperationContext context = opConfigurator.getContext();
			Configuration conf = opConfigurator.getConfiguration();
			String referenceName = conf.getValue(
					"WSDL_RESOURCE").toString(); //$NON-NLS-1$
			WebServicesResource resource = (WebServicesResource) context
					.getResource(referenceName);
			SimpleParameter simpleParam = (SimpleParameter) configurator
					.getParameter("SERVICES_NAME"); //$NON-NLS-1$
			Multi multi = (Multi) simpleParam.getConstraint();
			if (resource == null) {
				multi.setItems(new Item[] {});
			} else {
				Map<QName, Service> servicesMap = resource.getWSDLServices();
				List<Item> servicesNameList = new ArrayList<Item>();
				Iterator<QName> i = servicesMap.keySet().iterator();
				while (i.hasNext()) {
					// Only the local part of each service QName is offered, so two services that
					// differ only by namespace appear as two items with the same name.
					servicesNameList.add(new Item(i.next().getLocalPart()));
				}
				multi.setItems(servicesNameList.toArray(new Item[] {}));
				this.setWSDL(opConfigurator, resource);
			}
			// Both keys are returned on every path, even when the list was cleared and the preview
			// left as it was.
			return new String[] { "SERVICES_NAME", //$NON-NLS-1$
					"WSDL_PREVIEW" }; //$NON-NLS-1$
		}

		private void setWSDL(OperationConfigurator opConfigurator,
				WebServicesResource resource) throws Exception {
			ActionParameter param = (ActionParameter) opConfigurator
					.getParameter("WSDL_PREVIEW"); //$NON-NLS-1$
			// The stream is closed in finally even when parsing throws; the exception still
			// reaches the caller, and the preview then keeps its previous data.
			InputStream inStream = null;
			String wsdl = "";
			try {
				/* get WSDL. */
				inStream = resource.getWSDLInputStream();
				Document doc = XMLUtil.parseStream(inStream);
				// Parsing and serializing again means the preview shows the document as XMLUtil
				// writes it, not the resource's raw text.
				wsdl = XMLUtil.toString(doc);
			} finally {
				if (inStream != null)
					inStream.close();
			}
			XMLSchemaPreviewerConstraint constraint = (XMLSchemaPreviewerConstraint) param
					.getConstraint();
			constraint.setData(wsdl);
		}

	}

	/**
	 * Fills the port choice with the ports of the service named in the configuration.
	 */
	private class ServicesObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
			OperationContext context = opConfigurator.getContext();
			Configuration conf = opConfigurator.getConfiguration();

			String serviceName = conf.getValue(
					"SERVICES_NAME").toString(""); //$NON-NLS-1$
			// With no service chosen the port list is left as it was, but PORT_NAME is still
			// reported as updated.
			if (serviceName == null || serviceName.equals("")) {
				//If there is no service name, skip the process.
				return new String[] { "PORT_NAME" }; //$NON-NLS-1$
			}

			String referenceName = conf.getValue(
					"WSDL_RESOURCE").toString(); //$NON-NLS-1$
			WebServicesResource resource = (WebServicesResource) context
					.getResource(referenceName);
			// A missing resource reports no updated keys and leaves the port list unchanged.
			if (resource == null)
				return new String[] {};
			SimpleParameter portParameter = (SimpleParameter) configurator
					.getParameter("PORT_NAME"); //$NON-NLS-1$
			Multi multi = (Multi) portParameter.getConstraint();
			Map<String, Port> portMap = resource.getPorts(serviceName);
			// When the resource returns no port map for this service the list is cleared, so ports
			// of a previously chosen service do not linger.
			if (portMap == null) {
				multi.setItems(new Item[] {});
			} else {
				List<Item> portNameList = new ArrayList<Item>();
				Iterator<String> i = portMap.keySet().iterator();
				while (i.hasNext()) {
					portNameList.add(new Item(i.next()));
				}
				multi.setItems(portNameList.toArray(new Item[] {}));
			}
			return new String[] { "PORT_NAME" }; //$NON-NLS-1$
		}
	}

	/**
	 * Fills the operation choice with the operations bound to the port selected in the
	 * configuration.
	 */
	private class PortsObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
			OperationContext context = opConfigurator.getContext();
			Configuration conf = opConfigurator.getConfiguration();
			String referenceName = conf.getValue(
					"WSDL_RESOURCE").toString(); //$NON-NLS-1$
			WebServicesResource resource = (WebServicesResource) context
					.getResource(referenceName);
			if (resource == null)
				return new String[] {};
			String serviceName = conf.getValue(
					"SERVICES_NAME").toString(""); //$NON-NLS-1$
			// Checked after the resource lookup, so a missing resource returns no keys even when
			// no service is chosen; with a resource but no service the operation list is left
			// unchanged.
			if (serviceName == null || serviceName.equals("")) {
				//If there is no service name, skip the process.
				return new String[] { "OPERATION_NAME" }; //$NON-NLS-1$
			}

			String selectedPortName = conf.getValue(
					"PORT_NAME").toString(""); //$NON-NLS-1$

			SimpleParameter operationParameter = (SimpleParameter) configurator
					.getParameter("OPERATION_NAME"); //$NON-NLS-1$
			Multi multi = (Multi) operationParameter.getConstraint();
			// Both service and port name are needed; an unset port becomes "", and when getPort
			// returns null the operation list is cleared.
			Port selectedPort = resource.getPort(serviceName, selectedPortName);
			if (selectedPort == null) {
				multi.setItems(new Item[] {});
			} else {
				Binding binding = selectedPort.getBinding();
				List<BindingOperation> operationList = binding
						.getBindingOperations();
				List<Item> operationNameList = new ArrayList<Item>();
				// Names come from the port's binding operations in the order the binding lists
				// them; these are the names createXMLSchema later passes to resource.getOperation.
				for (BindingOperation bOperation : operationList) {
					String operationName = bOperation.getName();
					operationNameList.add(new Item(operationName));
				}
				multi.setItems(operationNameList.toArray(new Item[] {}));
			}
			return new String[] { "OPERATION_NAME" }; //$NON-NLS-1$
		}
	}

	/**
	 * Keeps the envelope text area's enabled state in step with the check box on every change.
	 */
	private class EnvelopeObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {
			setEnvelopeParameterEnabled((OperationConfigurator) configurator);
			return new String[] { "ENVELOPE_TEXTAREA" }; //$NON-NLS-1$
		}

	}

	/**
	 * Uses the parameter's current value rather than the stored configuration, so the fields
	 * follow the choice as soon as it changes.
	 */
	private class UsingAuthenticationObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject param,
				Configurator configurator) throws Exception {
			SimpleParameter auth = (SimpleParameter) param;
			doSwitchUseAuth(auth.getCurrentValue(), configurator);
			return new String[] { KEY_AUTHENTICATION_USER_NAME,
					KEY_AUTHENTICATION_PASSWORD };
		}
	}

	/**
	 * Only VALUE_USE_BASIC_AUTHENTICATION enables the two fields; VALUE_USE_GR_SETTING,
	 * VALUE_NOT_USE_AUTHENTICATION, null or any other value disables both. Switching from basic to
	 * the GR setting greys the fields out but does not clear their values.
	 */
	private void doSwitchUseAuth(String currentValue, Configurator configurator) {
		if (VALUE_USE_BASIC_AUTHENTICATION.equals(currentValue)) {
			((SimpleParameter) configurator
					.getParameter(KEY_AUTHENTICATION_USER_NAME))
					.getConstraint().setEnabled(true);
			((SimpleParameter) configurator
					.getParameter(KEY_AUTHENTICATION_PASSWORD))
					.getConstraint().setEnabled(true);
		} else {
			((SimpleParameter) configurator
					.getParameter(KEY_AUTHENTICATION_USER_NAME))
					.getConstraint().setEnabled(false);
			((SimpleParameter) configurator
					.getParameter(KEY_AUTHENTICATION_PASSWORD))
					.getConstraint().setEnabled(false);
		}
	}

	/*
	 * (Non Javadoc)
	 * 'Insert Input Message Schema' button.
	 */
	private class RetrieveInSchemaActionHandler implements
			ParameterActionHandler {

		private DialogResponse messageDialog = new DialogResponse(0);

		/**
		 * One error dialog object is reused for both failure paths; each use sets its title and
		 * message before it is returned.
		 */
		private DialogResponse errorDialog = new DialogResponse(1);

		public RetrieveInSchemaActionHandler() {

		}

		/*
		 * (Non Javadoc)
		 * @see
		 * com.zenlatix.ds.dp.spi.ParameterActionHandler#actionPerformed(java
		 * .lang.Object, com.zenlatix.ds.dp.spi.ParameterObject,
		 * com.zenlatix.ds.dp.spi.Configurator)
		 */
		public ParameterActionResponse actionPerformed(Object arg,
				ParameterObject parameter, Configurator configurator)
				throws Exception {
			// ENVELOPE_TEXTAREA is reported as updated on every path, including the two that
			// return an error dialog without changing it.
			ParameterActionResponse response = new ParameterActionResponse();
			response.setUpdatedParameterKeys(new String[] { "ENVELOPE_TEXTAREA" }); //$NON-NLS-1$

			OperationConfigurator oc = (OperationConfigurator) configurator;
			OperationConfiguration conf = oc.getConfiguration();
			OperationContext context = oc.getContext();

			String inSchema = "";
			try {
				/* get the schema for the request message. */
				inSchema = createInXMLSchema(conf, context);

				// An empty schema means createXMLSchema found no resource or no chosen operation;
				// the user gets an error dialog and the text area is not changed.
				if (inSchema.equals("")) {
					this.errorDialog
							.setTitle(Messages.getString("GetWebServicesOperationFactory.21")); //$NON-NLS-1$
					this.errorDialog
							.setMessage(Messages.getString("GetWebServicesOperationFactory.22")); //$NON-NLS-1$
					response.setActionResponse(this.errorDialog);
					return response;
				}

				// setNewValue replaces the whole text area content, so any envelope the user typed
				// there is overwritten by the generated one.
				inSchema = this.createSoapMessage(inSchema);
				SimpleParameter inSchemaParameter = (SimpleParameter) configurator
						.getParameter("ENVELOPE_TEXTAREA"); //$NON-NLS-1$
				inSchemaParameter.setNewValue(inSchema);

			} catch (Exception e) {
				// Any failure while building the schema or envelope is logged and shown in the
				// error dialog with the exception attached; it is not rethrown to the caller.
				context.log().error(
						"failed parse input schema", e);
				this.errorDialog
						.setTitle(Messages.getString("GetWebServicesOperationFactory.24"));  //$NON-NLS-1$
				this.errorDialog.setMessage(e.getMessage());
				this.errorDialog.setThrowable(e);
				response.setActionResponse(this.errorDialog);
				return response;
			}
			return response;
		}

		/**
		 * Wraps the schema, without its XML declaration, in a SOAP envelope.
		 * 
		 * @param schema
		 * @return the SOAP envelope
		 */
		private String createSoapMessage(String schema) {
			// Strips the first XML declaration, since the envelope begins with its own and a
			// second declaration inside the body would not be well-formed XML. The pattern does
			// not cross line breaks but is greedy within a line: "<?xml
			// version=\"1.0\"?><xs:schema/>" becomes "<xs:schema/>".
			schema = schema.replaceFirst("\\<\\?.*\\?\\>", "");
			SoapEnvelopeFactory factory = new SoapEnvelopeFactory();
			factory.setBodyElement(schema);
			return factory.getSoapEnvelope();
		}
	}

}
