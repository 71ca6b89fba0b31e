/*
 * Gives a client in another process access to a server's kernel: connect() fetches the remote
 * kernel's stub once with an HTTP GET, deserializes it and caches it in kernel, and every other
 * call goes through connect(), so the first call opens the connection. login stores the session id
 * that getModuleName, invoke and every proxy call send along. Proxies from getProxy turn each
 * interface call into a remote invoke, and turn results that are remote modules into further
 * proxies. Changing host or port on login, reconnect and close drop the cached stub, and the next
 * call fetches it again. Observers hear of connects, connect failures and logins.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ConnectFailedException;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.common.kernel.ProxyRemoteException;
import com.zenlatix.ds.common.kernel.RemoteKernel;
import com.zenlatix.ds.common.kernel.RemoteKernelClientException;
import com.zenlatix.ds.common.kernel.RemoteKernelContext;
import com.zenlatix.ds.common.kernel.RemoteKernelInternalException;
import com.zenlatix.ds.common.kernel.RemoteKernelMarshalledObject;
import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.WebNames;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.shell.DataSpiderShellObserver;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A {@link DataSpiderShell} to the kernel of a server in another process: it gets the remote kernel's
 * stub from the server's web container (the server's host and port; by default those of
 * <code>conf/boot.properties</code>), logs in with a user of the server, and calls the server's
 * modules in that session. It is also the {@link RemoteKernelContext} of that server.
 */
public class RemoteDataSpiderShell implements DataSpiderShell, RemoteKernelContext {

	/**
	 * Observers are iterated in connect and login without a lock; a copy-on-write list lets
	 * addObserver and removeObserver run during that iteration.
	 */
	private final List<DataSpiderShellObserver> observers = new CopyOnWriteArrayList<DataSpiderShellObserver>();

	/**
	 * Guarded by its own monitor in setAttribute and getAttribute, not by this.
	 */
	private final Map<Object, Object> attributes = new HashMap<Object, Object>();

	private volatile String host;

	private volatile int port;

	/**
	 * Cached stub; null means the next connect() fetches it again.
	 */
	private volatile RemoteKernel kernel;

	/**
	 * Null before login and after logout; read anew by every remote call, so calls made before
	 * login send null.
	 */
	private volatile String sessionID;

	/**
	 * Constructs a shell to the server of <code>conf/boot.properties</code>.
	 */
	public RemoteDataSpiderShell() {
		this(LocalSystem.getServerHost(), LocalSystem.getServerPort());
	}

	/**
	 * Constructs a shell to the given server.
	 */
	public RemoteDataSpiderShell(String host, int port) {
		Assert.notNullNorBlank(host, "host"); //$NON-NLS-1$
		this.host = host;
		this.port = port;
	}

	/**
	 * Synchronized so that callers racing on the first call fetch one stub between them, and a
	 * reset of kernel cannot land in the middle of a fetch.
	 */
	private synchronized RemoteKernel connect() throws RemoteKernelClientException, RemoteException {
		if (kernel == null) {
			try {
				HttpURLConnection http = (HttpURLConnection) new URL("http", host, port, WebNames.REMOTE_KERNEL_PATH).openConnection(); //$NON-NLS-1$
				// Any status but 200 (a 404, for example) is reported to observers and thrown
				// before the body is read.
				if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
					RemoteKernelClientException e = new RemoteKernelClientException("No remote kernel at " + host + ":" + port, null); //$NON-NLS-1$ //$NON-NLS-2$
					fireConnectFailed(e);
					throw e;
				}
				ObjectInputStream in = new ObjectInputStream(http.getInputStream());
				try {
					// A stub class missing on this side gives ClassNotFoundException, thrown below
					// as RemoteKernelClientException.
					kernel = (RemoteKernel) in.readObject();
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// I/O failures become java.rmi.ConnectException, which the proxies turn into
				// ConnectFailedException.
				fireConnectFailed(e);
				throw new ConnectException("Cannot connect to " + host + ":" + port, e); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (ClassNotFoundException e) {
				fireConnectFailed(e);
				throw new RemoteKernelClientException("No remote kernel at " + host + ":" + port, e); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Reached only after a fresh fetch; a cached stub notifies nobody.
			for (DataSpiderShellObserver observer : observers) {
				observer.connected();
			}
		}
		return kernel;
	}

	private void fireConnectFailed(Throwable t) {
		for (DataSpiderShellObserver observer : observers) {
			observer.connectFailed(t);
		}
	}

	/** {@inheritDoc} */
	public void ping() throws Exception {
		connect().ping();
	}

	/**
	 * Looks the remote kernel up again.
	 */
	public void reconnect() throws Exception {
		// Only clearing kernel happens under the lock; connect() then takes the lock itself to
		// fetch the stub again.
		synchronized (this) {
			kernel = null;
		}
		connect();
	}

	/** {@inheritDoc} */
	public void addObserver(DataSpiderShellObserver observer) throws Exception {
		Assert.notNull(observer, "DataSpiderShellObserver"); //$NON-NLS-1$
		observers.add(observer);
	}

	/** {@inheritDoc} */
	public boolean removeObserver(DataSpiderShellObserver observer) throws Exception {
		return observers.remove(observer);
	}

	/** {@inheritDoc} */
	public void login(String username, char[] password, String language) throws RemoteKernelClientException, LoginException,
			ModuleNotFoundException, RemoteException {
		// The language is taken as a locale language code; null keeps the locale null, so the
		// server uses the login overload without a locale.
		login(username, password, language == null ? null : new Locale(language), null, null, null);
	}

	/** {@inheritDoc} */
	public void login(String username, char[] password, String language, String host, String port)
			throws RemoteKernelClientException, LoginException, ModuleNotFoundException, RemoteException {
		login(username, password, language == null ? null : new Locale(language), null, host, port);
	}

	/**
	 * Logs in; a host or port given here replaces the one of this shell.
	 */
	public void login(String username, char[] password, Locale locale, String userDescription, String host, String port)
			throws RemoteKernelClientException, LoginException, ModuleNotFoundException, RemoteException {
		synchronized (this) {
			// With this.port 8080 and arguments host=null and port="8080", nothing changes and the
			// stub is kept; with port="9090", port becomes 9090 and kernel is cleared, so
			// connect() fetches from the new address. A port that is not a number throws
			// NumberFormatException before any field changes.
			if ((host != null && !host.equals(this.host)) || (port != null && Integer.parseInt(port) != this.port)) {
				this.host = host != null ? host : this.host;
				this.port = port != null ? Integer.parseInt(port) : this.port;
				kernel = null;
			}
		}
		String description = userDescription == null ? "RemoteDataSpiderShell" : userDescription; //$NON-NLS-1$
		// The new session id replaces any earlier one; this VM's id and local address go with the
		// login.
		sessionID = connect().login(username, password, locale, description, LocalSystem.getVMID(), LocalSystem.getLocalAddress());
		for (DataSpiderShellObserver observer : observers) {
			observer.loggedIn();
		}
	}

	/** {@inheritDoc} */
	public void logout() throws RemoteKernelClientException, LoginIsRequiredException, ModuleNotFoundException, RemoteException {
		// The id is read once and sessionID is cleared before the remote call, so the shell counts
		// as logged out even when the server's logout fails.
		String id = sessionID;
		if (id == null) {
			throw new LoginIsRequiredException("logout"); //$NON-NLS-1$
		}
		sessionID = null;
		connect().logout(id);
	}

	/**
	 * Logs out if logged in, and forgets the remote kernel.
	 */
	public void close() throws RemoteKernelClientException, ModuleNotFoundException, RemoteException {
		// The LoginIsRequiredException catch covers a session ended between the null check and
		// logout(); the finally drops the stub even when logout throws RemoteException.
		try {
			if (sessionID != null) {
				logout();
			}
		} catch (LoginIsRequiredException e) {
			// the session has already ended
		} finally {
			synchronized (this) {
				kernel = null;
			}
		}
	}

	/** {@inheritDoc} */
	public String getSessionID() {
		return sessionID;
	}

	/** {@inheritDoc} */
	public Object setAttribute(Object key, Object value) {
		synchronized (attributes) {
			return attributes.put(key, value);
		}
	}

	/** {@inheritDoc} */
	public Object getAttribute(Object key) {
		synchronized (attributes) {
			return attributes.get(key);
		}
	}

	/** {@inheritDoc} */
	public ModuleName getModuleName(Class moduleInterface) throws RemoteKernelClientException, ModuleNotFoundException,
			RemoteKernelInternalException, RemoteException {
		Assert.notNull(moduleInterface, "moduleInterface"); //$NON-NLS-1$
		return connect().getModuleName(sessionID, moduleInterface.getName());
	}

	/**
	 * Returns a proxy whose calls run on the server's module in this shell's session. A communication
	 * failure is thrown as it is when the method declares it, else as a {@link ProxyRemoteException}
	 * ({@link ConnectFailedException} when the server cannot be reached).
	 * 
	 * @exception ProhibitedOperationException for the server's internal interfaces
	 */
	public <T> T getProxy(Class<T> type) throws RemoteKernelClientException, ModuleNotFoundException, RemoteKernelInternalException,
			RemoteException, ProhibitedOperationException {
		// Checked before any remote call, so internal interfaces are refused without contacting
		// the server.
		if (ServerModule.class.isAssignableFrom(type)) {
			throw new ProhibitedOperationException(type.getName());
		}
		return newProxy(type, getModuleName(type));
	}

	/** {@inheritDoc} */
	public <T> T getModuleProxy(Class<T> moduleInterface) throws RemoteKernelClientException, ModuleNotFoundException,
			RemoteKernelInternalException, RemoteException {
		try {
			return getProxy(moduleInterface);
		} catch (ProhibitedOperationException e) {
			// getModuleProxy does not declare ProhibitedOperationException, so the refusal is
			// wrapped.
			throw new RemoteKernelInternalException(e);
		}
	}

	private <T> T newProxy(final Class<T> type, final ModuleName moduleName) {
		// The interface's loader defines the proxy class and reads the results; for an interface
		// loaded by the bootstrap loader it is null, and unmarshal falls back to the context
		// loader.
		final ClassLoader loader = type.getClassLoader();
		Object proxy = Proxy.newProxyInstance(loader, new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				// Methods of Object are answered locally with no remote call: equals and hashCode
				// by identity, and any other one (toString) with a description.
				if (method.getDeclaringClass() == Object.class) {
					String name = method.getName();
					if (name.equals("equals")) { //$NON-NLS-1$
						return Boolean.valueOf(proxy == args[0]);
					}
					if (name.equals("hashCode")) { //$NON-NLS-1$
						return Integer.valueOf(System.identityHashCode(proxy));
					}
					return "Remote proxy of " + moduleName; //$NON-NLS-1$
				}
				try {
					// connect() and sessionID are read on every call, so an existing proxy follows
					// a reconnect or a new login.
					RemoteKernelMarshalledObject ret = connect().invoke(sessionID, moduleName,
							new Parameter(method.getName(), method.getParameterTypes(), args));
					return unmarshal(ret, loader);
				} catch (RemoteKernelInternalException e) {
					// Throws the server-side cause itself, such as the module method's own
					// exception, instead of the wrapper.
					throw e.getCause();
				} catch (RemoteException e) {
					// A RemoteException that the interface method declares passes unchanged;
					// otherwise it is wrapped in an unchecked exception the method may throw.
					if (declares(method, e)) {
						throw e;
					}
					throw e instanceof ConnectException ? new ConnectFailedException(e) : new ProxyRemoteException(e);
				}
			}
		});
		return type.cast(proxy);
	}

	/**
	 * Matches by isInstance, so a method declaring RemoteException declares a ConnectException
	 * too.
	 */
	private static boolean declares(Method method, Throwable t) {
		Class[] types = method.getExceptionTypes();
		for (int i = 0; i < types.length; i++) {
			if (types[i].isInstance(t)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null result stays null; a result that is a remote module becomes a new proxy for its
	 * interface and module name instead of being deserialized.
	 */
	private Object unmarshal(RemoteKernelMarshalledObject ret, ClassLoader loader) throws IOException, ClassNotFoundException {
		if (ret == null) {
			return null;
		}
		ClassLoader cl = loader != null ? loader : Thread.currentThread().getContextClassLoader();
		if (ret.isRemoteModule()) {
			return newProxy(ret.getModuleInterface(cl), ret.getModuleName());
		}
		return ret.get(cl);
	}

	/** {@inheritDoc} */
	public Object invoke(ModuleName moduleName, Parameter param) throws RemoteKernelClientException, ModuleNotFoundException,
			NoSuchMethodException, RemoteKernelInternalException, RemoteException {
		try {
			// The RemoteException catch must come first: RemoteException extends IOException and
			// would otherwise be wrapped as a client exception.
			return unmarshal(connect().invoke(sessionID, moduleName, param), Thread.currentThread().getContextClassLoader());
		} catch (RemoteException e) {
			throw e;
		} catch (IOException e) {
			throw new RemoteKernelClientException("Cannot read the result of " + param.getMethodName(), e); //$NON-NLS-1$
		} catch (ClassNotFoundException e) {
			throw new RemoteKernelClientException("Cannot read the result of " + param.getMethodName(), e); //$NON-NLS-1$
		}
	}
}
