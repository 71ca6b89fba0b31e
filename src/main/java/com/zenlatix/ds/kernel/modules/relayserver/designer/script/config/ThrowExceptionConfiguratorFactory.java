/*
 * Sets up the designer for the throw-exception script component. The model maps the "MESSAGE"
 * property to a string field named "message". The configurator offers a five-row multi-line
 * fill-in stored under that same "MESSAGE" key. create builds the configurator and I/O constraints
 * from a new ThrowExceptionComponent and passes the operation properties to the provider
 * unchanged. getModel ignores its options and always returns the same model instance.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition.AttributeType;
import com.zenlatix.ds.kernel.modules.relayserver.designer.AttributeDefinition.FieldType;
import com.zenlatix.ds.script.model.ThrowExceptionComponent;

import java.util.Map;
import java.util.Properties;

public class ThrowExceptionConfiguratorFactory extends ScriptComponentConfigElementProviderFactory {

    private static final String ICON_NAME = "ThrowExceptionModel";

    private final ScriptComponentModel model = new ScriptComponentModel(ICON_NAME) //
        .propertyMappings(//
            new PropertyMapping("MESSAGE", PropertyMappingType.Simple).fields(new AttributeDefinition(
                    AttributeType.Base, FieldType.String, "message")));

    public ThrowExceptionConfiguratorFactory() {
    }

    /**
     * The map argument is ignored, so this constructor leaves the factory in the same state as the
     * no-argument one.
     */
    public ThrowExceptionConfiguratorFactory(Map properties) {
    }

    @Override
    public ScriptComponentModel getModel(String... options) {
        return model;
    }

    @Override
    public ScriptComponentConfigElementProvider create(final DataSpiderShell shell, final Properties operationProperties)
            throws Exception {
        Configurator configurator = createConfigurator();
        IOConstraints ioConstraints = createIOConstraints(new ThrowExceptionComponent());
        ScriptComponentConfigElementProvider provider = new ScriptComponentConfigElementProvider(configurator,
                ioConstraints,
                operationProperties);
        return provider;
    }

    private Configurator createConfigurator() {
        Configurator configurator = new Configurator();
        MultipleLineFillin messageFillin = new MultipleLineFillin();
        messageFillin.setLabel(Messages.getString("ThrowExceptionOperationConfiguratorFactory.Message.Label"));
        messageFillin.setRows(5);
        // The parameter key "MESSAGE" is the same string as the model's property name, which ties
        // the fill-in to the mapped "message" field.
        SimpleParameter message = new SimpleParameter("MESSAGE", messageFillin);
        configurator.addSimpleParameter(message);
        return configurator;
    }
}
