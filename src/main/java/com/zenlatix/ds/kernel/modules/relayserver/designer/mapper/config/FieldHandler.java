/*
 * Turns a field key into a parameter object for a Configurator; the factory calls it once per
 * field key of each group.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.param.ParameterObject;

public interface FieldHandler {

	ParameterObject createParameterObject(String key, DataSpiderShell shell);
}
