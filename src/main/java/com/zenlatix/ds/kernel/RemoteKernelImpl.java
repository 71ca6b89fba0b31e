/*
 * Serves the remote kernel on the server: login and logout go straight to the ClientLoginHandler
 * module, while getModuleName and invoke run their work as an action inside the caller's session
 * through the DataSpiderSessionManager module. Return values of invoke pass through
 * StreamInterceptor, which replaces streams and data processing connections that are not
 * serializable with remote wrappers. The kernel and the interceptor are transient, so they are not
 * written when this object is serialized.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingConnectionStub;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingConnectionWrapper;
import com.zenlatix.ds.common.fw.util.RemoteInputStream;
import com.zenlatix.ds.common.fw.util.RemoteOutputStream;
import com.zenlatix.ds.common.kernel.DefaultRemoteMethodInterceptor;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.common.kernel.RemoteKernelInternalException;
import com.zenlatix.ds.common.kernel.RemoteKernelMarshalledObject;
import com.zenlatix.ds.common.kernel.RemoteKernelStub;
import com.zenlatix.ds.common.kernel.RemoteMethodInterceptor;
import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.modules.ClientLoginHandler;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.util.Locale;

/**
 * The server side of the remote kernel: logs clients in through the {@link ClientLoginHandler} module
 * and runs their calls in their session through the {@link DataSpiderSessionManager} module.
 */
class RemoteKernelImpl extends RemoteKernelStub {

	private static final long serialVersionUID = -3861209544187345120L;

	private final transient Kernel kernel;

	private final transient RemoteMethodInterceptor interceptor = new StreamInterceptor();

	/**
	 * RemoteKernelService passes a null client socket factory and a factory that listens on the
	 * server's host only.
	 */
	RemoteKernelImpl(Kernel kernel, RMIClientSocketFactory csf, RMIServerSocketFactory ssf) throws RemoteException {
		super(csf, ssf);
		this.kernel = kernel;
	}

	/** {@inheritDoc} */
	public String login(String userName, char[] password, Locale locale, String description, String clientID, String clientAddress)
			throws LoginException, ModuleNotFoundException {
		ClientLoginHandler handler = kernel.getModuleProxy(ClientLoginHandler.class);
		// A null locale selects the handler's overload without a locale.
		return locale == null ? handler.login(userName, password, description, clientID, clientAddress) : handler.login(userName,
				password, locale, description, clientID, clientAddress);
	}

	/** {@inheritDoc} */
	public void logout(String sessionID) throws LoginIsRequiredException, ModuleNotFoundException {
		// Logout does not go through inSession; the session id goes to the handler as it is.
		kernel.getModuleProxy(ClientLoginHandler.class).logout(sessionID);
	}

	/** {@inheritDoc} */
	public ModuleName getModuleName(String sessionID, final String moduleInterface) throws ModuleNotFoundException,
			RemoteKernelInternalException {
		try {
			return (ModuleName) inSession(sessionID, new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					// Loads the interface by name in the kernel's class loader without
					// initializing it; an unknown name throws ClassNotFoundException, and
					// inSession wraps failures other than the two it passes through.
					Class cls = Class.forName(moduleInterface, false, kernel.getKernelClassLoader());
					// The client shell makes the same check; here it holds for any name a client
					// sends.
					if (ServerModule.class.isAssignableFrom(cls)) {
						throw new ProhibitedOperationException(moduleInterface);
					}
					return kernel.getModuleName(cls);
				}
			});
		} catch (NoSuchMethodException e) {
			// not thrown by a lookup
			throw new RemoteKernelInternalException(e);
		}
	}

	/** {@inheritDoc} */
	public RemoteKernelMarshalledObject invoke(String sessionID, final ModuleName moduleName, final Parameter parameter)
			throws ModuleNotFoundException, NoSuchMethodException, RemoteKernelInternalException {
		return (RemoteKernelMarshalledObject) inSession(sessionID, new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				// The interceptor decides how the module's return value is marshalled.
				return kernel.invokeRemote(moduleName, parameter, interceptor);
			}
		});
	}

	/**
	 * Hands streams, which cannot travel by value, to the client as {@link RemoteInputStream} and
	 * {@link RemoteOutputStream}, and data processing connections as a
	 * {@link RemoteDataProcessingConnectionWrapper} over an exported connection.
	 */
	private static class StreamInterceptor extends DefaultRemoteMethodInterceptor {

		protected RemoteKernelMarshalledObject handleReturnValue(Method method, Object object, Object[] param, Object returnValue)
				throws Exception {
			Object value = returnValue;
			// A serializable stream still travels by value; a non-serializable one, such as a
			// FileInputStream, is wrapped in a RemoteInputStream.
			if (value instanceof InputStream && !(value instanceof Serializable)) {
				value = new RemoteInputStream((InputStream) value);
			} else if (value instanceof OutputStream && !(value instanceof Serializable)) {
				value = new RemoteOutputStream((OutputStream) value);
			} else if (value instanceof DataProcessingConnection && !(value instanceof Serializable)) {
				value = new RemoteDataProcessingConnectionWrapper(new RemoteDataProcessingConnectionStub((DataProcessingConnection) value));
			}
			return super.handleReturnValue(method, object, param, value);
		}
	}

	/**
	 * Runs the action in the session; module lookups failures are thrown as they are, everything else
	 * wrapped.
	 */
	private Object inSession(String sessionID, DataSpiderSessionManager.Action action) throws ModuleNotFoundException,
			NoSuchMethodException, RemoteKernelInternalException {
		try {
			// Looking up the session manager can itself throw ModuleNotFoundException; the catches
			// keep these two types for the client and wrap everything else, errors included.
			return kernel.getModuleProxy(DataSpiderSessionManager.class).doWithSession(sessionID, action);
		} catch (ModuleNotFoundException e) {
			throw e;
		} catch (NoSuchMethodException e) {
			throw e;
		} catch (Throwable t) {
			throw new RemoteKernelInternalException(t);
		}
	}
}
