/*
 * Supplies a merge-mapper component with a MapperModel and a provider whose configurator and IO
 * constraints are both empty. getModel returns the one model built for this factory.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.param.Configurator;

import java.util.Map;
import java.util.Properties;

public class MergeMapperConfiguratorFactory extends ScriptComponentConfigElementProviderFactory {
    private static final String ICON_NAME = "MergeMapperModel";
    
    /**
     * The model is built only from the icon name, with no property mappings added here.
     */
    private final ScriptComponentModel model = new MapperModel(ICON_NAME);

    public MergeMapperConfiguratorFactory() {
    }

    /* The properties argument is not used. */
    public MergeMapperConfiguratorFactory(Map properties) {
        this();
    }

    @Override
	public ScriptComponentConfigElementProvider create(DataSpiderShell shell, Properties operationProperties) throws Exception {
		Configurator configurator = createConfigurator();
		IOConstraints ioConstraints = createIOConstraints();
		
		return new ScriptComponentConfigElementProvider(configurator, ioConstraints, operationProperties);
	}
	
	@Override
	public ScriptComponentModel getModel(String... options) {
	    return model;
	}
	
	/**
	 * This private no-argument overload builds a bare IOConstraints. The other factories instead
	 * derive their constraints from a component object.
	 */
	private IOConstraints createIOConstraints() {
		IOConstraints ioConstraints = new IOConstraints();
		
		return ioConstraints;
	}
	
	/**
	 * The configurator has no parameters added, so this component shows no settings fields.
	 */
	private Configurator createConfigurator() {
		Configurator configurator = new Configurator();
		
        return configurator;
    }
}
