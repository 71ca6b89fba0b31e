/*
 * Contract for creating a Configurator bound to the given shell, with no other input.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.param.Configurator;

public interface LogicConfiguratorFactory {

	Configurator createConfigurator(DataSpiderShell shell);
}
