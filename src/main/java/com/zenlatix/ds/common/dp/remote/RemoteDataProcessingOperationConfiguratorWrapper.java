/*
 * Operation configurator wrapper that forwards action events to the remote configurator and
 * unmarshals IO constraints with the module class loader.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.IOConstraints;

import java.io.IOException;

public class RemoteDataProcessingOperationConfiguratorWrapper extends
		RemoteDataProcessingConfigElementProviderWrapper implements
		DataProcessingOperationConfigElementContainer {
	private static final long serialVersionUID = -7358158183850005516L;

	public RemoteDataProcessingOperationConfiguratorWrapper(
			RemoteDataProcessingOperationConfigurator operation, String moduleName) {
		super(operation, moduleName);
	}

	public ConfigEvent[] actionPerformed(String key, Object arg)
			throws PlugInException, IOException {
		return getConfigurator().actionPerformed(key, arg);
	}

	@Override
	public IOConstraints getIOConstraints() throws PlugInException, IOException {
		// The constraints arrive marshalled. Null means there are none; otherwise get deserializes
		// them with the module class loader, and a marshalled throwable is thrown as a
		// PlugInException instead of returned.
		RemoteDataProcessingMarshalledObject mo = getOperation()
				.getIOConstraint();
		if (mo == null)
			return null;
		return (IOConstraints) mo.get(getModuleClassLoader());
	}

	private RemoteDataProcessingOperationConfigurator getOperation() {
		// The constructor passes only RemoteDataProcessingOperationConfigurator instances to the
		// superclass, which is what this cast relies on.
		return (RemoteDataProcessingOperationConfigurator) getConfigurator();
	}

}
