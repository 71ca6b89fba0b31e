package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleContainer;
import com.zenlatix.ds.common.kernel.ModuleInternalException;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.common.kernel.RemoteKernelClientException;
import com.zenlatix.ds.common.kernel.RemoteKernelContext;
import com.zenlatix.ds.common.kernel.RemoteKernelInternalException;
import com.zenlatix.ds.common.kernel.RemoteKernelMarshalledObject;
import com.zenlatix.ds.common.kernel.RemoteMethodInterceptor;
import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.DataSpiderServerNodeModule;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * The module container of a process. It loads the modules of the kernel parameter file in order (the
 * node module first), gives each its {@link ModuleContextImpl}, initializes them, starts their services,
 * and on {@link #shutdown(boolean)} stops the services and destroys the modules in reverse order.
 */
public class Kernel {

	private enum State {
		NEW, STARTING, RUNNING, STOPPING, STOPPED
	}

	private final String nodeModuleName;

	private final File attributesDir;

	private final ClassLoader kernelClassLoader;

	/** Every registered module, top level and children, in registration order. */
	private final List<ModuleObjectImpl> registry = new CopyOnWriteArrayList<ModuleObjectImpl>();

	/** Modules whose init succeeded, in init order. */
	private final List<ModuleObjectImpl> initialized = new ArrayList<ModuleObjectImpl>();

	/** Top-level services started, in start order. */
	private final List<ModuleObjectImpl> started = new ArrayList<ModuleObjectImpl>();

	private final Map<Class, Object> proxies = new ConcurrentHashMap<Class, Object>();

	private final CountDownLatch stopped = new CountDownLatch(1);

	/** Held by start while it loads or starts a module; shutdown takes it before listing the modules. */
	private final Object startLock = new Object();

	private volatile State state = State.NEW;

	private volatile boolean reboot;

	private ModuleObjectImpl nodeModule;

	/**
	 * Constructs a new Kernel.
	 * 
	 * @param nodeModuleName the name of the node module, which is loaded first
	 * @param attributesDir the directory of the modules' attributes files
	 * @param kernelClassLoader the loader of the kernel classes and of modules without their own class path
	 */
	public Kernel(String nodeModuleName, File attributesDir, ClassLoader kernelClassLoader) {
		Assert.notNullNorBlank(nodeModuleName, "nodeModuleName"); //$NON-NLS-1$
		Assert.notNull(attributesDir, "attributesDir"); //$NON-NLS-1$
		Assert.notNull(kernelClassLoader, "kernelClassLoader"); //$NON-NLS-1$
		this.nodeModuleName = nodeModuleName;
		this.attributesDir = attributesDir;
		this.kernelClassLoader = kernelClassLoader;
	}

	/**
	 * Loads, initializes and starts the modules. The node module is loaded first, the others in the
	 * given order. If a module fails, the modules already loaded are stopped and destroyed, and the
	 * failure is thrown.
	 * 
	 * @param configurations the kernel modules, one of them named as the node module
	 */
	public void start(ModuleConfiguration[] configurations) throws Exception {
		synchronized (this) {
			if (state != State.NEW) {
				throw new IllegalStateException("The kernel has already been started."); //$NON-NLS-1$
			}
			state = State.STARTING;
		}
		try {
			List<ModuleObjectImpl> topLevel = new ArrayList<ModuleObjectImpl>();
			for (int i = 0; i < configurations.length; i++) {
				if (configurations[i].getModuleName().getType().equals(nodeModuleName)) {
					// The node module goes first, so it is found first by type, loaded and started
					// first, and destroyed last. If several configurations have its type, all are
					// registered first and nodeModule is the last of them.
					nodeModule = register(configurations[i]);
					topLevel.add(nodeModule);
				}
			}
			if (nodeModule == null) {
				throw new IllegalArgumentException("The node module " + nodeModuleName //$NON-NLS-1$
						+ " is not in the kernel parameter file."); //$NON-NLS-1$
			}
			for (int i = 0; i < configurations.length; i++) {
				if (!configurations[i].getModuleName().getType().equals(nodeModuleName)) {
					topLevel.add(register(configurations[i]));
				}
			}
			for (ModuleObjectImpl module : topLevel) {
				synchronized (startLock) {
					// Checked under startLock before each module, so no module is loaded or
					// started after shutdown has listed the modules to stop and destroy.
					checkStarting();
					load(module);
				}
			}
			for (ModuleObjectImpl module : topLevel) {
				synchronized (startLock) {
					checkStarting();
					if (module.getComponent() instanceof ModuleService) {
						Object prev = enter(module);
						try {
							((ModuleService) module.getComponent()).startService();
						} finally {
							leave(prev);
						}
						// Recorded only after startService returns. A service that failed to start
						// is not stopped, but it is still destroyed as an initialized module.
						synchronized (this) {
							started.add(module);
						}
						Res.kernel().info("Started module " + module.getModuleName()); //$NON-NLS-1$
					}
				}
			}
		} catch (Exception e) {
			Res.kernel().error("The kernel start failed.", e); //$NON-NLS-1$
			// Destroys what has been initialized so far. When the failure came from a concurrent
			// shutdown, this call returns false and does nothing.
			shutdown(false);
			throw e;
		}
		synchronized (this) {
			// A shutdown may have run after the last check; the state is then left as STOPPING or
			// STOPPED.
			if (state == State.STARTING) {
				state = State.RUNNING;
			}
		}
		Res.kernel().info("Kernel started: " + registry.size() + " modules."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void checkStarting() {
		if (state != State.STARTING) {
			throw new IllegalStateException("The kernel was stopped while starting."); //$NON-NLS-1$
		}
	}

	private ModuleObjectImpl register(ModuleConfiguration conf) throws ClassNotFoundException {
		ClassLoader loader = conf.getModuleClassLoader() != null ? conf.getModuleClassLoader() : kernelClassLoader;
		Class cls = Class.forName(conf.getClassName(), false, loader);
		if (!ModuleComponent.class.isAssignableFrom(cls)) {
			throw new IllegalArgumentException(conf.getClassName() + " of module " + conf.getModuleName() //$NON-NLS-1$
					+ " is not a " + ModuleComponent.class.getName()); //$NON-NLS-1$
		}
		ModuleObjectImpl module = new ModuleObjectImpl(conf, cls, loader);
		registry.add(module);
		return module;
	}

	private void load(ModuleObjectImpl module) throws Exception {
		Res.kernel().info("Loading module " + module); //$NON-NLS-1$
		Object prev = enter(module);
		try {
			Constructor constructor = module.getComponentClass().getDeclaredConstructor();
			// Lets a module class have a non-public no-argument constructor.
			constructor.setAccessible(true);
			ModuleComponent component = (ModuleComponent) constructor.newInstance();
			module.setComponent(component);

			ModuleConfiguration conf = module.getConfiguration();
			ModuleAttributesStore store = new ModuleAttributesStore(new File(attributesDir, toFileName(conf.getModuleName())),
					conf.getAttributes());
			component.setModuleContext(new ModuleContextImpl(this, module, store));

			if (component instanceof ModuleContainer) {
				ModuleConfiguration[] children = ((ModuleContainer) component).getChildConfigurations();
				for (int i = 0; children != null && i < children.length; i++) {
					// These sizes, taken before the child, let dropChildren undo the child and any
					// descendants it registered or initialized before failing.
					int registered = registry.size();
					int loaded;
					synchronized (this) {
						loaded = initialized.size();
					}
					ModuleObjectImpl child;
					try {
						child = register(children[i]);
						// Children are loaded and initialized before the container's init and come
						// before it in the initialized list, so shutdown destroys the container
						// before its children.
						load(child);
					} catch (Exception e) {
						// A child that cannot be loaded (e.g. an adapter without a licence) is left
						// out; the container starts with the others.
						Res.kernel().warn("Loading child module " + children[i].getModuleName() + " of " //$NON-NLS-1$ //$NON-NLS-2$
								+ module.getModuleName() + " failed; the container goes on without it.", e); //$NON-NLS-1$
						dropChildren(registered, loaded);
						continue;
					}
					if (component instanceof ModuleContainerHelper) {
						((ModuleContainerHelper) component).addChild(child);
					}
				}
			}
			component.init();
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			// Unwraps what the constructor threw; an Error stays wrapped in the
			// InvocationTargetException.
			throw t instanceof Exception ? (Exception) t : e;
		} finally {
			leave(prev);
		}
		// Only a module whose init returned is recorded, so a module whose constructor or init
		// threw is never destroyed.
		synchronized (this) {
			initialized.add(module);
		}
		Res.kernel().info("Loaded module " + module.getModuleName()); //$NON-NLS-1$
	}

	/**
	 * Forgets the modules registered since the registry had the given size: those that were
	 * initialized (descendants of a failed child) are destroyed, in reverse order.
	 */
	private void dropChildren(int registered, int loaded) {
		List<ModuleObjectImpl> dropped;
		synchronized (this) {
			// Copied and cut under the lock, then destroyed outside it, last initialized first.
			dropped = new ArrayList<ModuleObjectImpl>(initialized.subList(loaded, initialized.size()));
			initialized.subList(loaded, initialized.size()).clear();
		}
		for (int i = dropped.size() - 1; i >= 0; i--) {
			ModuleObjectImpl module = dropped.get(i);
			Object prev = enter(module);
			try {
				module.getComponent().destroy();
				Res.kernel().info("Destroyed module " + module.getModuleName()); //$NON-NLS-1$
			} catch (Throwable t) {
				Res.kernel().warn("Destroying module " + module.getModuleName() + " failed.", t); //$NON-NLS-1$ //$NON-NLS-2$
			} finally {
				leave(prev);
			}
		}
		// Everything registered after the recorded size belongs to the failed child and is
		// removed, whether it was initialized or not.
		while (registry.size() > registered) {
			ModuleObjectImpl module = registry.remove(registry.size() - 1);
			module.setComponent(null);
		}
		// A cached proxy may be bound to a dropped module; clearing the cache makes the next
		// getModuleProxy look the interface up again.
		proxies.clear();
	}

	private static String toFileName(ModuleName name) {
		// For example, container "a/b" and type "T" give "a.b.T.xml"; no container gives "T.xml".
		String prefix = name.getContainer() == null ? "" : name.getContainer().replace('/', '.') + "."; //$NON-NLS-1$ //$NON-NLS-2$
		return prefix + name.getType() + ".xml"; //$NON-NLS-1$
	}

	/** Makes the module's class loader the context class loader; returns the previous one. */
	private static Object enter(ModuleObjectImpl module) {
		ClassLoader prev = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(module.getClassLoader());
		return prev;
	}

	private static void leave(Object prev) {
		Thread.currentThread().setContextClassLoader((ClassLoader) prev);
	}

	/**
	 * Stops the started services and destroys the initialized modules, both in reverse order, then
	 * releases {@link #awaitStopped()}. Failures are logged; the other modules are still stopped. Later
	 * calls do nothing.
	 * 
	 * @param reboot whether the process should start the kernel again
	 * @return false if the kernel was already stopping or stopped
	 */
	public boolean shutdown(boolean reboot) {
		List<ModuleObjectImpl> toStop;
		List<ModuleObjectImpl> toDestroy;
		synchronized (this) {
			// Also reached before start: the kernel then stops with nothing to do, and a later
			// start throws IllegalStateException.
			if (state == State.STOPPING || state == State.STOPPED) {
				return false;
			}
			state = State.STOPPING;
			// Written before the latch is released, so awaitStopped returns the value of the call
			// that actually stopped the kernel.
			this.reboot = reboot;
		}
		// Taking startLock waits for any module being loaded or started to finish, so the snapshot
		// below includes it. Since the state is already STOPPING, start then fails its next
		// checkStarting and loads nothing more. Locks are always taken startLock first and this
		// second, never the reverse.
		synchronized (startLock) {
			synchronized (this) {
				toStop = new ArrayList<ModuleObjectImpl>(started);
				toDestroy = new ArrayList<ModuleObjectImpl>(initialized);
			}
		}
		Res.kernel().info(reboot ? "Kernel rebooting." : "Kernel stopping."); //$NON-NLS-1$ //$NON-NLS-2$
		// started holds only ModuleService components, so the cast holds. Reverse order stops the
		// services started last first.
		for (int i = toStop.size() - 1; i >= 0; i--) {
			ModuleObjectImpl module = toStop.get(i);
			Object prev = enter(module);
			try {
				((ModuleService) module.getComponent()).stopService();
				Res.kernel().info("Stopped module " + module.getModuleName()); //$NON-NLS-1$
			} catch (Throwable t) {
				Res.kernel().warn("Stopping module " + module.getModuleName() + " failed.", t); //$NON-NLS-1$ //$NON-NLS-2$
			} finally {
				leave(prev);
			}
		}
		for (int i = toDestroy.size() - 1; i >= 0; i--) {
			ModuleObjectImpl module = toDestroy.get(i);
			Object prev = enter(module);
			try {
				module.getComponent().destroy();
				Res.kernel().info("Destroyed module " + module.getModuleName()); //$NON-NLS-1$
			} catch (Throwable t) {
				Res.kernel().warn("Destroying module " + module.getModuleName() + " failed.", t); //$NON-NLS-1$ //$NON-NLS-2$
			} finally {
				leave(prev);
			}
		}
		synchronized (this) {
			started.clear();
			initialized.clear();
			state = State.STOPPED;
		}
		Res.kernel().info("Kernel stopped."); //$NON-NLS-1$
		// Released once; every awaitStopped call, earlier or later, then returns.
		stopped.countDown();
		return true;
	}

	/**
	 * Waits until the kernel has stopped.
	 * 
	 * @return whether a reboot was asked for
	 */
	public boolean awaitStopped() throws InterruptedException {
		stopped.await();
		return reboot;
	}

	/**
	 * Returns whether every module has started and the kernel is not stopping.
	 */
	public boolean isRunning() {
		return state == State.RUNNING;
	}

	/**
	 * Returns whether this kernel is a node of the DataSpider server: its node module is a
	 * {@link DataSpiderServerNodeModule}.
	 */
	public boolean isDataSpiderServerNode() {
		// False until start has registered the node module.
		return nodeModule != null && DataSpiderServerNodeModule.class.isAssignableFrom(nodeModule.getComponentClass());
	}

	ClassLoader getKernelClassLoader() {
		return kernelClassLoader;
	}

	private ModuleObjectImpl find(Class moduleInterface) throws ModuleNotFoundException {
		Assert.notNull(moduleInterface, "moduleInterface"); //$NON-NLS-1$
		for (ModuleObjectImpl module : registry) {
			// Searches every registered module, top level and children, including ones not loaded
			// yet. Registry order decides which of several implementers is returned.
			if (moduleInterface.isAssignableFrom(module.getComponentClass())) {
				return module;
			}
		}
		throw new ModuleNotFoundException(moduleInterface.getName());
	}

	private ModuleObjectImpl find(ModuleName moduleName) throws ModuleNotFoundException {
		Assert.notNull(moduleName, "moduleName"); //$NON-NLS-1$
		for (ModuleObjectImpl module : registry) {
			if (module.getModuleName().equals(moduleName)) {
				return module;
			}
		}
		throw new ModuleNotFoundException(moduleName.toString());
	}

	/**
	 * Returns the name of the first module implementing the interface.
	 */
	public ModuleName getModuleName(Class moduleInterface) throws ModuleNotFoundException {
		return find(moduleInterface).getModuleName();
	}

	/**
	 * Returns a proxy of the first module implementing the interface. The proxy calls the module
	 * component; calling it before the component is created throws IllegalStateException.
	 */
	public <T> T getModuleProxy(Class<T> moduleInterface) throws ModuleNotFoundException {
		// Two threads may both build a proxy for one interface. The last put is kept, and both
		// proxies call the same module.
		Object proxy = proxies.get(moduleInterface);
		if (proxy == null) {
			final ModuleObjectImpl module = find(moduleInterface);
			proxy = Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class[] { moduleInterface },
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							// Object methods are answered by the proxy itself, never by the
							// component: equals and hashCode by identity, toString naming the
							// module.
							if (method.getDeclaringClass() == Object.class) {
								String name = method.getName();
								if (name.equals("equals")) { //$NON-NLS-1$
									return Boolean.valueOf(proxy == args[0]);
								}
								if (name.equals("hashCode")) { //$NON-NLS-1$
									return Integer.valueOf(System.identityHashCode(proxy));
								}
								return "Proxy of " + module; //$NON-NLS-1$
							}
							// The component is read on each call, so a proxy can be taken before
							// the module is loaded and works once it is.
							Object target = module.getObject();
							if (target == null) {
								throw new IllegalStateException("The module " + module.getModuleName() + " is not loaded yet."); //$NON-NLS-1$ //$NON-NLS-2$
							}
							try {
								return method.invoke(target, args);
							} catch (InvocationTargetException e) {
								// Rethrows what the module method threw, not the reflection
								// wrapper.
								throw e.getTargetException();
							}
						}
					});
			proxies.put(moduleInterface, proxy);
		}
		return moduleInterface.cast(proxy);
	}

	/**
	 * Calls a method of a module interface on the named module. The lifecycle methods of the
	 * component cannot be called.
	 * 
	 * @exception ModuleNotFoundException if no module has the name, or it is not loaded
	 * @exception NoSuchMethodException if no module interface of the component has the method
	 * @exception ModuleInternalException wrapping what the method threw
	 */
	public Object invoke(ModuleName moduleName, Parameter parameter) throws ModuleNotFoundException, NoSuchMethodException,
			ModuleInternalException {
		Assert.notNull(parameter, "parameter"); //$NON-NLS-1$
		ModuleObjectImpl module = find(moduleName);
		Object target = module.getObject();
		if (target == null) {
			// A registered module without a component is reported as not found.
			throw new ModuleNotFoundException(moduleName.toString());
		}
		Method method = findInterfaceMethod(module.getComponentClass(), parameter);
		try {
			return method.invoke(target, parameter.getArguments());
		} catch (InvocationTargetException e) {
			throw new ModuleInternalException(e.getTargetException());
		} catch (IllegalAccessException e) {
			throw new ModuleInternalException(e);
		}
	}

	/**
	 * Calls a method of a module interface on the named module for a client of another process, and
	 * marshals the result through the interceptor. Methods of the server's internal interfaces (those
	 * extending {@link ServerModule}) cannot be called so.
	 * 
	 * @exception ModuleNotFoundException if no module has the name, or it is not loaded
	 * @exception NoSuchMethodException if no module interface of the component has the method
	 * @exception ProhibitedOperationException if the method belongs to an internal interface
	 * @exception Exception what the method threw
	 */
	RemoteKernelMarshalledObject invokeRemote(ModuleName moduleName, Parameter parameter, RemoteMethodInterceptor interceptor)
			throws Exception {
		Assert.notNull(parameter, "parameter"); //$NON-NLS-1$
		ModuleObjectImpl module = find(moduleName);
		Object target = module.getObject();
		if (target == null) {
			throw new ModuleNotFoundException(moduleName.toString());
		}
		Method method = findInterfaceMethod(module.getComponentClass(), parameter);
		// Checked on the declaring interface, so a method inherited from a ServerModule interface
		// is refused even when reached through another interface.
		if (ServerModule.class.isAssignableFrom(method.getDeclaringClass())) {
			throw new ProhibitedOperationException(method.getDeclaringClass().getName() + "#" + method.getName()); //$NON-NLS-1$
		}
		return interceptor.invoke(method, target, parameter.getArguments());
	}

	private static Method findInterfaceMethod(Class cls, Parameter parameter) throws NoSuchMethodException {
		// Walks from the class up through its superclasses, looking at the interfaces each
		// declares directly. getMethod also finds the methods of their superinterfaces, and the
		// first match wins.
		for (Class c = cls; c != null; c = c.getSuperclass()) {
			Class[] interfaces = c.getInterfaces();
			for (int i = 0; i < interfaces.length; i++) {
				Method m = findInterfaceMethod0(interfaces[i], parameter);
				if (m != null) {
					return m;
				}
			}
		}
		throw new NoSuchMethodException(cls.getName() + "#" + parameter.getMethodName()); //$NON-NLS-1$
	}

	private static Method findInterfaceMethod0(Class iface, Parameter parameter) {
		// The lifecycle interfaces are skipped, and so are their methods when reached through a
		// subinterface, so init, destroy or startService can never be called this way.
		if (iface == ModuleComponent.class || iface == ModuleService.class || iface == ModuleContainer.class) {
			return null;
		}
		try {
			Method m = iface.getMethod(parameter.getMethodName(), parameter.getParameterTypes());
			Class declaring = m.getDeclaringClass();
			if (declaring != ModuleComponent.class && declaring != ModuleService.class && declaring != ModuleContainer.class) {
				return m;
			}
		} catch (NoSuchMethodException e) {
			// not in this interface
		}
		return null;
	}

	/**
	 * Returns the session of the calling thread from the session manager module, or null when there is no
	 * session manager or no session.
	 */
	Session getSession() {
		for (ModuleObjectImpl module : registry) {
			// The first registered session manager is used.
			if (module.getObject() instanceof DataSpiderSessionManager) {
				return ((DataSpiderSessionManager) module.getObject()).getSession();
			}
		}
		return null;
	}

	/**
	 * Returns the kernel context of the DataSpider server: this kernel itself when it is a server node.
	 * 
	 * @exception RemoteKernelClientException when this process is not a server node (a client reaches
	 *                the server through its shell instead)
	 */
	RemoteKernelContext getServerKernelContext() throws RemoteKernelClientException {
		if (!isDataSpiderServerNode()) {
			throw new RemoteKernelClientException("This process (" + nodeModuleName //$NON-NLS-1$
					+ ") is not a node of the DataSpider server.", null); //$NON-NLS-1$
		}
		// A new context is made on each call; it works on this kernel's modules.
		return new RemoteKernelContext() {
			public ModuleName getModuleName(Class moduleInterface) throws ModuleNotFoundException {
				return Kernel.this.getModuleName(moduleInterface);
			}

			public <T> T getModuleProxy(Class<T> moduleInterface) throws ModuleNotFoundException {
				return Kernel.this.getModuleProxy(moduleInterface);
			}

			public Object invoke(ModuleName moduleName, Parameter parameter) throws ModuleNotFoundException, NoSuchMethodException,
					RemoteKernelInternalException {
				try {
					return Kernel.this.invoke(moduleName, parameter);
				} catch (ModuleInternalException e) {
					// Only the cause is passed on, so the remote side sees what the module method
					// threw.
					throw new RemoteKernelInternalException(e.getCause());
				}
			}
		};
	}
}
