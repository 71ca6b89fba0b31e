/*
 * Supplies the designer configuration for the GC script component, which has no settings. Its
 * model carries only the icon name, and create pairs an empty configurator with IO constraints
 * derived from a new GCComponent.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.script.model.GCComponent;

import java.util.Map;
import java.util.Properties;

public class GCConfiguratorFactory
    extends ScriptComponentConfigElementProviderFactory {

    private static final String ICON_NAME = "GCModel";
    private final ScriptComponentModel model = new ScriptComponentModel(ICON_NAME);

    public GCConfiguratorFactory() {

    }

    /**
     * Delegates to the no-argument constructor; the map argument plays no part in construction.
     */
    public GCConfiguratorFactory(Map properties) {
        this();
    }

    @Override
    public ScriptComponentModel getModel(String...models ){
        return model;
    }

    @Override
    public ScriptComponentConfigElementProvider create(
        final DataSpiderShell shell,
        final Properties operationProperties
    ) throws Exception {
        Configurator configurator =
            createConfigurator();

        IOConstraints ioConstraints =
            createIOConstraints(new GCComponent());

        return new ScriptComponentConfigElementProvider(
            configurator,
            ioConstraints,
            operationProperties
        );
    }

    /**
     * The configurator has no parameters, so no validation runs for this component.
     */
    private Configurator createConfigurator() {
        return new Configurator();
    }


}
