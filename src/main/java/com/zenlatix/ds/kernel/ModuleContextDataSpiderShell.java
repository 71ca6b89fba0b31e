package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleInternalException;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.common.kernel.RemoteKernelInternalException;
import com.zenlatix.ds.common.kernel.modules.ClientLoginHandler;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.shell.DataSpiderShellObserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A {@link DataSpiderShell} over the kernel of this process, reached through a module's context. It logs
 * in through the {@link ClientLoginHandler} module; once logged in, proxy calls and invocations run in
 * that session through the {@link DataSpiderSessionManager} module. Host and port arguments are not used:
 * the shell always talks to its own kernel.
 */
public class ModuleContextDataSpiderShell implements DataSpiderShell {

	private static final String DESCRIPTION = "ModuleContext"; //$NON-NLS-1$

	private final ModuleContext context;

	private final List<DataSpiderShellObserver> observers = new CopyOnWriteArrayList<DataSpiderShellObserver>();

	/**
	 * A plain HashMap; setAttribute and getAttribute synchronize on it.
	 */
	private final Map<Object, Object> attributes = new HashMap<Object, Object>();

	/**
	 * Null while logged out. logout and runInSession read it once into a local, so a concurrent
	 * logout cannot null it between the check and the use.
	 */
	private volatile String sessionID;

	/**
	 * Constructs a new ModuleContextDataSpiderShell.
	 * 
	 * @param context the context of the module using this shell
	 */
	public ModuleContextDataSpiderShell(ModuleContext context) {
		Assert.notNull(context, "ModuleContext"); //$NON-NLS-1$
		this.context = context;
	}

	/**
	 * Does nothing: the kernel of this process is always reachable.
	 */
	public void ping() throws Exception {
		// in-process
	}

	/**
	 * Tells the observers that the shell is connected; there is no connection to make again.
	 */
	public void reconnect() throws Exception {
		for (DataSpiderShellObserver observer : observers) {
			observer.connected();
		}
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
	public void login(String username, char[] password, String language) throws LoginException, ModuleNotFoundException {
		// A null language falls back to the JVM default locale. The locale-less handler login is
		// therefore reached only through the six-argument form with a null locale.
		login(username, password, language == null ? Locale.getDefault() : new Locale(language), DESCRIPTION, null, null);
	}

	/** {@inheritDoc} */
	public void login(String username, char[] password, String language, String host, String port) throws LoginException,
			ModuleNotFoundException {
		// Host and port are ignored, because this shell always uses the kernel of this process.
		login(username, password, language);
	}

	/** {@inheritDoc} */
	public void login(String username, char[] password, Locale locale, String userDescription, String host, String port)
			throws LoginException, ModuleNotFoundException {
		ClientLoginHandler handler = context.getModuleProxy(ClientLoginHandler.class);
		String description = userDescription == null ? DESCRIPTION : userDescription;
		String id = locale == null
				? handler.login(username, password, description, LocalSystem.getVMID(), LocalSystem.getLocalAddress())
				: handler.login(username, password, locale, description, LocalSystem.getVMID(), LocalSystem.getLocalAddress());
		// A null id means the handler refused the login. The previous session ID, if any, is kept.
		if (id == null) {
			throw new LoginException(username);
		}
		// The ID is set before the observers are told, so an observer can already call
		// getSessionID().
		sessionID = id;
		for (DataSpiderShellObserver observer : observers) {
			observer.loggedIn();
		}
	}

	/** {@inheritDoc} */
	public void logout() throws LoginIsRequiredException, ModuleNotFoundException {
		String id = sessionID;
		if (id == null) {
			throw new LoginIsRequiredException("logout"); //$NON-NLS-1$
		}
		context.getModuleProxy(ClientLoginHandler.class).logout(id);
		// Cleared only after the handler's logout returns. If that throws, the shell still counts
		// as logged in.
		sessionID = null;
	}

	/**
	 * Logs out if logged in.
	 */
	public void close() throws ModuleNotFoundException {
		if (sessionID != null) {
			try {
				logout();
			} catch (LoginIsRequiredException e) {
				// already logged out
			}
		}
	}

	/**
	 * Returns a proxy of the module; while logged in, its calls run in this shell's session.
	 */
	public <T> T getProxy(final Class<T> type) throws ModuleNotFoundException {
		final T target = context.getModuleProxy(type);
		Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
				// Object methods run directly on the target, outside any session.
				if (method.getDeclaringClass() == Object.class) {
					return method.invoke(target, args);
				}
				return runInSession(new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						try {
							return method.invoke(target, args);
						} catch (InvocationTargetException e) {
							// Unwraps the reflective wrapper, so callers see the module's own
							// exception.
							Throwable t = e.getTargetException();
							if (t instanceof Exception) {
								throw (Exception) t;
							}
							throw (Error) t;
						}
					}
				});
			}
		});
		return type.cast(proxy);
	}

	/** {@inheritDoc} */
	public Object invoke(final ModuleName moduleName, final Parameter param) throws ModuleNotFoundException, NoSuchMethodException,
			RemoteKernelInternalException {
		try {
			return runInSession(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					return context.invoke(moduleName, param);
				}
			});
		} catch (ModuleNotFoundException e) {
			// ModuleNotFoundException and NoSuchMethodException pass through unchanged. For a
			// ModuleInternalException only its cause is passed on.
			throw e;
		} catch (NoSuchMethodException e) {
			throw e;
		} catch (ModuleInternalException e) {
			throw new RemoteKernelInternalException(e.getCause());
		} catch (Exception e) {
			throw new RemoteKernelInternalException(e);
		}
	}

	private Object runInSession(DataSpiderSessionManager.Action action) throws Exception {
		String id = sessionID;
		if (id == null) {
			// When not logged in, the action runs in the caller's current context, with no session
			// attached.
			return action.run();
		}
		DataSpiderSessionManager sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
		return sessionManager.doWithSession(id, action);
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
}
