/*
 * Exposes the local metadata of one module to RMI clients. Each method forwards to that metadata
 * and returns its answer unchanged. Every failure, including AlreadyClosedException after close,
 * goes through RemoteDataProcessingConnectionStub.toClient, so a failure of a class the client
 * does not share arrives wrapped in a PlugInException. The stub is exported when it is constructed
 * and stays exported until close.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.RMIPortConfiguration;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Server side of a {@link RemoteDataProcessingModuleMetaData}: exported over RMI (clients reach it
 * through RemoteDataProcessingModuleMetaDataStub_Stub), it answers from the local metadata of one
 * module. Closing it closes the metadata and withdraws the export.
 */
public class RemoteDataProcessingModuleMetaDataStub extends UnicastRemoteObject implements RemoteDataProcessingModuleMetaData {
	private static final long serialVersionUID = -5030311627473985312L;

	private transient DataProcessingModuleMetaData meta;

	/**
	 * Exports a module's metadata on the RMI port of {@link RMIPortConfiguration}.
	 * 
	 * @param meta the local metadata
	 * @throws RemoteException if the export fails
	 */
	public RemoteDataProcessingModuleMetaDataStub(DataProcessingModuleMetaData meta) throws RemoteException {
		// The superclass constructor exports the stub on the configured port; the metadata is
		// stored only after that export succeeds.
		super(RMIPortConfiguration.getRMIPort());
		Assert.notNull(meta, "DataProcessingModuleMetaData");
		this.meta = meta;
	}

	/** {@inheritDoc} */
	public String getModuleName() throws PlugInException, IOException {
		try {
			return getMetaData().getModuleName();
		} catch (Exception e) {
			// toClient either returns the PlugInException thrown here or throws a shared
			// IOException or RuntimeException itself. Module-specific failure classes reach the
			// client as a RemoteDataProcessingException inside a PlugInException.
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public DataProcessingModuleInfo getModuleInfo() throws PlugInException, IOException {
		try {
			return getMetaData().getModuleInfo();
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public String[] getResourceNames() throws PlugInException, IOException {
		try {
			return getMetaData().getResourceNames();
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public ResourceInfo getResourceInfo(String resourceName) throws PlugInException, IOException {
		try {
			return getMetaData().getResourceInfo(resourceName);
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public String[] getOperationNames() throws PlugInException, IOException {
		try {
			return getMetaData().getOperationNames();
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public OperationInfo getOperationInfo(String operationName) throws PlugInException, IOException {
		try {
			return getMetaData().getOperationInfo(operationName);
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public void close() throws PlugInException, IOException {
		// A second close finds meta null and does nothing.
		if (meta != null) {
			try {
				meta.close();
			} catch (Exception e) {
				throw RemoteDataProcessingConnectionStub.toClient(e);
			} finally {
				// In finally, so the stub counts as closed and is unexported even when closing the
				// metadata fails. Later calls then get AlreadyClosedException.
				meta = null;
				UnicastRemoteObject.unexportObject(this, false);
			}
		}
	}

	private DataProcessingModuleMetaData getMetaData() {
		// Null only after close, since the constructor asserts a non-null metadata.
		if (meta == null) {
			throw new AlreadyClosedException("DataProcessingModuleMetaData");
		}
		return meta;
	}
}
