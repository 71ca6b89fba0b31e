package com.zenlatix.ds.common.kernel;

import java.lang.reflect.Method;

/**
 * Calls a module method on behalf of a remote client and marshals the result.
 * 
 * @see DefaultRemoteMethodInterceptor
 */
public interface RemoteMethodInterceptor {

	/**
	 * Invokes the method on the module object.
	 * 
	 * @param method the method to call
	 * @param object the module object
	 * @param param the arguments
	 * @return the marshalled return value, or null
	 * @exception Exception the exception thrown by the method
	 */
	RemoteKernelMarshalledObject invoke(Method method, Object object, Object[] param) throws Exception;
}
