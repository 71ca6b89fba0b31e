/*
 * Adds no behaviour of its own to PropertiesConfigElementProvider. Both constructors pass the
 * configurator, and optionally property values, directly to the parent, which may throw
 * PlugInException or IOException.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigElementProvider;
import com.zenlatix.ds.common.spi.param.Configurator;

import java.io.IOException;
import java.util.Properties;

public class LogicIconConfigElementProvider extends PropertiesConfigElementProvider {

	public LogicIconConfigElementProvider(Configurator configurator) throws PlugInException, IOException {
		super(configurator);
	}

	/**
	 * Passes existing property values to the parent together with the configurator.
	 */
	public LogicIconConfigElementProvider(Configurator configurator, Properties properties) throws PlugInException,
			IOException {
		super(configurator, properties);
	}
}
