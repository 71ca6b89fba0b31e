package com.zenlatix.ds.common.kernel;

import java.rmi.RemoteException;

/**
 * This interface offers the lookup and invoke operations of ModuleContext for a remote server.
 * Every call may also fail with RemoteException or either RemoteKernel exception.
 */
public interface RemoteKernelContext {
	ModuleName getModuleName(Class moduleInterface) throws RemoteKernelClientException, ModuleNotFoundException, RemoteKernelInternalException, RemoteException;

	<T> T getModuleProxy(Class<T> moduleInterface) throws RemoteKernelClientException, ModuleNotFoundException, RemoteKernelInternalException, RemoteException;

	/**
	 * 원격 시스템으로 메쏘드 호출
	 * 
	 * @param moduleName
	 *            메쏘드를 호출할 모듈이름
	 * @param parameter
	 *            메쏘드 호출 파라미터
	 * @exception ModuleNotFoundException
	 *                Module for moduleName is not exist
	 * @exception NoSuchMethodException
	 *                Method for signature is not exist
	 */
	Object invoke(ModuleName moduleName, Parameter parameter) throws RemoteKernelClientException, ModuleNotFoundException, NoSuchMethodException,
			RemoteKernelInternalException, RemoteException;
}
