package com.zenlatix.ds.common.kernel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes a module method by reflection and wraps any non-null result in
 * RemoteKernelMarshalledObject. It unwraps InvocationTargetException so that the caller sees the
 * target's own exception.
 */
public class DefaultRemoteMethodInterceptor implements RemoteMethodInterceptor {
	public RemoteKernelMarshalledObject invoke(Method method, Object object, Object[] param) throws Exception {

		try {
			Object ret = method.invoke(object, param);
			// A null result is returned as null without wrapping, so handleReturnValue never
			// receives null.
			if (ret == null) {
				return null;
			}
			return handleReturnValue(method, object, param, ret);

		} catch (InvocationTargetException e) {
			Throwable t = handleInvocationTargetException(e);

			if (t instanceof Exception) {
				throw (Exception) t;
			}

			if (t instanceof Error) {
				throw (Error) t;
			}

			// This is reached only when the handler returns something that is neither an Exception
			// nor an Error, such as null from an override. The original wrapper is rethrown.
			throw e;
		}
	}

	/**
	 * A hook method to convert return value.See following example.
	 * <PRE>
	 * public class MarshalledObjectConverter extends DefaultRemoteMethodInterceptor {
	 * 	protected RemoteKernelMarshalledObject handleReturnValue(java.lang.reflect.Method method,
	 * 			java.lang.Object instance, java.lang.Object[] param, java.lang.Object returnValue) throws Exception {
	 * 		if (returnValue == null) {
	 * 			return null;
	 * 		}
	 * 		Class clazz = method.getReturnType();
	 * 		if (clazz != null) {
	 * 			if (MarshalledObject.class.isAssignableFrom(clazz)) {
	 * 				return (RemoteKernelMarshalledObject) returnValue;
	 * 			}
	 * 		}
	 * 		return super.handleReturnValue(method, instance, param, returnValue);
	 * 	}
	 * }
	 * </PRE>
	 */
	protected RemoteKernelMarshalledObject handleReturnValue(Method method, Object object, Object[] param, Object returnValue)
			throws Exception {
		return new RemoteKernelMarshalledObject(returnValue);
	}

	/**
	 * Subclasses may override this to translate or replace the thrown cause before it is rethrown.
	 */
	protected Throwable handleInvocationTargetException(InvocationTargetException e) {
		return e.getTargetException();
	}

}
