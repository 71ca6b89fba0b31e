package com.zenlatix.ds.common.trigger;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 
 *         {@link TriggerProxyFactory} should be used as a factory class
 *         creating a stub proxy of a trigger. Calls on the proxy are
 *         forwarded to {@link TriggerManager#invoke} for the trigger module.
 */
public class TriggerProxyFactory {

	/**
	 * @param triggerManager
	 *            the trigger manager to manage triggers.
	 * @param triggerName
	 *            the trigger name to find.
	 * @param type
	 *            the stub's interface.
	 * @return the proxy, or null if the trigger does not exist.
	 * @throws Exception
	 */
	public static <T> T createProxy(final TriggerManager triggerManager,
	                                                                 final String triggerName, final Class type) throws Exception {

		// A missing module, or any exception from the metadata lookup, yields null instead of a
		// proxy.
		if (TriggerProxyFactory.triggerExists(triggerManager, triggerName) == false) {
			return null;
		}

		final InvocationHandler handler = new InvocationHandlerImpl(triggerManager, triggerName);

		// The proxy implements only the given interface and is defined in that interface's class
		// loader.
		return (T)Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
	}

	// Invocation handler
	private static class InvocationHandlerImpl implements InvocationHandler {

		private final TriggerManager manager;

		private final String moduleName;

		InvocationHandlerImpl(final TriggerManager manager, final String moduleName) {
			this.manager = manager;
			this.moduleName = moduleName;
		}

		/**
		 * Every call is forwarded by method name and parameter types, including equals, hashCode
		 * and toString.
		 */
		public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
			final String methodName = method.getName();
			final Class[] parameterTypes = method.getParameterTypes();
			return this.manager.invoke(this.moduleName, methodName, parameterTypes, args);
		}

	}

	private static boolean triggerExists(final TriggerManager triggerManager,
	                                     final String triggerName) {
		try {
			final TriggerModuleMetaData meta = triggerManager
			    .getMetaData(triggerName);
			return meta != null;
		} catch (final Exception e) {
			return false;
		}
	}
}
