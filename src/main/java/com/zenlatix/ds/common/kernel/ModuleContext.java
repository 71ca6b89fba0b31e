package com.zenlatix.ds.common.kernel;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;

import java.io.File;
import java.rmi.RemoteException;

/**
 * <p>
 * The "ModuleContext" represents the environment of a module.
 * </p>
 * <p>
 * A module gets this context from a Container instance that manages the module.
 * </p>
 * <p>
 * The ModuleContext instance is associated with a Module, however it is shared by multiple threads.
 * </p>
 */

public interface ModuleContext {

	/**
	 * Gets the base directory for this module.
	 */
	File getBaseDir();

	/**
	 * Gets the module name for this module.
	 */
	ModuleName getModuleName();

	/** Returns whether a installation is a node of the DataSpider server. This method always returns true in case of non-clustered installation. */
	boolean isDataSpiderServerNode();

	/** Returns the classloader that is used to load kernel classes */
	ClassLoader getKernelClassLoader();

	/** Returns the classloader that is used to load module classes */
	ClassLoader getModuleClassLoader();

	/**
	 * Gets the attributes for this module.
	 */
	ModuleAttributes getAttributes();

	/**
	 * <p>
	 * Gets the attributes transaction for this module.
	 * </p>
	 * <p>
	 * The attribute transaction becomes active only when the attributes of this module (in the configuration sheet) are loaded by the Module
	 * instance.
	 * </p>
	 */
	ModuleAttributesTransaction getAttributesTransaction();

	/**
	 * Gets the anonymous Session instance associated with this context for this invoking thread.
	 * 
	 * @return the session instance that is valid until the end of this thread.
	 */
	Session getSession();

	/**
	 * Gets the non-anonymous Session instance associated with this context. The returned Session has not been logged-in it may requires
	 * more processing. Return null, if no session exists for the sessionKey
	 * 
	 * @param sessionKey
	 *            An identifier assigned by a Module to preserve a session.
	 */
	Session getSessionRequired(String sessionKey) throws LoginIsRequiredException;

	/**
	 * Get the module name of which is registered with the moduleInterface
	 * 
	 * @exception ModuleNotFoundException
	 */
	ModuleName getModuleName(Class moduleInterface) throws ModuleNotFoundException;

	/**
	 * Get the module proxy of which is implement moduleInterface
	 * 
	 * @exception ModuleNotFoundException
	 */
	<T> T getModuleProxy(Class<T> moduleInterface) throws ModuleNotFoundException;

	/**
	 * Invoke method to module of which name is moduleName
	 * 
	 * @exception ModuleNotFoundException
	 * @exception NoSuchMethodException
	 * @exception com.zenlatix.ds.common.kernel.ModuleInternalException
	 *                an exception is thrown from method
	 */
	Object invoke(ModuleName moduleName, Parameter parameter) throws ModuleNotFoundException, NoSuchMethodException, ModuleInternalException;

	/**
	 * 원격 서버의 RemoteKernelContext을 얻는다.
	 * <P>
	 * <B>주의.</B> 원격 모듈을 통해서 RemoteKernelContext가 호출되면 실제로는 로컬 시스템의 RemoteKernelContext가 호출된다.
	 * 
	 * @return RemoteKernelContext
	 */
	RemoteKernelContext getDataSpiderServerKernelContext() throws RemoteKernelClientException, RemoteKernelInternalException,
			RemoteException;
}
