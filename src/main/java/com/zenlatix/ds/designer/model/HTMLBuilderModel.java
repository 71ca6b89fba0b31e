/*
 * Designer model for an HTML-building module operation whose TEMPLATE property holds text with
 * $script., $component., $start. and $property. references. When a member of the same script is
 * renamed, three regex passes rewrite those references, and the result is stored through
 * setTemplateProperty, which goes through a server-created configurator inside a modification
 * bracket. setup creates a builder reflectively, and compile, run before building and before
 * saving, has an effect only after that. propertiesChanged reconciles the incoming data flows with
 * the inputFrom values of the component inputs.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.dp.system.ConfigurationUtil;
import com.zenlatix.ds.designer.model.event.BeforeBuildingEvent;
import com.zenlatix.ds.designer.model.event.BeforeSavingEvent;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.IdentifiableNameChangeEvent;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.script.model.DataProcessingCallComponent;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLBuilderModel extends ModuleOperationModel {
	private static final String PREFIX_SCRIPT_VARIABLE = "script";
	private static final String PREFIX_DATA_COMPONENT = "component";
	private static final String PREFIX_START_COMPONENT = "start";
	private static final String PREFIX_COMPONENT_PROPERTY = "property";
	
	/*
	 * Regular expression for script variable references.
	 * ex> $script.varName
	 * Rewritten in the template when the referenced name changes.
	 */
	private static final Pattern REGEX_SCRIPT_VARIABLE;
	
	/*
	 * Regular expression for data component references.
	 * ex> $component.compName, $start.varName
	 * Rewritten in the template when the referenced name changes.
	 */
	private static final Pattern REGEX_DATA_COMPONENT;
	
	/*
	 * Regular expression for component property references.
	 * ex> $property.compName.propertyName
	 * Rewritten in the template when the component name changes.
	 */
	private static final Pattern REGEX_COMPONENT_PROPERTY;
	
	static {
		// Each name segment is one or more characters outside the class below, which excludes
		// whitespace, '.', '$' and other punctuation, so a name stops at the next dot or space.
		// Example: in "$property.person.age x" the property pattern captures "person" and "age".
		final String declare = "\\$";
		final String access = "\\.";
		final String escapedForbiddenMarks = "\\s!#\\$%&'\\(\\)\\*\\+,\\./:;\\<=\\>\\?@\\[\\]\\^`\\{\\|\\}~\u300c\u300d\u30fb\"\\\\\uFF70";
		final String notForbiddenMarkPattern = "([^" + escapedForbiddenMarks + "]+)";
		
		REGEX_SCRIPT_VARIABLE = Pattern.compile(declare + PREFIX_SCRIPT_VARIABLE + access + notForbiddenMarkPattern);
		// Group 1 records which prefix was used so that the rewrite can keep it; group 2 is the
		// name.
		REGEX_DATA_COMPONENT = Pattern.compile(declare + "(" + PREFIX_DATA_COMPONENT + "|" + PREFIX_START_COMPONENT + ")" + access + notForbiddenMarkPattern);
		REGEX_COMPONENT_PROPERTY = Pattern.compile(declare + PREFIX_COMPONENT_PROPERTY + access + notForbiddenMarkPattern + access + notForbiddenMarkPattern);
	}
	
	/**
	 * Builder object created by setup; until then it is null and compile does nothing.
	 */
	private Object building;

	HTMLBuilderModel(ProjectModel parentProject, ScriptModel parentScript, DataProcessingCallComponent serverModel) throws Exception {
		super(parentProject, parentScript, serverModel);
	}
	
	public boolean isMapperAutoInsertionSupported() {
		return false;
	}
	
	public boolean isMultipleInputDataFlowSupported() {
		return true;
	}
	
	/**
	 * Returns the template property.
	 */
	public String getTemplateProperty() {
		return ConfigurationUtil.getSimpleParameterValue(getProperties(), "TEMPLATE");
	}
	
	/**
	 * Sets a template property.
	 */
	public void setTemplateProperty(String newTemplate) {
		try {
			final ProjectModel editingProject = getParentProject();
			final ServerService service = getParentProject().getServerService();
			
			// The new value is set on the TEMPLATE holder of a configurator built from the current
			// properties, and the configurator's full property set then replaces this model's
			// properties.
			final DataProcessingOperationConfigElementContainer baseConfigurator = service.createOperationConfigurator(editingProject, getModuleName(), getOperationName(), getProperties());
			final PropertyConfigurator configurator = new PropertyConfigurator(editingProject, baseConfigurator);
			
			for (PropertyValueHolder field : configurator.getAllPropertyValueHolders()) {
				if ("TEMPLATE".equals(field.getId())) {
					// The finally block ensures the end notification is sent even if setting the
					// value or the properties throws.
					getParentScript().notifyModelModificationStart("HTMLBuilder TEMPLATE");
					try {
						field.setValue(newTemplate);
						setProperties(configurator.getProperties());
					} finally {
						getParentScript().notifyModelModificationEnd("HTMLBuilder TEMPLATE");
					}
				}	
			}
		} catch (Exception e) {
			// Any failure, including one from the server service, surfaces as an unchecked
			// IllegalStateException carrying the cause.
			throw new IllegalStateException(Messages.getString("HTMLBuilderModel.InvalidTemplate"), e);
		}
	}
	
	/**
	 * Sets the property.
	 */
	public void setProperty(String key, String value) {
		final Properties props = getProperties();
		props.setProperty(key, value);
		// The whole set is written back so that setProperties runs for every single-key change.
		setProperties(props);
	}
	
	/**
	 * Returns the property.
	 */
	public String getProperty(String key) {
		return getProperties().getProperty(key);
	}
	
	/**
	 * Sets the builder.
	 */
	private void setBuilding(Object building) {
		this.building = building;
	}
	
	/**
	 * Returns the builder.
	 */
	public Object getBuilding() {
		return building;
	}
	
	/**
	 * Creates and sets the builder via reflection.
	 */
	public void setup() throws Exception {
		// The factory is looked up by name at run time, and its static create method receives this
		// model; a missing class or method throws.
		final Class factoryClass = Class.forName("com.zenlatix.ds.designer.gui.html.BuildingFactory");
		final Method method = factoryClass.getMethod("create", HTMLBuilderModel.class);
		setBuilding(method.invoke(null, this));
	}
	
	public void handleDesignerEvent(DesignerEvent event) throws Exception {
		if (event instanceof IdentifiableNameChangeEvent) {
			handleIdentifiableNameChangeEvent((IdentifiableNameChangeEvent) event);
		} else if (event instanceof BeforeBuildingEvent) {
			handleBeforeBuildingEvent((BeforeBuildingEvent) event);
		} else if (event instanceof BeforeSavingEvent) {
			handleBeforeSavingEvent((BeforeSavingEvent) event);
		}
	}
	
	/**
	 * Handles a name change of a member of the same parent script.
	 * Rewrites references to the old name in the template.
	 * ex> $component.person -> $component.Person
	 */
	private void handleIdentifiableNameChangeEvent(IdentifiableNameChangeEvent event) {
		// Renames in other scripts are ignored.
		if (event.getParentScript() != getParentScript()) {
			return;
		}
		
		final String oldName = event.getOldName();
		final String newName = event.getNewName();
		final String oldTemplate = getTemplateProperty();
		
		String newTemplate = oldTemplate;
		
		StringBuffer sb;
		Matcher matcher;
		
		// Handles the names of script variables.
		sb = new StringBuffer();
		matcher = REGEX_SCRIPT_VARIABLE.matcher(newTemplate);
		// Only matches equal to oldName are replaced. Skipping appendReplacement leaves other
		// matches to be copied as plain text. Example: with oldName person and newName Person,
		// "$script.person $script.personal" becomes "$script.Person $script.personal", because the
		// second match captures "personal".
		while (matcher.find()) {
			String name = matcher.group(1);
			if (name.equals(oldName)) {
				// quoteReplacement keeps the literal '$' from being read as a group reference.
				String quoted = Matcher.quoteReplacement("$" + PREFIX_SCRIPT_VARIABLE + "." + newName);
				matcher.appendReplacement(sb, quoted);
			}
		}
		// Copies everything after the last replaced match, so the text is unchanged when nothing
		// was replaced.
		matcher.appendTail(sb);
		newTemplate = sb.toString();
		
		// Handles the names of components.
		sb = new StringBuffer();
		// Each pass runs on the output of the previous pass.
		matcher = REGEX_DATA_COMPONENT.matcher(newTemplate);
		while (matcher.find()) {
			String prefix = matcher.group(1);
			String name = matcher.group(2);
			if (name.equals(oldName)) {
				String quoted = Matcher.quoteReplacement("$" + prefix + "." + newName);
				matcher.appendReplacement(sb, quoted);
			}
		}
		matcher.appendTail(sb);
		newTemplate = sb.toString();
		
		// Handles the names of component properties.
		sb = new StringBuffer();
		matcher = REGEX_COMPONENT_PROPERTY.matcher(newTemplate);
		while (matcher.find()) {
			String compName = matcher.group(1);
			String propName = matcher.group(2);
			// Only the component part is compared; the property name is carried over unchanged.
			if (compName.equals(oldName)) {
				String quoted = Matcher.quoteReplacement("$" + PREFIX_COMPONENT_PROPERTY + "." + newName + "." + propName);
				matcher.appendReplacement(sb, quoted);
			}
		}
		matcher.appendTail(sb);
		newTemplate = sb.toString();
		
		// Writing only on change avoids a modification bracket for every unrelated rename.
		if (!oldTemplate.equals(newTemplate)) {
			setTemplateProperty(newTemplate);
		}
	}
	
	private void handleBeforeBuildingEvent(BeforeBuildingEvent event) throws Exception {
		// Re-setting the current template pushes it through the configurator again before the
		// builder is compiled.
		setTemplateProperty(getTemplateProperty()); // 템플릿 설정
		compile();
	}
	
	private void handleBeforeSavingEvent(BeforeSavingEvent event) throws Exception {
		compile();
	}
	
	private void compile() throws Exception {
		// The builder is invoked as a Mapping instance, so it must be one for the call to succeed.
		if (building != null) {
			final Class mappingClass = Class.forName("com.zenlatix.ds.mapper.model.Mapping");
			final Method compileMethod = mappingClass.getMethod("compile");
			compileMethod.invoke(building);
		}
	}

	/**
	 * Disposes incoming flows whose source is no longer named in any inputFrom, and creates flows
	 * for inputFrom names that have no flow yet.
	 */
	void propertiesChanged() throws Exception {
		ScriptModel script = getParentScript();
		
		List<ComponentIO> componentInputs = new ArrayList<ComponentIO>();
		List<String> oldDataFlows = new ArrayList<String>();
		List<String> newDataFlows = new ArrayList<String>();
		
		// componentInput 으로 설정한 컴포넌트와 CO와 IO를 백업해 둔다.
		ComponentInput[] inputs = getComponentInput();
		for (ComponentIO input : inputs) {
			String inputFrom = input.getInputFrom();
			// Null or empty inputFrom entries are skipped.
			if (inputFrom != null && !inputFrom.equals("")) {
				componentInputs.add(input);
				newDataFlows.add(inputFrom);
			}
		}
		
		// 기존 데이터 플로우를 지울 것은 지우고 다른 것은 oldDataFlows 목록을 만든다.
		for (DataFlowModel oldDataFlow : getInputDataFlows()) {
			// Flows from the start component are keyed by source output key (the variable name)
			// and other flows by source component name, matching how inputFrom names them.
			if (oldDataFlow.getSource() instanceof StartModel) {
				String varName = oldDataFlow.getSourceOutputKey();
				oldDataFlows.add(varName);
				if (!newDataFlows.contains(varName)) {
					oldDataFlow.dispose();
				}
			} else {
				String compName = oldDataFlow.getSource().getName();
				oldDataFlows.add(compName);
				if (!newDataFlows.contains(compName)) {
					oldDataFlow.dispose();
				}
			}
		}
		
		for (ComponentIO input : componentInputs) {
			String inputFrom = input.getInputFrom();
			// A name that resolves to a component links from that component's default output key;
			// otherwise the name is looked for among the start's outputs.
			ProcessComponentModel model = getParentScript().getComponentByName(inputFrom);
			if (model != null) {
				if (!oldDataFlows.contains(inputFrom)) {
					LinkModelFactory.createDataFlow(model, this, model.getDefaultOutputKey(), input.getKey());
				}
			} else {
				StartModel startModel = script.getStart();
				for (ComponentIO io : startModel.getXmlOutput()) {
					String varName = io.getKey();
					// Example: an inputFrom of "count" that matches a start output key "count" and
					// has no existing flow gets a new flow from that output to this input's key.
					if (varName.equals(inputFrom) && !oldDataFlows.contains(varName)) {
						LinkModelFactory.createDataFlow(startModel, this, varName, input.getKey());
					}
				}
			}
		}
	}
	
}
