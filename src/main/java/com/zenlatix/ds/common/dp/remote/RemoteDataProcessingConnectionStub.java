package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.RMIPortConfiguration;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import javax.transaction.xa.Xid;

/**
 * Server side of a {@link RemoteDataProcessingConnection}: exported over RMI, it runs the calls on a
 * local DataProcessingConnection of the server. Metadata, configurators and operations it creates
 * are exported the same way and travel to the client as stubs. Clients use it through a
 * {@link RemoteDataProcessingConnectionWrapper}. Closing it closes the connection and withdraws the
 * export.
 */
public class RemoteDataProcessingConnectionStub extends UnicastRemoteObject implements RemoteDataProcessingConnection {
	private static final long serialVersionUID = 6127708291355817474L;

	/**
	 * Transient and set to null on close; getConnection then throws AlreadyClosedException.
	 */
	private transient DataProcessingConnection con;

	/**
	 * Exports a connection on the RMI port of {@link RMIPortConfiguration}.
	 * 
	 * @param con the local connection
	 * @throws RemoteException if the export fails
	 */
	public RemoteDataProcessingConnectionStub(DataProcessingConnection con) throws RemoteException {
		super(RMIPortConfiguration.getRMIPort());
		Assert.notNull(con, "DataProcessingConnection");
		this.con = con;
	}

	/** {@inheritDoc} */
	public String[] getModuleNames() throws PlugInException, IOException {
		try {
			return getConnection().getModuleNames();
		} catch (Exception e) {
			throw toClient(e);
		}
	}

	/** {@inheritDoc} */
	public Map getEnv() throws PlugInException, IOException {
		try {
			// The client's env is the connection's option map.
			return getConnection().getOption();
		} catch (Exception e) {
			throw toClient(e);
		}
	}

	/** {@inheritDoc} */
	public void setEnv(Map env) throws PlugInException, IOException {
		try {
			getConnection().setOption(env);
		} catch (Exception e) {
			throw toClient(e);
		}
	}

	/** {@inheritDoc} */
	public RemoteDataProcessingModuleMetaData createMetaData(String moduleName) throws PlugInException, IOException {
		try {
			// No reference to the new stub is kept here, so close below does not unexport it.
			return new RemoteDataProcessingModuleMetaDataStub(getConnection().getMetaData(moduleName));
		} catch (Exception e) {
			throw toClient(e);
		}
	}

	/** {@inheritDoc} */
	public RemoteDataProcessingResourceConfigurator createResourceConfigurator(String moduleName, String resourceName)
			throws PlugInException, IOException {
		try {
			return new RemoteDataProcessingResourceConfiguratorStub(getConnection().createResourceConfigurator(moduleName,
					resourceName));
		} catch (Exception e) {
			throw toClient(e);
		}
	}

	/** {@inheritDoc} */
	public RemoteDataProcessingResourceConfigurator createResourceConfigurator(String moduleName, String resourceName, Map env)
			throws PlugInException, IOException {
		try {
			return new RemoteDataProcessingResourceConfiguratorStub(getConnection().createResourceConfigurator(moduleName,
					resourceName, env));
		} catch (Exception e) {
			throw toClient(e);
		}
	}

	/** {@inheritDoc} */
	public RemoteDataProcessingOperationConfigurator createOperationConfigurator(String moduleName, String operationName)
			throws PlugInException, IOException {
		try {
			return new RemoteDataProcessingOperationConfiguratorStub(getConnection().createOperationConfigurator(moduleName,
					operationName));
		} catch (Exception e) {
			throw toClient(e);
		}
	}

	/** {@inheritDoc} */
	public RemoteDataProcessingOperationConfigurator createOperationConfigurator(String moduleName, String operationName, Map env)
			throws PlugInException, IOException {
		try {
			return new RemoteDataProcessingOperationConfiguratorStub(getConnection().createOperationConfigurator(moduleName,
					operationName, env));
		} catch (Exception e) {
			throw toClient(e);
		}
	}

	/** {@inheritDoc} */
	public boolean isResourceInitialized(String namespace, String referenceName) throws PlugInException, IOException {
		try {
			return getConnection().isResourceInitialized(namespace, referenceName);
		} catch (Exception e) {
			throw toClient(e);
		}
	}

	/** {@inheritDoc} */
	public void initResource(String namespace, String referenceName, String moduleName, String resourceName, Map env)
			throws PlugInException, IOException {
		try {
			getConnection().initResource(namespace, referenceName, moduleName, resourceName, env);
		} catch (Exception e) {
			throw toClient(e);
		}
	}

	/** {@inheritDoc} */
	public void initResource(String namespace, String referenceName, String poolName) throws PlugInException, IOException {
		try {
			getConnection().initResource(namespace, referenceName, poolName);
		} catch (Exception e) {
			throw toClient(e);
		}
	}

	/** {@inheritDoc} */
	public boolean closeResource(String referenceName) throws IOException {
		return getConnection().closeResource(referenceName);
	}

	/** {@inheritDoc} */
	public boolean closeResource(String namespace, String referenceName) throws IOException {
		return getConnection().closeResource(namespace, referenceName);
	}

	/** {@inheritDoc} */
	public RemoteDataProcessingOperation createOperation(String namespace, String moduleName, String operationName, Map env)
			throws PlugInException, IOException {
		try {
			// Like the configurators, the operation stub is not tracked here and is not unexported
			// by close.
			return new RemoteDataProcessingOperationStub(getConnection().createOperation(namespace, moduleName, operationName, env));
		} catch (Exception e) {
			throw toClient(e);
		}
	}

	/** {@inheritDoc} */
	public void beginTransaction() throws PlugInException, IOException {
		try {
			getConnection().beginTransaction();
		} catch (Exception e) {
			throw toClient(e);
		}
	}

	/** {@inheritDoc} */
	public Xid beginXATransaction() throws PlugInException, IOException {
		try {
			return getConnection().beginXATransaction();
		} catch (Exception e) {
			throw toClient(e);
		}
	}

	/** {@inheritDoc} */
	public boolean commit() throws PlugInException, IOException {
		try {
			return getConnection().commit();
		} catch (Exception e) {
			throw toClient(e);
		}
	}

	/** {@inheritDoc} */
	public boolean rollback() throws PlugInException, IOException {
		try {
			return getConnection().rollback();
		} catch (Exception e) {
			throw toClient(e);
		}
	}

	/** {@inheritDoc} */
	public void close() throws PlugInException, IOException {
		// A second close does nothing, as the connection is already null.
		if (con != null) {
			try {
				con.close();
			} catch (Exception e) {
				throw toClient(e);
			} finally {
				// In finally, so the stub ends closed and unexported even when the connection's
				// close throws.
				con = null;
				UnicastRemoteObject.unexportObject(this, false);
			}
		}
	}

	private DataProcessingConnection getConnection() {
		if (con == null) {
			throw new AlreadyClosedException("DataProcessingConnection");
		}
		return con;
	}

	/**
	 * Makes a failure of the server side readable by the client, which has none of the modules'
	 * classes on its class path. A failure whose classes (with those of its causes) the client shares
	 * goes as it is: a PlugInException is returned, an IOException or RuntimeException thrown, any
	 * other wrapped in a PlugInException. Otherwise the client gets a PlugInException carrying the
	 * failure as a {@link RemoteDataProcessingException} (class name, message and stack trace).
	 * 
	 * @param e the failure
	 * @return the exception to throw to the client
	 * @throws IOException the failure itself when it is a shared IOException
	 */
	static PlugInException toClient(Exception e) throws IOException {
		// Walks the whole cause chain, since one module class anywhere in it would make the
		// failure unreadable on the client.
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (!isShared(t.getClass())) {
				// Built from e, the top failure, not from the unshared cause found.
				return new PlugInException(new RemoteDataProcessingException(e));
			}
		}
		if (e instanceof PlugInException) {
			// Returned, not thrown: callers write throw toClient(e), and the PlugInException fits
			// what every remote method declares.
			return (PlugInException) e;
		}
		if (e instanceof IOException) {
			// Thrown from here because the return type is PlugInException; the caller's throw is
			// then never reached.
			throw (IOException) e;
		}
		if (e instanceof RuntimeException) {
			// Unchecked exceptions need no declaration and reach the client as they are.
			throw (RuntimeException) e;
		}
		// Any other checked exception is wrapped so it fits the PlugInException and IOException
		// the remote methods declare.
		return new PlugInException(e);
	}

	/**
	 * A class is shared when the class loader of this package finds the same class, which a module's
	 * own class loader does not give.
	 */
	private static boolean isShared(Class cls) {
		try {
			// Compared by identity, not name, because a module class loader can define a class of
			// the same name; false looks the class up without running its static initializer.
			return Class.forName(cls.getName(), false, RemoteDataProcessingConnectionStub.class.getClassLoader()) == cls;
		} catch (ClassNotFoundException e) {
			// Not found through this package's loader means the class comes from a module, so it
			// is not shared.
			return false;
		}
	}
}
