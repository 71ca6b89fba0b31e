/*
 * Builds a SecureMailMessage from a class named in the mail properties by reflection. The class
 * name is read under one fixed key, and the method fails with IllegalStateException when it is
 * absent. Otherwise the class is loaded through this factory's own class loader and its
 * constructor taking (Message, MailProperties) is invoked with the given arguments. Loading,
 * lookup and instantiation errors propagate to the caller.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailProperties;

import java.lang.reflect.Constructor;

import javax.mail.Message;

public class SecureMailMessageFactory {
	private static final String SECURE_MESSAGE_CLASS_KEY = "mail.smime.secure.mail.message.class";

	public static SecureMailMessage createSecureMailMessage(
			final Message message, final MailProperties props) throws Exception {
		final String secureMailMessageClassName = props
				.getProperty(SECURE_MESSAGE_CLASS_KEY);

		if (Res.boot().isDebugEnabled()) {
			Res.boot().debug(SECURE_MESSAGE_CLASS_KEY + " : "
					+ secureMailMessageClassName);
		}

		if (secureMailMessageClassName == null) {
			throw new IllegalStateException(Messages.getString(
					"SecureMailMessageFactory.secure.mail.message.class.not.specified", //$NON-NLS-1$
					SECURE_MESSAGE_CLASS_KEY));
		}

		/*
		 * load the secure mail message class
		 */
		final ClassLoader clientClassLoader = SecureMailMessageFactory.class
				.getClassLoader();

		Class c = SecureMailMessageFactory.class;
		// Passing true runs the loaded class's static initializers before its constructor is
		// looked up.
		final Class secureMailMessageClass = Class.forName(
				secureMailMessageClassName, true, clientClassLoader);

		if (Res.boot().isDebugEnabled()) {
			Res.boot().debug(
					secureMailMessageClassName + " has been successfully "
							+ "loaded."); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// The constructor must declare exactly these two parameter types; subtypes or other orders
		// raise NoSuchMethodException.
		final Constructor constructor = secureMailMessageClass
				.getDeclaredConstructor(new Class[] { Message.class,
						MailProperties.class });
		// A class that is not a SecureMailMessage fails here with ClassCastException.
		return (SecureMailMessage)constructor
				.newInstance(new Object[] { message, props });
	}
}
