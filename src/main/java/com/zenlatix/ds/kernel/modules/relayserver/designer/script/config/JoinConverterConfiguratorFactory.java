/*
 * Supplies the designer configuration for the join converter script component. One model per
 * factory maps eight properties to typed attributes: the left and right input names, the join
 * type, the left and right column tables, the join keys, the manual-output flag and the output
 * sources. create builds a configurator whose sole parameter is a validation constraint, adds two
 * XML inputs, input_data_left and input_data_right, and one XML output, main_data, to IO
 * constraints derived from a new JoinConverterComponent, and wraps them with the operation
 * properties in a provider. When the validation lambda runs, it re-reads the column tables, keys,
 * flag and sources from the properties and passes them to JoinConfigurationUtil.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.converter.join.JoinConfigurationUtil;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.ValidateConstraint;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition;
import com.zenlatix.ds.script.model.JoinConverterComponent;

import java.util.Properties;

public class JoinConverterConfiguratorFactory
        extends ConverterConfiguratorFactory {

    /**
     * These keys belong to this component; MANUAL_OUTPUT_SETUP and OUTPUT_SOURCES are inherited
     * from the parent so the aggregate converter shares them.
     */
    private static final String LEFT_INPUT = "LEFT_INPUT";
    private static final String RIGHT_INPUT = "RIGHT_INPUT";
    private static final String JOIN_TYPE = "JOIN_TYPE";
    /**
     * The left and right column tables are separate keys, each holding a names column and a types
     * column.
     */
    private static final String LEFT_INPUT_COLUMNS =
        "LEFT_INPUT_COLUMNS";
    private static final String RIGHT_INPUT_COLUMNS =
        "RIGHT_INPUT_COLUMNS";
    private static final String JOIN_KEYS = "JOIN_KEYS";

    private static final String ICON_NAME = "JoinConverterModel";
    /**
     * Three Simple string mappings, four Table mappings and one Boolean mapping whose initial
     * value is "false". The column names declared on the Table mappings (leftColumnNames,
     * leftColumnTypes, rightColumnNames, rightColumnTypes, joinKeys, outputSources) are exactly
     * the keys the validation lambda passes to getStringArray, so a rename must be made in both
     * places or the lambda will read a column the model does not define.
     */
    private final ScriptComponentModel model =
            new ScriptComponentModel(ICON_NAME)
                    .propertyMappings(
                            new PropertyMapping(LEFT_INPUT, PropertyMappingType.Simple)
                                    .fields(new AttributeDefinition(
                                            AttributeDefinition.AttributeType.Base,
                                            AttributeDefinition.FieldType.String, "leftInput")
                                    ),
                            new PropertyMapping(RIGHT_INPUT, PropertyMappingType.Simple)
                                    .fields(new AttributeDefinition(
                                            AttributeDefinition.AttributeType.Base,
                                            AttributeDefinition.FieldType.String, "rightInput")
                                    ),
                            new PropertyMapping(JOIN_TYPE, PropertyMappingType.Simple)
                                    .fields(new AttributeDefinition(
                                            AttributeDefinition.AttributeType.Base,
                                            AttributeDefinition.FieldType.String, "joinType")
                                    ),
                            new PropertyMapping(LEFT_INPUT_COLUMNS, PropertyMappingType.Table)
                                    .fields(
                                            new AttributeDefinition(
                                                    AttributeDefinition.AttributeType.Base,
                                                    AttributeDefinition.FieldType.StringList,
                                                    "leftColumnNames"
                                            ),
                                            new AttributeDefinition(
                                                    AttributeDefinition.AttributeType.Base,
                                                    AttributeDefinition.FieldType.StringList, "leftColumnTypes")
                                    ),
                            new PropertyMapping(RIGHT_INPUT_COLUMNS,
                                    PropertyMappingType.Table)
                                    .fields(
                                            new AttributeDefinition(
                                                    AttributeDefinition.AttributeType.Base,
                                                    AttributeDefinition.FieldType.StringList,
                                                    "rightColumnNames"
                                            ),
                                            new AttributeDefinition(
                                                    AttributeDefinition.AttributeType.Base,
                                                    AttributeDefinition.FieldType.StringList,
                                                    "rightColumnTypes"
                                            )
                                    ),
                            new PropertyMapping(JOIN_KEYS, PropertyMappingType.Table)
                                    .fields(new AttributeDefinition(
                                            AttributeDefinition.AttributeType.Base,
                                            AttributeDefinition.FieldType.StringList, "joinKeys")
                                    ),
                            new PropertyMapping(MANUAL_OUTPUT_SETUP, PropertyMappingType.Simple)
                                    .fields(new AttributeDefinition(
                                            AttributeDefinition.AttributeType.Base,
                                            AttributeDefinition.FieldType.Boolean,
                                            "manualOutputSetup")
                                    ).initialValue("false"),
                            new PropertyMapping(OUTPUT_SOURCES, PropertyMappingType.Table)
                                    .fields(new AttributeDefinition(
                                            AttributeDefinition.AttributeType.Base,
                                            AttributeDefinition.FieldType.StringList, "outputSources")
                                    )
                    );

    @Override
    public ScriptComponentConfigElementProvider create(
            final DataSpiderShell shell,
            final Properties operationProperties
    ) throws Exception {
        // The lambda built here captures operationProperties and reads them only when it runs, not
        // during create.
        Configurator configurator =
                createConfigurator(shell, operationProperties);

        // A fresh component instance is the template from which the base IO constraints are
        // derived before the named XML value constraints below are added.
        IOConstraints ioConstraints =
                createIOConstraints(new JoinConverterComponent());

        // The left input is declared first and the right second; the two names keep the inputs
        // apart, since both are XML inputs.
        ioConstraints
                .addInputValueConstraint(new XMLInput("input_data_left"));
        ioConstraints
                .addInputValueConstraint(new XMLInput("input_data_right"));
        // The join produces a single XML output named main_data, the same output name the
        // aggregate converter uses.
        ioConstraints
                .addOutputValueConstraint(new XMLOutput("main_data"));

        // The provider receives the same operationProperties object that the validation lambda
        // captured.
        ScriptComponentConfigElementProvider provider = new ScriptComponentConfigElementProvider(
                configurator, ioConstraints, operationProperties);

        return provider;
    }

    @Override
    public ScriptComponentModel getModel(String... models) {
        return model;
    }

    /**
     * Returns a configurator with one parameter, validate, wrapping a lambda that builds a new
     * PropertiesConfigurationImpl from operationProperties each time it runs, so the checks always
     * use the properties as they stand at that moment.
     */
    private Configurator createConfigurator(
            final DataSpiderShell shell,
            final Properties operationProperties
    ) {
        Configurator configurator = new Configurator();

        ValidateConstraint constraint = new ValidateConstraint(
                () -> {
                    // setProperties must come before any getTable or getValue call, because every
                    // read below goes through this objModel.
                    PropertiesConfigurationImpl objModel = new PropertiesConfigurationImpl();
                    objModel.setProperties(operationProperties);

                    // Both left arrays come from this one table and each holds one entry per row,
                    // so they stay the same length and line up by index; for example, rows (id,
                    // string) and (name, string) give names {"id", "name"} and types {"string",
                    // "string"}.
                    Configuration.Table leftInputColumns =
                            objModel.getTable(LEFT_INPUT_COLUMNS);

                    String[] leftColumnNames =
                            getStringArray(leftInputColumns, "leftColumnNames");

                    String[] leftColumnTypes =
                            getStringArray(leftInputColumns, "leftColumnTypes");

                    // The right-hand table follows the same rule on its own rows, so its arrays
                    // may differ in length from the left ones, but never from each other.
                    Configuration.Table rightInputColumns =
                            objModel.getTable(RIGHT_INPUT_COLUMNS);

                    String[] rightColumnNames =
                            getStringArray(rightInputColumns, "rightColumnNames");

                    String[] rightColumnTypes =
                            getStringArray(rightInputColumns, "rightColumnTypes");

                    // Each row of JOIN_KEYS contributes one key string, in row order; an empty
                    // table gives a zero-length array rather than null.
                    Configuration.Table joinKeysTable =
                            objModel.getTable(JOIN_KEYS);

                    String[] joinKeys =
                            getStringArray(joinKeysTable, "joinKeys");

                    // toBoolean is given false, the same value the model sets as this property's
                    // initial value.
                    boolean manualOutputSetup =
                            objModel.getValue(MANUAL_OUTPUT_SETUP).toBoolean(false);

                    // Output sources are read whatever the flag says, and both values go to the
                    // validator to decide on together.
                    Configuration.Table outputSourcesTable =
                            objModel.getTable(OUTPUT_SOURCES);

                    String[] outputSources =
                            getStringArray(outputSourcesTable, "outputSources");

                    // Every argument except the flag is a String array, so swapping any two of
                    // them would still compile; the order here must match the parameter order of
                    // JoinConfigurationUtil.validate, with the left pair first, then the right
                    // pair, then the keys and outputs.
                    JoinConfigurationUtil.validate(
                            leftColumnNames,
                            leftColumnTypes,
                            rightColumnNames,
                            rightColumnTypes,
                            joinKeys,
                            outputSources,
                            manualOutputSetup);
                }
        );

        // Registered under the name "validate"; this is the only parameter the configurator
        // carries.
        configurator.addSimpleParameter(
                new SimpleParameter("validate", constraint));

        return configurator;
    }


}
