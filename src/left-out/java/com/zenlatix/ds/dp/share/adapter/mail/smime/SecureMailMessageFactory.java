/*
 * Builds a SecureMailMessage by loading the implementation class named in the mail context and
 * calling its (Message, MailContext) constructor reflectively, so configuration picks the concrete
 * type.
 */
package com.zenlatix.ds.dp.share.adapter.mail.smime;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.mail.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.MailContext;
import com.zenlatix.ds.dp.share.adapter.mail.MailLocalKeys;

import java.lang.reflect.Constructor;

import javax.mail.Message;

public class SecureMailMessageFactory {

	public static final String SECURE_MESSAGE_CLASS_KEY = 
		"mail.smime.secure.mail.message.class";

	public static SecureMailMessage createSecureMailMessage(Message message, MailContext ctx)
	throws Exception {
		LoggingContext log = ctx.getLog();
		String secureMailMessageClassName = ctx.getSecureMailMessageClassName();
		if (log.isDebugEnabled()) {
			log.debug(SECURE_MESSAGE_CLASS_KEY + " : " + secureMailMessageClassName);
		}
		// A missing class name fails early with a localized message naming the configuration key,
		// rather than failing inside Class.forName.
		if (secureMailMessageClassName == null) {
			throw new IllegalStateException(MailConstants.getString(MailLocalKeys.
					SECURE_MAIL_MESSAGE_CLASS_NOT_SPECIFIED, new String[]{SECURE_MESSAGE_CLASS_KEY}));
		}
		ClassLoader clientClassLoader = SecureMailMessageFactory.class.getClassLoader();
		Class c = SecureMailMessageFactory.class;
		// Loads and initializes the class through this factory's own class loader; an unknown name
		// throws ClassNotFoundException to the caller.
		Class secureMailMessageClass = Class.forName(secureMailMessageClassName, true, 
				clientClassLoader );
		if (log.isDebugEnabled()) {
			log.debug ( secureMailMessageClassName + " has been successfully loaded.");
		}
		// The implementation must declare a constructor taking exactly (Message, MailContext),
		// otherwise NoSuchMethodException is thrown.
		Constructor constructor = secureMailMessageClass
				.getDeclaredConstructor ( new Class [] { Message.class, MailContext.class } );
		// Throws ClassCastException if the loaded class is not a SecureMailMessage.
		return (SecureMailMessage) constructor
				.newInstance ( new Object [] { message, ctx } );
	}
	
}
