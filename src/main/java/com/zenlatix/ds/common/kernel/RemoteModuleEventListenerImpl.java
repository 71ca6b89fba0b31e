/*
 * Exposes one local ModuleEventListener to remote callers as an RMI object, addressing its public
 * methods by string key. The constructor builds a table from key to Method. invoke looks the key
 * up, deserializes the arguments with the listener's class loader, calls the method, and marshals
 * the result.
 */
package com.zenlatix.ds.common.kernel;

import com.zenlatix.ds.common.fw.RMIPortConfiguration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/**
 * The default implementation of the RemoteModuleEventListener. This class forwards client's method calls to the listeners.
 * 
 * @see com.zenlatix.ds.common.kernel.ModuleEventListener
 */
public class RemoteModuleEventListenerImpl extends UnicastRemoteObject implements RemoteModuleEventListener {

	private static final long serialVersionUID = -2994017243966941616L;

	/**
	 * Joins the method name and each parameter type name with "::", e.g.
	 * "fire::java.lang.String::int", so overloads get distinct keys; ModuleEventListenerProxy
	 * computes the same key on the caller side.
	 */
	public static String toMethodKey(Method method) {
		StringBuilder sb = new StringBuilder(method.getName());
		Class[] paramTypes = method.getParameterTypes();

		for (int i = 0; i < paramTypes.length; i++) {
			sb.append("::").append(paramTypes[i].getName());
		}

		return sb.toString();
	}

	private final ModuleEventListener listener;

	/**
	 * Arguments are deserialized with the loader of the listener's class, so the types used in its
	 * signatures can be resolved.
	 */
	private final ClassLoader classLoader;

	private final Map methodMap = new HashMap();

	RemoteModuleEventListenerImpl(ModuleEventListener listener) throws RemoteException {
		super(RMIPortConfiguration.getRMIPort());
		this.listener = listener;
		this.classLoader = listener.getClass().getClassLoader();

		Method[] methods = listener.getClass().getMethods();

		for (int i = 0; i < methods.length; i++) {
			// Lets public methods be invoked even when the class that declares them is not public.
			methods[i].setAccessible(true);
			methodMap.put(toMethodKey(methods[i]), methods[i]);
		}
	}

	/** {@inheritDoc} */
	public RemoteKernelMarshalledObject invoke(String methodKey, RemoteKernelMarshalledObject param) throws NoSuchMethodException,
			RemoteKernelInternalException {

		Method m = (Method) methodMap.get(methodKey);

		if (m == null) {
			throw new NoSuchMethodException(methodKey);
		}

		try {
			// A method with no arguments arrives as marshalled null, which get() turns back into
			// null, and Method.invoke accepts null for an empty argument list.
			Object ret = m.invoke(listener, (Object[]/* args */) param.get(classLoader));

			return new RemoteKernelMarshalledObject(ret);

		} catch (InvocationTargetException e) {
			// Unwraps the listener's own exception so that the proxy can rethrow the original
			// cause; any other failure is wrapped as it is.
			throw new RemoteKernelInternalException(e.getTargetException());
		} catch (Throwable t) {
			throw new RemoteKernelInternalException(t);
		}
	}
}
