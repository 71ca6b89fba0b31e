package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleAttributesTransaction;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleInternalException;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.common.kernel.RemoteKernelClientException;
import com.zenlatix.ds.common.kernel.RemoteKernelContext;
import com.zenlatix.ds.common.kernel.Session;

import java.io.File;

/**
 * The context the kernel gives to one module.
 */
class ModuleContextImpl implements ModuleContext {

	private final Kernel kernel;

	private final ModuleObjectImpl module;

	private final ModuleAttributesStore store;

	/**
	 * Made once per context. It wraps the same store that getAttributesTransaction() returns.
	 */
	private final ModuleAttributes attributes;

	/**
	 * The store must be the attributes store of this same module.
	 */
	ModuleContextImpl(Kernel kernel, ModuleObjectImpl module, ModuleAttributesStore store) {
		this.kernel = kernel;
		this.module = module;
		this.store = store;
		this.attributes = new ModuleAttributesImpl(store);
	}

	/**
	 * Returns the kernel of this module.
	 */
	Kernel getKernel() {
		return kernel;
	}

	/** {@inheritDoc} */
	public File getBaseDir() {
		return module.getConfiguration().getBaseDir();
	}

	/** {@inheritDoc} */
	public ModuleName getModuleName() {
		return module.getModuleName();
	}

	/** {@inheritDoc} */
	public boolean isDataSpiderServerNode() {
		return kernel.isDataSpiderServerNode();
	}

	/** {@inheritDoc} */
	public ClassLoader getKernelClassLoader() {
		return kernel.getKernelClassLoader();
	}

	/** {@inheritDoc} */
	public ClassLoader getModuleClassLoader() {
		return module.getClassLoader();
	}

	/** {@inheritDoc} */
	public ModuleAttributes getAttributes() {
		return attributes;
	}

	/** {@inheritDoc} */
	public ModuleAttributesTransaction getAttributesTransaction() {
		// The store itself is the transaction. begin, commit and rollback act on this module's
		// attributes only.
		return store;
	}

	/**
	 * Returns the session of the calling thread, as the session manager module keeps it; null when there is
	 * none.
	 */
	public Session getSession() {
		// The session belongs to the calling thread, not to this module.
		return kernel.getSession();
	}

	/**
	 * Returns the session of the calling thread.
	 * 
	 * @exception LoginIsRequiredException if the thread has no session
	 */
	public Session getSessionRequired(String sessionKey) throws LoginIsRequiredException {
		// The session key is used only as the message of the exception.
		Session session = kernel.getSession();
		if (session == null) {
			throw new LoginIsRequiredException(sessionKey);
		}
		return session;
	}

	/** {@inheritDoc} */
	public ModuleName getModuleName(Class moduleInterface) throws ModuleNotFoundException {
		return kernel.getModuleName(moduleInterface);
	}

	/** {@inheritDoc} */
	public <T> T getModuleProxy(Class<T> moduleInterface) throws ModuleNotFoundException {
		// Resolved by the kernel across all its modules, not only this module's children.
		return kernel.getModuleProxy(moduleInterface);
	}

	/** {@inheritDoc} */
	public Object invoke(ModuleName moduleName, Parameter parameter) throws ModuleNotFoundException, NoSuchMethodException,
			ModuleInternalException {
		return kernel.invoke(moduleName, parameter);
	}

	/** {@inheritDoc} */
	public RemoteKernelContext getDataSpiderServerKernelContext() throws RemoteKernelClientException {
		// Throws when this process cannot reach the server's kernel.
		return kernel.getServerKernelContext();
	}
}
