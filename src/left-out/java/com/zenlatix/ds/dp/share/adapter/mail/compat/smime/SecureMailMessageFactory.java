/*
 * Creates the SecureMailMessage implementation named by the mail.smime.secure.mail.message.class
 * property. A missing property raises IllegalStateException. The named class is loaded and
 * initialized through this factory's own class loader and built with its (Message, MailProperties)
 * constructor.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.smime;

import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailLocalKeys;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailProperties;

import java.lang.reflect.Constructor;

import javax.mail.Message;

public class SecureMailMessageFactory {

	private static final String SECURE_MESSAGE_CLASS_KEY = "mail.smime.secure.mail.message.class";

	static public SecureMailMessage createSecureMailMessage(Message message, MailProperties props)
																throws Exception {
		String secureMailMessageClassName = props.getProperty(SECURE_MESSAGE_CLASS_KEY);
		if (Res.boot().isDebugEnabled()) Res.boot().debug(SECURE_MESSAGE_CLASS_KEY + " : " + secureMailMessageClassName);
		
		if (secureMailMessageClassName == null) {
			throw new IllegalStateException(MailConstants.getString(
							MailLocalKeys.SECURE_MAIL_MESSAGE_CLASS_NOT_SPECIFIED, 
								new String[] {SECURE_MESSAGE_CLASS_KEY}));
		}

		// Use the class loader which loaded this class.
		ClassLoader clientClassLoader = SecureMailMessageFactory.class.getClassLoader();
		// Passing true runs the class's static initializers at load time, so their errors surface
		// here.
		Class secureMailMessageClass = 
						Class.forName(secureMailMessageClassName, true, clientClassLoader);
		if (Res.boot().isDebugEnabled()) Res.boot().debug(secureMailMessageClassName + " has been successfully loaded.");
		
		// The class must declare this exact two-argument constructor itself; otherwise
		// NoSuchMethodException propagates.
		Constructor constructor = secureMailMessageClass.getDeclaredConstructor(new Class[] 
														{Message.class, MailProperties.class});
		// Exceptions thrown inside the constructor arrive wrapped in InvocationTargetException.
		return (SecureMailMessage)constructor.newInstance(new Object[] {message, props});
	}
}
