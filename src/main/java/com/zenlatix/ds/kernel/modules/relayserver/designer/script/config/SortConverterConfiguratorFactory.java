/*
 * Sets up the designer for the sort converter component. The model maps six properties to typed
 * fields: the input, a table of input column names and types, a keep-order flag, sort keys, a
 * manual-output-setup flag and output sources. create passes the caller's operation properties to
 * the provider unchanged. It adds an XML input and an XML output, both named "main_data", to
 * constraints built from a new SortConverterComponent. The configurator holds only a "validate"
 * parameter. Its callback reads the same Properties object each time it runs and hands the parsed
 * values to SortConfigurationUtil.validate.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.converter.sort.SortConfigurationUtil;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.ValidateConstraint;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition.AttributeType;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition.FieldType;
import com.zenlatix.ds.script.model.SortConverterComponent;

import java.util.Properties;

public class SortConverterConfiguratorFactory extends ConverterConfiguratorFactory {

    private static final String INPUT = "INPUT";
    private static final String INPUT_COLUMNS = "INPUT_COLUMNS";
    private static final String KEEP_ORDER = "KEEP_ORDER";
    private static final String SORT_KEYS = "SORT_KEYS";
    private static final String ICON_NAME = "SortConverterModel";

    /**
     * MANUAL_OUTPUT_SETUP is the only mapping with an initial value, "false". This matches the
     * fallback used when the validator reads it.
     */
    private final ScriptComponentModel model = new ScriptComponentModel(ICON_NAME) //
        .propertyMappings(//
            new PropertyMapping(INPUT, PropertyMappingType.Simple).fields(new AttributeDefinition(
                    AttributeType.Base, FieldType.String, "input")),
            new PropertyMapping(INPUT_COLUMNS, PropertyMappingType.Table).fields(
                    new AttributeDefinition(AttributeType.Base, FieldType.StringList, "inputColumnNames"),
                    new AttributeDefinition(AttributeType.Base, FieldType.StringList, "inputColumnTypes")),
            new PropertyMapping(KEEP_ORDER, PropertyMappingType.Simple).fields(new AttributeDefinition(
                    AttributeType.Base, FieldType.Boolean, "keepOrder")),
            new PropertyMapping(SORT_KEYS, PropertyMappingType.Table).fields(new AttributeDefinition(
                    AttributeType.Base, FieldType.StringList, "sortKeys")),
            new PropertyMapping("MANUAL_OUTPUT_SETUP", PropertyMappingType.Simple).fields(
                    new AttributeDefinition(AttributeType.Base, FieldType.Boolean, "manualOutputSetup")).initialValue(
                    "false"),
            new PropertyMapping("OUTPUT_SOURCES", PropertyMappingType.Table).fields(new AttributeDefinition(
                    AttributeType.Base, FieldType.StringList, "outputSources")));

    @Override
    public ScriptComponentConfigElementProvider create(DataSpiderShell shell, final Properties operationProperties)
            throws Exception {
        Configurator configurator = createConfigurator(shell, operationProperties);
        IOConstraints constraints = createIOConstraints(new SortConverterComponent());

        // Input and output share the name "main_data", giving the converter a single XML stream in
        // and out.
        constraints.addInputValueConstraint(new XMLInput("main_data"));
        constraints.addOutputValueConstraint(new XMLOutput("main_data"));
        ScriptComponentConfigElementProvider provider = new ScriptComponentConfigElementProvider(configurator,
                constraints,
                operationProperties);
        return provider;
    }

    @Override
    public ScriptComponentModel getModel(String... options) {
        return model;
    }

    private Configurator createConfigurator(DataSpiderShell shell,
                                            final Properties operationProperties) {
        Configurator configurator = new Configurator();
        // The lambda captures the Properties reference and calls setProperties only when it runs.
        // Validation therefore reflects the properties at that moment, not their state when create
        // was called.
        ValidateConstraint validate = new ValidateConstraint(() -> {
            PropertiesConfigurationImpl configuration = new PropertiesConfigurationImpl();
            configuration.setProperties(operationProperties);
            // Names and types come from two columns of the same INPUT_COLUMNS table, so they are
            // read as parallel arrays.
            String[] inputColumnNames =
                    getStringArray(configuration.getTable(INPUT_COLUMNS), "inputColumnNames");
            String[] inputColumnTypes =
                    getStringArray(configuration.getTable(INPUT_COLUMNS), "inputColumnTypes");
            String[] sortKeys =
                    getStringArray(configuration.getTable(SORT_KEYS), "sortKeys");
            // The default given to toBoolean is false, the same as the mapping's initial value.
            boolean manualOutputSetup =
                    configuration.getValue("MANUAL_OUTPUT_SETUP").toBoolean(false);
            String[] outputSources = getStringArray(configuration.getTable("OUTPUT_SOURCES"), "outputSources");
            // KEEP_ORDER and INPUT are mapped in the model but are not passed to the validator.
            SortConfigurationUtil.validate(inputColumnNames, inputColumnTypes, sortKeys,
                    outputSources, manualOutputSetup);
        });
        configurator.addSimpleParameter(new SimpleParameter("validate", validate));
        return configurator;
    }
}
