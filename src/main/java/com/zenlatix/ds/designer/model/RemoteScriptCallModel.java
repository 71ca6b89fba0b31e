/*
 * Designer-side model of a process component that calls a script on a remote server. It mirrors
 * the host, port, user, password, project name, script name, script parameters and the input and
 * output type maps of a RemoteScriptCallComponent as observable fields. The constructor first
 * copies the server model's values into the fields and only then registers a change listener, so
 * the listener does not write that initial copy back. After that, each field change is pushed to
 * the matching server-model setter or attribute. refreshIO derives the component's ports from the
 * type maps. When a variable in the same parent script is renamed, references to it are rewritten
 * in the expression fields.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.ExpressionUtil;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.PropertiesField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.IdentifiableNameChangedEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.RemoteScriptCallComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.Icon;

public class RemoteScriptCallModel extends ProcessComponentModel {
	public static final Icon ICON = ResourceManager.getImageIcon(RemoteScriptCallModel.class);

	public static final String LABEL = Messages.getString("RemoteScriptCallModel.Label"); //$NON-NLS-1$
	public static final String OPERATION_LABEL = Messages.getString("RemoteScriptCallModel.OperationLabel"); //$NON-NLS-1$
	public static final String BASE_NAME = Messages.getString("RemoteScriptCallModel.BaseName"); //$NON-NLS-1$

	public static final String HELP_CONTENT_ID = "adapter.basic.remotescript"; //$NON-NLS-1$

	public static final String FIELD_HOST = "host"; //$NON-NLS-1$
	public static final String FIELD_PORT = "port"; //$NON-NLS-1$
	public static final String FIELD_USER = "user"; //$NON-NLS-1$
	public static final String FIELD_PASSWORD = "password"; //$NON-NLS-1$
	public static final String FIELD_PROJECT = "project"; //$NON-NLS-1$
	public static final String FIELD_SCRIPT = "script"; //$NON-NLS-1$
	public static final String FIELD_INPUT_VALUES = "inputValues"; //$NON-NLS-1$
	public static final String FIELD_INPUT_TYPES = "inputTypes"; //$NON-NLS-1$
	public static final String FIELD_OUTPUT_TYPES = "outputTypes"; //$NON-NLS-1$
	
	private final StringField host = addField(new StringField(FIELD_HOST, false));
	private final StringField port = addField(new StringField(FIELD_PORT, false));
	private final StringField user = addField(new StringField(FIELD_USER, false));
	private final StringField password = addField(new StringField(FIELD_PASSWORD, false));
	private final StringField projectName = addField(new StringField(FIELD_PROJECT, false));
	private final StringField scriptName = addField(new StringField(FIELD_SCRIPT, false));
	
	private final PropertiesField inputValues = addField(new PropertiesField(FIELD_INPUT_VALUES, false));
	private final PropertiesField inputTypes = addField(new PropertiesField(FIELD_INPUT_TYPES, false));
	private final PropertiesField outputTypes = addField(new PropertiesField(FIELD_OUTPUT_TYPES, false));
	
	/**
	 * These are keys into the server model's attribute store, separate from the field IDs above
	 * even though the text is the same. Both type maps are persisted only as attributes.
	 */
	private static final String KEY_INPUT_TYPES = "inputTypes";
	private static final String KEY_OUTPUT_TYPES = "outputTypes";
	
	RemoteScriptCallModel(final RemoteScriptCallComponent serverModel) throws Exception {
		super(serverModel);
		
		setHost(serverModel.getHost());
		setPort(serverModel.getPort());
		setUser(serverModel.getUser());
		setPassword(serverModel.getPassword());
		setProjectName(serverModel.getProjectName());
		setScriptName(serverModel.getScriptName());
		setInputTypes(serverModel.getAttributes().getProperties(KEY_INPUT_TYPES));
		setInputValues(serverModel.getScriptParam());
		setOutputTypes(serverModel.getAttributes().getProperties(KEY_OUTPUT_TYPES));

		// Dispatches on the changed field's ID. Input values go to setScriptParam, while the two
		// type maps go into the attribute store under the KEY_ constants. An ID not listed here is
		// ignored.
		addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				try {
					if (FIELD_HOST.equals(e.getId())) {
						serverModel.setHost(getHost());
					} else if (FIELD_PORT.equals(e.getId())) {
						serverModel.setPort(getPort());
					} else if (FIELD_USER.equals(e.getId())) {
						serverModel.setUser(getUser());
					} else if (FIELD_PASSWORD.equals(e.getId())) {
						serverModel.setPassword(getPassword());
					} else if (FIELD_PROJECT.equals(e.getId())) {
						serverModel.setProjectName(getProjectName());
					} else if (FIELD_SCRIPT.equals(e.getId())) {
						serverModel.setScriptName(getScriptName());
					} else if (FIELD_INPUT_TYPES.equals(e.getId())) {
						serverModel.getAttributes().setProperties(KEY_INPUT_TYPES, getInputTypes());
					} else if (FIELD_INPUT_VALUES.equals(e.getId())) {
						serverModel.setScriptParam(getInputValues());
					} else if (FIELD_OUTPUT_TYPES.equals(e.getId())) {
						serverModel.getAttributes().setProperties(KEY_OUTPUT_TYPES, getOutputTypes());
					}
				} catch (Exception ex) {
					// Only the generic server-model update error is reported; the caught exception
					// is not passed to the handler.
					getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE);
				}
			}
		});
	}

	/**
	 * super.initialize runs first, so refreshIO builds the ports from the field values already
	 * loaded in the constructor.
	 */
	public void initialize() throws Exception {
		super.initialize();

		refreshIO();
	}

	public boolean displayMultipleDataFlowMenu() {
		return true;
	}
	
	public String getHelpContentID() {
		return HELP_CONTENT_ID;
	}

	public void handleDesignerEvent(DesignerEvent event) {
		if (event instanceof IdentifiableNameChangedEvent) {
			handleIdentifiableNameChangeEvent((IdentifiableNameChangedEvent) event);
		}
	}

	public String getLabel() {
		return LABEL;
	}

	public String getBaseName() {
		return BASE_NAME;
	}

	public boolean isNameRequired() {
		return true;
	}

	public boolean canCreateInputFlow(ComponentModel source) {
		return true;
	}

	public boolean canCreateOutputFlow(ComponentModel target) {
		return true;
	}

	public boolean isMultipleInputDataFlowSupported() {
		return true;
	}

	/**
	 * The component accepts several incoming data flows, as the method above reports, but reports
	 * no support for multiple output flows.
	 */
	public boolean supportsMultipleOutputFlow() {
		return false;
	}

	public void setHost(String host) {
		this.host.setValue(host);
	}

	public String getHost() {
		return this.host.getValue();
	}

	public void setPort(String port) {
		this.port.setValue(port);
	}

	public String getPort() {
		return this.port.getValue();
	}

	public void setUser(String user) {
		this.user.setValue(user);
	}

	public String getUser() {
		return this.user.getValue();
	}

	public void setPassword(String password) {
		this.password.setValue(password);
	}

	public String getPassword() {
		return this.password.getValue();
	}

	public void setProjectName(String project) {
		projectName.setValue(project);
	}

	public String getProjectName() {
		return projectName.getValue();
	}

	public void setScriptName(String script) {
		scriptName.setValue(script);
	}

	public String getScriptName() {
		return scriptName.getValue();
	}

	public void setInputValues(Properties props) {
		inputValues.setValue(props);
	}

	public Properties getInputValues() {
		return inputValues.getValue();
	}

	public void setInputTypes(Properties props) {
		inputTypes.setValue(props);
	}

	public Properties getInputTypes() {
		return inputTypes.getValue();
	}

	public void setOutputTypes(Properties props) {
		outputTypes.setValue(props);
	}

	public Properties getOutputTypes() {
		return outputTypes.getValue();
	}

	public RemoteScriptCallComponent getRemoteScriptCallComponent() {
		return (RemoteScriptCallComponent) getProcessComponent();
	}
	
	/**
	 * Inputs come only from the input type map. Outputs are the declared output types followed by
	 * the process component's model variables, in that order. If a step after setComponentInput
	 * throws, the new inputs stay in place and the outputs keep their previous value. The failure
	 * is logged as a warning and is not rethrown.
	 */
	public void refreshIO() {
		try {
			Properties inputTypes = getInputTypes();
			Properties outputTypes = getOutputTypes();

			ComponentIO inputs[] = ComponentModelUtil.getInputVariables(this, inputTypes);
			ComponentIO outputs[] = ComponentModelUtil.getOutputVariables(this, outputTypes);

			setComponentInput(inputs);

			List<ComponentIO> outputList = new ArrayList<>(); 
			for (ComponentIO io : outputs) {
				outputList.add(io);
			}

			for (ComponentIO io : ComponentModelUtil.toComponentOutput(getProcessComponent().getModelVariables())) {
				outputList.add(io);
			}

			setComponentOutput(outputList.toArray(new ComponentIO[0]));
		} catch (Exception e) {
			ErrorLogPrinter.warn("Failed to refreshIO. projectName=" + projectName + ", scriptName=" + scriptName, e);	
		}
	}

	/*
	 * Replaces references to the renamed variable in the expression fields.
	 */
	private void handleIdentifiableNameChangeEvent(IdentifiableNameChangedEvent event) {
		String oldName = event.getOldName();
		String newName = event.getNewName();
		// The parent scripts are compared by identity, so only an event from this exact parent
		// script object triggers the rewrite. The input and output type maps are not touched.
		if(event.getParentScript() == getParentScript()){
			setHost(ExpressionUtil.replaceVariablesInExpression(getHost(), oldName, newName));
			setPort(ExpressionUtil.replaceVariablesInExpression(getPort(), oldName, newName));
			setUser(ExpressionUtil.replaceVariablesInExpression(getUser(), oldName, newName));
			setPassword(ExpressionUtil.replaceVariablesInExpression(getPassword(), oldName, newName));
			setProjectName(ExpressionUtil.replaceVariablesInExpression(getProjectName(), oldName, newName));
			setScriptName(ExpressionUtil.replaceVariablesInExpression(getScriptName(), oldName, newName));
			setInputValues(replaceVariableNameInProperties(getInputValues(), oldName, newName));
		}
	}

	/**
	 * Returns a new Properties with the same keys, where each value has oldName replaced by
	 * newName. keySet covers only entries set directly on props, not its defaults, so default
	 * values are not copied into the result.
	 */
	private Properties replaceVariableNameInProperties(Properties props, String oldName, String newName) {
		Properties newProps = new Properties();
		for(Object key : props.keySet()){
			String keyStr = (String)key;
			String value = props.getProperty(keyStr);
			String newValue = ExpressionUtil.replaceVariablesInExpression(value, oldName, newName);
			newProps.setProperty(keyStr, newValue);
		}

		return newProps;
	}
}
