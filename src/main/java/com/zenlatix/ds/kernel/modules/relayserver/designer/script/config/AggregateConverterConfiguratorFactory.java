/*
 * Supplies the designer configuration for the aggregate converter script component. One model per
 * factory maps the input name, the input column names and types, the aggregation keys, the
 * targets, the manual-output flag and the output sources to typed attributes, and getModel returns
 * that same instance. create builds a configurator whose sole parameter is a validation
 * constraint, adds an XML input and an XML output, both named main_data, to IO constraints derived
 * from a new AggregateConverterComponent, and wraps everything with the operation properties in a
 * provider. When the validation lambda runs, it reads the tables back from those properties and
 * passes them to AggregateConfigurationUtil.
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
import com.zenlatix.ds.converter.aggregate.AggregateConfigurationUtil;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.ValidateConstraint;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition;
import com.zenlatix.ds.script.model.AggregateConverterComponent;

import java.util.Properties;

public class AggregateConverterConfiguratorFactory
    extends ConverterConfiguratorFactory {

    /**
     * These property keys belong to this component; the manual-output and output-source keys come
     * from the parent class, so the join converter uses the same names for them.
     */
    private static final String INPUT = "INPUT";
    private static final String INPUT_COLUMNS = "INPUT_COLUMNS";
    private static final String AGGR_KEYS = "AGGR_KEYS";
    private static final String TARGETS = "TARGETS";

    private static final String ICON_NAME = "AggregateConverterModel";
    /**
     * The column names given to each Table mapping are the same keys the validation lambda later
     * passes to getStringArray, so renaming only one side leaves validation reading a column the
     * model does not define. The manual-output flag starts as "false".
     */
    private final ScriptComponentModel model =
        new ScriptComponentModel(ICON_NAME)
           .propertyMappings(
                  new PropertyMapping(INPUT, PropertyMappingType.Simple)
                           .fields( new AttributeDefinition(
                              AttributeDefinition.AttributeType.Base, AttributeDefinition.FieldType.String, "input")
                           ),
                  new PropertyMapping(INPUT_COLUMNS, PropertyMappingType.Table)
                           .fields( 
                              new AttributeDefinition(
                                 AttributeDefinition.AttributeType.Base, 
                                 AttributeDefinition.FieldType.StringList,
                                 "inputColumnNames"
                              ),
                              new AttributeDefinition(
                                 AttributeDefinition.AttributeType.Base, AttributeDefinition.FieldType.StringList, "inputColumnTypes")
                           ),
                  new PropertyMapping(AGGR_KEYS, PropertyMappingType.Table)
                           .fields( new AttributeDefinition(
                              AttributeDefinition.AttributeType.Base,
                                 AttributeDefinition.FieldType.StringList, "aggrKeys")
                           ),
                  new PropertyMapping(TARGETS, PropertyMappingType.Table)
                           .fields( new AttributeDefinition(
                              AttributeDefinition.AttributeType.Base,
                                 AttributeDefinition.FieldType.StringList, "targets")
                           ),
                  new PropertyMapping(MANUAL_OUTPUT_SETUP, PropertyMappingType.Simple)
                           .fields( new AttributeDefinition(
                              AttributeDefinition.AttributeType.Base,
                                 AttributeDefinition.FieldType.Boolean, "manualOutputSetup")
                           ).initialValue("false"),
                  new PropertyMapping(OUTPUT_SOURCES, PropertyMappingType.Table)
                           .fields( new AttributeDefinition(
                              AttributeDefinition.AttributeType.Base,
                                 AttributeDefinition.FieldType.StringList, "outputSources")
                           )
           );
            

    @Override
    public ScriptComponentConfigElementProvider create(
        final DataSpiderShell shell,
        final Properties operationProperties
    ) throws Exception {
        // The lambda inside this configurator captures operationProperties and reads them only
        // when it runs, not here in create.
        Configurator configurator =
            createConfigurator(shell, operationProperties);

        // A fresh component instance is the template from which the base IO constraints are
        // derived before the XML value constraints below are added.
        IOConstraints ioConstraints =
            createIOConstraints(new AggregateConverterComponent());

        // This component has one XML input and one XML output, both named main_data, whereas the
        // join converter declares two separately named inputs.
        ioConstraints
            .addInputValueConstraint(new XMLInput("main_data"));
        ioConstraints
            .addOutputValueConstraint(new XMLOutput("main_data"));

        // The provider receives the same operationProperties object that the validation lambda
        // captured.
        ScriptComponentConfigElementProvider provider = new ScriptComponentConfigElementProvider(
            configurator, ioConstraints, operationProperties);

        return provider;
    }
    
    @Override
    public ScriptComponentModel getModel(String...models ) {
        return model;
    }

    /**
     * Returns a configurator with one parameter, validate, whose lambda builds a new
     * PropertiesConfigurationImpl on every run, so validation sees the properties as they are at
     * that moment rather than as they were when create was called.
     */
    private Configurator createConfigurator(
        final DataSpiderShell shell,
        final Properties operationProperties
    ) {
        Configurator configurator = new Configurator();
        
        ValidateConstraint constraint = new ValidateConstraint(
            () -> {
                PropertiesConfigurationImpl objModel = new PropertiesConfigurationImpl();
                objModel.setProperties(operationProperties);
                
                // The name and type arrays both come from the INPUT_COLUMNS table and each holds
                // one entry per row, so they always have equal length; for example, a 3-row table
                // gives two 3-element arrays that line up by index.
                Configuration.Table inputColumns =
                    objModel.getTable(INPUT_COLUMNS);
                    
                String[] inputColumnNames =
                    getStringArray(inputColumns, "inputColumnNames");
                
                String[] inputColumnTypes =
                    getStringArray(inputColumns, "inputColumnTypes");
                
                Configuration.Table aggrKeysTable = 
                    objModel.getTable(AGGR_KEYS);
                
                // Each row of AGGR_KEYS contributes one aggregation key string, in row order.
                String[] aggrKeys =
                    getStringArray(aggrKeysTable, "aggrKeys");
                
                Configuration.Table targetsTable = 
                    objModel.getTable(TARGETS);
                
                // Each row of TARGETS contributes one target string, in row order.
                String[] targets =
                    getStringArray(targetsTable, "targets");
                
                // toBoolean is given false, the same value the model sets as this property's
                // initial value.
                boolean manualOutputSetup =
                    objModel.getValue(MANUAL_OUTPUT_SETUP).toBoolean(false);
                
                Configuration.Table outputSourcesTable = 
                    objModel.getTable(OUTPUT_SOURCES);
                
                // Output sources are read whatever the flag says, and both values go to the
                // validator to decide on together.
                String[] outputSources =
                    getStringArray(outputSourcesTable, "outputSources");
                
                // Every argument except the flag is a String array, so swapping two of them would
                // still compile; the order here must match the parameter order of
                // AggregateConfigurationUtil.validate.
                AggregateConfigurationUtil.validate(
                        inputColumnNames,
                        inputColumnTypes,
                        aggrKeys,
                        targets,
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
