/*
 * Provides the model and configuration provider for the script's start component. The model uses
 * the StartModel icon and has no name attribute. create pairs a new Configurator and empty
 * IOConstraints with the given operation properties, so no constraints are derived from a
 * component.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.param.Configurator;

import java.util.Map;
import java.util.Properties;

/**
 * {@link ScriptOriginComponent}用の{@link ScriptComponentConfigElementProviderFactory}<br>
 * 当コンポーネントの設定画面やUIは用意されません。
 *
 */
public class ScriptOriginConfiguratorFactory extends ScriptComponentConfigElementProviderFactory {
	private static final String ICON_NAME = "StartModel";
	/**
	 * The false argument keeps the "name" attribute out of the model.
	 */
	private final ScriptComponentModel model = new ScriptComponentModel(ICON_NAME, false);

	public ScriptOriginConfiguratorFactory() {
	}

	@SuppressWarnings("unused")
	public ScriptOriginConfiguratorFactory(Map properties) {
		this();
	}

	@Override
	public ScriptComponentModel getModel(final String... options) {
		return model;
	}

	@Override
	public ScriptComponentConfigElementProvider create(DataSpiderShell shell, final Properties operationProperties)
			throws Exception {
		Configurator configurator = createConfigurator();
		// Calls the private no-argument overload, not the inherited one-argument version, so the
		// constraints are always empty.
		IOConstraints ioConstraints = createIOConstraints();
		return new ScriptComponentConfigElementProvider(configurator, ioConstraints, operationProperties);
	}

	private IOConstraints createIOConstraints() {
		return new IOConstraints();
	}

	private Configurator createConfigurator() {
		return new Configurator();
	}

}
