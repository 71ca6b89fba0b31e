/*
 * Drives the configurator for one operation factory. init fills the configuration built from the
 * environment map and asks the factory for a configurator, falling back to a plain
 * OperationConfigurator when the factory returns null. It then binds every parameter to that same
 * configuration. getOperationIO lets the factory derive an OperationIO from the current
 * configuration and context. close releases the configuration, factory and configurator, after
 * which the checked accessors throw AlreadyClosedException.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.AlreadyInitializedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;

import java.util.Map;

public class OperationConfiguratorComponent extends ConfiguratorComponent {

	private OperationConfiguratorConfigurationImpl configuration;
	private OperationFactory factory;
	private OperationConfigurator configurator;

	OperationConfiguratorComponent(OperationFactory factory, DataProcessingModuleContextImpl context, Map env)
			throws Exception {
		super(context);
		this.configuration = new OperationConfiguratorConfigurationImpl(env);
		Assert.notNull(factory, "OperationFactory");
		this.factory = factory;
	}

	// start facade methods

	public void init(Map operationProperties) throws Exception {
		if (this.configurator != null)
			throw new AlreadyInitializedException("OperationConfiguratorComponent");
		if (this.configuration == null)
			throw new AlreadyClosedException("OperationConfiguratorComponent");
		// A null map leaves the configuration exactly as it was built from the environment map.
		if (operationProperties != null)
			this.configuration.setMap(operationProperties);

		this.configurator = this.factory.createOperationConfigurator(this.configuration, getContext());
		if (this.configurator == null)
			this.configurator = new OperationConfigurator(this.configuration, getContext());
		// Each parameter is given this component's configuration, so the parameters and the
		// factory work from one shared configuration object.
		ParameterObject[] params = this.configurator.getParameters();
		for (int i = 0; i < params.length; i++)
			params[i].setConfiguration(this.configuration);
	}

	public OperationIO getOperationIO() throws Exception {
		return getFactory().createOperationIO(
				getOperationConfiguration(),
				getContext());
	}

	@Override
	public void close() throws Exception {
		// Calling close before init does nothing and leaves every field set, so init can still run
		// afterwards.
		if (this.configurator == null)
			return;

		this.configuration = null;
		this.factory = null;
		this.configurator = null;

		super.close();
	}

	// end facade methods

	@Override
	public PropertiesConfigurationImpl getConfigurationImpl() {
		if (this.configuration == null)
			throw new AlreadyClosedException("OperationConfiguratorComponent");
		return this.configuration;
	}

	@Override
	public Configurator getConfigurator() {
		if (this.configurator == null)
			throw new AlreadyClosedException("OperationConfiguratorComponent");
		return this.configurator;
	}

	private OperationFactory getFactory() {
		if (this.factory == null)
			throw new AlreadyClosedException("OperationConfiguratorComponent");
		return this.factory;
	}

	private OperationConfiguratorConfigurationImpl getOperationConfiguration() {
		return this.configuration;
	}

	@SuppressWarnings("unused")
	private OperationConfigurator getOperationConfigurator() {
		return this.configurator;
	}
}
