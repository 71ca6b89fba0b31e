package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;

/**
 * Server side of a {@link RemoteDataProcessingOperationConfigurator}: the exported configurator of an
 * operation of a module, which also gives the operation's input and output constraints.
 */
public class RemoteDataProcessingOperationConfiguratorStub extends RemoteDataProcessingConfiguratorStub implements
		RemoteDataProcessingOperationConfigurator {
	private static final long serialVersionUID = 8420586125933746127L;

	/**
	 * Exports an operation configurator.
	 * 
	 * @param configurator the local configurator
	 * @throws PlugInException if its elements cannot be read
	 * @throws IOException if the export fails
	 */
	public RemoteDataProcessingOperationConfiguratorStub(DataProcessingOperationConfigElementContainer configurator)
			throws PlugInException, IOException {
		super(configurator);
	}

	/** {@inheritDoc} */
	public synchronized RemoteDataProcessingMarshalledObject getIOConstraint() throws PlugInException, IOException {
		try {
			// The cast relies on the constructor, which only accepts an operation container.
			return marshal(((DataProcessingOperationConfigElementContainer) getContainer()).getIOConstraints());
		} catch (Exception e) {
			// Failures, marshalling ones included, are not thrown here. They are returned wrapped
			// in the marshalled object instead.
			return new RemoteDataProcessingMarshalledObject(e);
		}
	}
}
