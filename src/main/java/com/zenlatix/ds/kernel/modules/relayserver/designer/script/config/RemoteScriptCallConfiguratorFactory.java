/*
 * Supplies a remote script call component with a model built only from an icon name. Its provider
 * pairs a configurator that has no parameters with IO constraints taken from a new
 * RemoteScriptCallComponent. The model is built once per factory and shared by every getModel
 * caller, while create builds a new configurator on each call.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.script.model.RemoteScriptCallComponent;

import java.util.Map;
import java.util.Properties;

public class RemoteScriptCallConfiguratorFactory extends ScriptComponentConfigElementProviderFactory {
	public static final String COMPONENT_NAME = "RemoteScriptCallComponent";
	private static final String ICON_NAME = "RemoteScriptCallModel";
	private static final String SERVER_MODEL = "RemoteScriptCallComponent";

	/**
	 * No property mappings are added, so this model carries only the icon name.
	 */
	private final ScriptComponentModel model = new ScriptComponentModel(ICON_NAME);

	public RemoteScriptCallConfiguratorFactory() {
	}

	/* The properties argument is not used. */
	public RemoteScriptCallConfiguratorFactory(Map properties) {
		this();
	}

	@Override
	public ScriptComponentModel getModel(String... options) {
		return model;
	}

	@Override
	public ScriptComponentConfigElementProvider create(DataSpiderShell shell, Properties operationProperties) throws Exception {

		Configurator configurator = createConfigurator();
		// The constraints come from the shared base-class helper given a new component, rather
		// than being left empty.
		IOConstraints ioConstraints = createIOConstraints(new RemoteScriptCallComponent());

		return new ScriptComponentConfigElementProvider(configurator, ioConstraints, operationProperties);
	}

	/**
	 * No parameters are added, so the settings form for this component is empty.
	 */
	private Configurator createConfigurator() {
		Configurator configurator = new Configurator();

		return configurator;
	}
}
