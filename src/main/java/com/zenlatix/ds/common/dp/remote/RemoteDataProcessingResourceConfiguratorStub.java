package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;

/**
 * Server side of a {@link RemoteDataProcessingResourceConfigurator}: the exported configurator of a
 * resource of a module.
 */
public class RemoteDataProcessingResourceConfiguratorStub extends RemoteDataProcessingConfiguratorStub implements
		RemoteDataProcessingResourceConfigurator {
	/**
	 * This class adds no methods. The export and all behaviour come from
	 * RemoteDataProcessingConfiguratorStub.
	 */
	private static final long serialVersionUID = -1863407245931420374L;

	/**
	 * Exports a resource configurator.
	 * 
	 * @param configurator the local configurator
	 * @throws PlugInException if its elements cannot be read
	 * @throws IOException if the export fails
	 */
	public RemoteDataProcessingResourceConfiguratorStub(DataProcessingResourceConfigElementProvider configurator)
			throws PlugInException, IOException {
		// The only purpose of this class is to give the client the
		// RemoteDataProcessingResourceConfigurator type.
		super(configurator);
	}
}
