/*
 * Adapts a RemoteDataProcessingConnection to the local DataProcessingConnection interface. Each
 * call is forwarded through getConnection, and calls that return remote metadata, configurators or
 * operations have the remote result wrapped, together with the module name, in the matching remote
 * wrapper class. close releases the remote connection once and leaves the wrapper unusable, so
 * every later forwarding call throws IllegalStateException. The wrapper is itself serializable:
 * writeObject stores only the remote stub and readObject restores it. The transient marker field
 * tells the instance built by the constructor apart from deserialized copies, and only the copies
 * close the connection on finalization.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.server.RemoteObject;
import java.util.Map;

import javax.transaction.xa.Xid;

public class RemoteDataProcessingConnectionWrapper implements
		DataProcessingConnection, Serializable {
	private static final long serialVersionUID = -771477255581625106L;

	// **********************************************
	// Fields
	// **********************************************

	private RemoteDataProcessingConnection con;

	/**
	 * Assigned only in the constructor. Java deserialization does not run that constructor and
	 * leaves transient fields null, so a null value here marks a deserialized copy, which is what
	 * finalize tests.
	 */
	private transient Object notSerialized;

	// **********************************************
	// Constructors
	// **********************************************

	public RemoteDataProcessingConnectionWrapper(
			RemoteDataProcessingConnection con) throws PlugInException,
			IOException {
		// Any non-null object will do; finalize looks only at whether it is present.
		this.notSerialized = new Object();
		this.con = con;
	}

	// **********************************************
	// Connection Settings
	// **********************************************

	@Override
	public Map getOption() throws PlugInException, IOException {
		// Connection options map onto the remote environment: getOption returns getEnv, and
		// setOption passes the map to setEnv unchanged.
		return getConnection().getEnv();
	}

	@Override
	public void setOption(Map map) throws PlugInException, IOException {
		getConnection().setEnv(map);
	}

	// **********************************************
	// Module Methods
	// **********************************************

	@Override
	public String[] getModuleNames() throws PlugInException, IOException {
		return getConnection().getModuleNames();
	}

	@Override
	public DataProcessingModuleMetaData getMetaData(String moduleName)
			throws PlugInException, IOException {
		// The remote metadata is wrapped with the requested module name, so the returned object
		// has its own close that releases the remote metadata separately from this connection.
		return new RemoteDataProcessingModuleMetaDataWrapper(getConnection()
				.createMetaData(moduleName), moduleName);
	}

	// **********************************************
	// Configurator Methods
	// **********************************************

	@Override
	public DataProcessingResourceConfigElementProvider createResourceConfigurator(
			String moduleName, String resourceName) throws PlugInException,
			IOException {
		// Both resource configurator overloads return a wrapper carrying the module name; the
		// three-argument form also sends the properties map to the remote side.
		return new RemoteDataProcessingResourceConfiguratorWrapper(getConnection().createResourceConfigurator(moduleName, resourceName), moduleName);
	}

	@Override
	public DataProcessingResourceConfigElementProvider createResourceConfigurator(
			String moduleName, String resourceName, Map resourceProperties)
			throws PlugInException, IOException {
		return new RemoteDataProcessingResourceConfiguratorWrapper(getConnection().createResourceConfigurator(moduleName, resourceName, resourceProperties), moduleName);
	}

	@Override
	public DataProcessingOperationConfigElementContainer createOperationConfigurator(
			String moduleName, String operationName) throws PlugInException,
			IOException {
		return new RemoteDataProcessingOperationConfiguratorWrapper(getConnection().createOperationConfigurator(moduleName, operationName), moduleName);
	}

	@Override
	public DataProcessingOperationConfigElementContainer createOperationConfigurator(
			String moduleName, String operationName, Map operationProperties)
			throws PlugInException, IOException {
		return new RemoteDataProcessingOperationConfiguratorWrapper(getConnection().createOperationConfigurator(moduleName, operationName, operationProperties), moduleName);
	}

	// **********************************************
	// Operation Methods
	// **********************************************

	@Override
	public DataProcessingOperation createOperation(String referenceNamespace,
			String moduleName, String operationName, Map operationProperties)
			throws PlugInException, IOException {
		// The operation is created remotely under the given reference namespace and wrapped with
		// the module name; the properties map is passed as is.
		return new RemoteDataProcessingOperationWrapper(
				getConnection().createOperation(referenceNamespace, moduleName, operationName, operationProperties), moduleName);
	}

	// **********************************************
	// Resource Methods
	// **********************************************

	@Override
	public boolean isResourceInitialized(String referenceNamespace,
			String referenceName) throws PlugInException, IOException {
		return getConnection().isResourceInitialized(referenceNamespace, referenceName);
	}

	@Override
	public void initResource(String referenceNamespace, String referenceName,
			String moduleName, String resourceName, Map resourceProperties)
			throws PlugInException, IOException {
		getConnection().initResource(referenceNamespace, referenceName, moduleName, resourceName, resourceProperties);
	}

	@Override
	public void initResource(String referenceNamespace, String referenceName,
			String poolName) throws PlugInException, IOException {
		getConnection().initResource(referenceNamespace, referenceName, poolName);
	}
	
	@Override
	public boolean closeResource(String referenceName) throws IOException {
		// Forwards a null namespace, so closeResource("x") behaves exactly like
		// closeResource(null, "x").
		return closeResource(null, referenceName);
	}

	@Override
	public boolean closeResource(String referenceNamespace, String referenceName) throws IOException {
		return getConnection().closeResource(referenceNamespace, referenceName);
	}
	
	// **********************************************
	// Transaction
	// **********************************************

	@Override
	public void beginTransaction() throws PlugInException,
			IOException {
		// Transaction calls keep no local state: begin, XA begin, commit and rollback are
		// forwarded directly, and the Xid comes from the remote connection.
		getConnection().beginTransaction();
	}

	@Override
	public Xid beginXATransaction() throws PlugInException,
			IOException {
		return getConnection().beginXATransaction();
	}

	@Override
	public boolean commit() throws PlugInException, IOException {
		return getConnection().commit();
	}

	@Override
	public boolean rollback() throws PlugInException, IOException {
		return getConnection().rollback();
	}

	// **********************************************
	// Common Methods
	// **********************************************

	@Override
	public void close() throws PlugInException, IOException {
		// A second close finds con null and does nothing.
		if (con != null) {
			try {
				con.close();
			} finally {
				// Cleared in finally, so even when the remote close throws, the wrapper counts as
				// closed and later calls fail fast in getConnection.
				con = null;
			}
		}
	}
	
	@Override
	public void finalize() throws Throwable {
		try {
			// only deserialized copies (transient field is null) close the connection
			if(notSerialized == null) close();
		} finally {
			super.finalize();
		}
	}

	// **********************************************
	// private Methods
	// **********************************************

	private RemoteDataProcessingConnection getConnection() {
		// Guard for every forwarding method: after close, callers get IllegalStateException rather
		// than a NullPointerException.
		if (con == null)
			throw new IllegalStateException("already closed");

		return con;
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		// Only the stub of the remote connection is written, so the stream holds a remote
		// reference rather than the connection's implementation.
		stream.writeObject(RemoteObject.toStub(con));
	}
	
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// Restores the remote reference; notSerialized stays null here, which makes this copy the
		// one that closes the connection in finalize.
		con = (RemoteDataProcessingConnection)stream.readObject();
	}
}
