/*
 * Supplies the designer's settings model and configuration provider for the script-call component.
 * One ScriptComponentModel is built per factory instance and maps the same-project flag, the
 * script and service names, the manual I/O switch and two variable tables onto attribute
 * definitions. getModel returns that model whatever the options. create pairs a new Configurator
 * with output constraints derived from a fresh ScriptCallComponent through the inherited
 * createIOConstraints, and wraps both with the caller's operation properties in a
 * ScriptComponentConfigElementProvider.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition.AttributeType;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition.FieldType;
import com.zenlatix.ds.script.model.ScriptCallComponent;

import java.util.Map;
import java.util.Properties;

/**
 * {@link ScriptCallComponent}用の{@link ScriptComponentConfigElementProviderFactory}
 */
public class ScriptCallConfiguratorFactory extends ScriptComponentConfigElementProviderFactory {

	/**
	 * These keys name the property mappings. The column keys are also used as the attribute names
	 * of the table fields.
	 */
	private static final String INPUT_VARIABLES = "INPUT_VARIABLES";
	private static final String INPUT_VARIABLE_NAME = "INPUT_VARIABLE_NAME";
	private static final String INPUT_VARIABLE_TYPE = "INPUT_VARIABLE_TYPE";
	private static final String INPUT_VARIABLE_VALUE = "INPUT_VARIABLE_VALUE";
	private static final String OUTPUT_VARIABLES = "OUTPUT_VARIABLES";
	private static final String OUTPUT_VARIABLE_NAME = "OUTPUT_VARIABLE_NAME";
	private static final String OUTPUT_VARIABLE_TYPE = "OUTPUT_VARIABLE_TYPE";
	private static final String IO_MANUAL_SETTING = "IO_MANUAL_SETTING";

	private static final String SCRIPT_NAME_IN_PROJECT = "SCRIPT_NAME_IN_PROJECT";
	private static final String SERVICE_NAME = "SERVICE_NAME";
	private static final String SCRIPT_NAME_IN_SERVICE = "SCRIPT_NAME_IN_SERVICE";
	private static final String SAME_PROJECT = "SAME_PROJECT";

	private static final String ICON_NAME = "ScriptCallModel";
	/**
	 * Only SAME_PROJECT gets an initial value, "true". IO_MANUAL_SETTING is the only Extension
	 * attribute here; the other fields are Transient. Each table column is its own StringList
	 * field, so the input table has three lists and the output table has two.
	 */
	private final ScriptComponentModel model = new ScriptComponentModel(ICON_NAME).propertyMappings(
			new PropertyMapping(SAME_PROJECT, PropertyMappingType.Simple).fields(
					new AttributeDefinition(AttributeType.Transient, FieldType.Boolean, "sameProject")).initialValue("true"),
			new PropertyMapping(SCRIPT_NAME_IN_PROJECT, PropertyMappingType.Simple).fields(new AttributeDefinition(
					AttributeType.Transient, FieldType.String, "scriptNameInProject")),
			new PropertyMapping(SERVICE_NAME, PropertyMappingType.Simple).fields(new AttributeDefinition(
					AttributeType.Transient, FieldType.String, "serviceName")),
			new PropertyMapping(SCRIPT_NAME_IN_SERVICE, PropertyMappingType.Simple).fields(new AttributeDefinition(
					AttributeType.Transient, FieldType.String, "scriptNameInService")),
			new PropertyMapping(IO_MANUAL_SETTING, PropertyMappingType.Simple).fields(new AttributeDefinition(
					AttributeType.Extension, FieldType.Boolean, "manualIOConfiguration")), new PropertyMapping(INPUT_VARIABLES,
					PropertyMappingType.Table).fields(
					new AttributeDefinition(AttributeType.Transient, FieldType.StringList, INPUT_VARIABLE_NAME),
					new AttributeDefinition(AttributeType.Transient, FieldType.StringList, INPUT_VARIABLE_TYPE),
					new AttributeDefinition(AttributeType.Transient, FieldType.StringList, INPUT_VARIABLE_VALUE)),
			new PropertyMapping(OUTPUT_VARIABLES, PropertyMappingType.Table).fields(new AttributeDefinition(
					AttributeType.Transient, FieldType.StringList, OUTPUT_VARIABLE_NAME), new AttributeDefinition(
					AttributeType.Transient, FieldType.StringList, OUTPUT_VARIABLE_TYPE)));

	@SuppressWarnings("unused")
	public ScriptCallConfiguratorFactory() {
	}

	/**
	 * The map argument is ignored. This constructor only delegates to the no-argument one, so both
	 * forms yield the same model.
	 */
	@SuppressWarnings("unused")
	public ScriptCallConfiguratorFactory(final Map properties) {
		this();
	}

	@Override
	public ScriptComponentModel getModel(final String... options) {
		// Every call returns the same instance. Anything appended to it through attributes or
		// propertyMappings is seen by all later callers of this factory.
		return model;
	}

	@Override
	public ScriptComponentConfigElementProvider create(final DataSpiderShell shell,
			final Properties operationProperties) throws Exception {
		Configurator configurator = createConfigurator(shell);
		// A new ScriptCallComponent is built on each call and serves only as the source of its
		// model variables. Any variable whose type the base method does not handle makes this call
		// throw IllegalStateException.
		IOConstraints ioConstraints = createIOConstraints(new ScriptCallComponent());
		ScriptComponentConfigElementProvider scriptComponentConfigurator =
				new ScriptComponentConfigElementProvider(configurator, ioConstraints, operationProperties);
		return scriptComponentConfigurator;
	}

	/**
	 * Returns a new, separate Configurator on each call.
	 */
	private Configurator createConfigurator(final DataSpiderShell shell) throws Exception {
		return new Configurator();
	}

}
