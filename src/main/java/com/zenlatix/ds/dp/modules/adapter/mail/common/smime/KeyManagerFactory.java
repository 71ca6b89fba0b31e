/*
 * Creates the configured KeyManager by reflection. It reads the class name from the MailContext,
 * loads the class with this factory's class loader, and calls its constructor that takes an
 * OperationContext, passing the context's operation context.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailContext;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.lang.reflect.Constructor;

/**
 * {@link KeyManager}のファクトリクラス.
 * 
 * 
 */
public abstract class KeyManagerFactory {
	
	/**
	 * S/MIMEの暗号鍵を管理するクラスを表すキー. 
	 */
	public static final String KEY_MANAGER_CLASS_KEY = "mail.smime.key.manager.class";

	/**
	 * S/MIMEの暗号鍵を管理するクラスを取得する.
	 * 
	 * @param ctx
	 * @return S/MIMEの暗号鍵を管理するクラス
	 * @throws ClassNotFoundException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public static KeyManager getKeyManager(final MailContext ctx)
			throws Exception {
		Class managerClass = null;
		final LoggingContext log = ctx.getLog();
		final String managerClassName = ctx.getKeyManagerClassName();
		if (log.isDebugEnabled()) {
			log.debug(KEY_MANAGER_CLASS_KEY + " : " + managerClassName);
		}
		// A null or empty name fails with IllegalStateException before any class loading is
		// attempted.
		if (managerClassName == null || managerClassName.equals("")) {
			throw new IllegalStateException(Messages.getString(
					"KeyManagerFactory.key.manager.class.not.specified",
					KEY_MANAGER_CLASS_KEY));
		}
		final ClassLoader clientClassLoader = KeyManagerFactory.class
				.getClassLoader();
		// Passing true runs the class's static initializers as it loads.
		managerClass = Class.forName(managerClassName, true, clientClassLoader);
		if (log.isDebugEnabled()) {
			log.debug(managerClassName + " has been successfully loaded.");
		}
		// getDeclaredConstructor also finds non-public constructors, so a package-private one such
		// as PhaosKeyManager's can be invoked from this class in the same package. An exception
		// thrown inside it arrives wrapped in InvocationTargetException.
		final Constructor constructor = managerClass
				.getDeclaredConstructor(new Class[] { OperationContext.class });
		// A loaded class that does not extend KeyManager fails here with ClassCastException.
		KeyManager manager = (KeyManager) constructor
				.newInstance(new Object[] { ctx.getOperationContext() });
		if (log.isDebugEnabled()) {
			log.debug(managerClass.getName()
					+ " has been successfully instantiated.");
		}
		return manager;
	}
}
