package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailContext;

import java.lang.reflect.Constructor;

import javax.mail.Message;

/**
 * Builds the concrete SecureMailMessage subclass named in the mail context.
 */
public class SecureMailMessageFactory {

    public static final String SECURE_MESSAGE_CLASS_KEY = "mail.smime.secure.mail.message.class"; //$NON-NLS-1$

    /**
     * This factory method instances a requested class to be contained an
     * contents of the mail messgae.
     *
     * @param message
     * @param ctx
     * @return
     * @exception Exception - if something goes wrong, it throws an exception representing occuring exception.
     */
    public static SecureMailMessage createSecureMailMessage(final Message message, final MailContext ctx)
        throws Exception {
        final LoggingContext log = ctx.getLog();

        final String secureMailMessageClassName = ctx.getSecureMailMessageClassName();
        if (log.isDebugEnabled()) {
            log.debug(SECURE_MESSAGE_CLASS_KEY + " : " + secureMailMessageClassName); //$NON-NLS-1$
        }

        // The name is logged before this check, so a missing setting still appears in the debug
        // log as null.
        if (secureMailMessageClassName == null)
            throw new IllegalStateException(Messages.getString("SecureMailMessageFactory.secure.mail.message.class.not.specified", //$NON-NLS-1$
                    SECURE_MESSAGE_CLASS_KEY));

        // The class is loaded through this factory's own class loader, so the implementation must
        // be visible to it. Passing true runs the class's static initialisers on loading.
        final ClassLoader clientClassLoader = SecureMailMessageFactory.class.getClassLoader();
        final Class c = SecureMailMessageFactory.class;

        final Class secureMailMessageClass = Class.forName(secureMailMessageClassName, true,
            clientClassLoader);

        if (log.isDebugEnabled()) {
            log.debug(secureMailMessageClassName + " has been successfully loaded."); //$NON-NLS-1$
        }

        // getDeclaredConstructor also finds a protected constructor, but newInstance enforces
        // access, so a constructor that is not public may fail here. Errors thrown inside the
        // constructor arrive wrapped in an InvocationTargetException.
        final Constructor constructor = secureMailMessageClass.getDeclaredConstructor(new Class[] {
                Message.class, MailContext.class });
        return (SecureMailMessage) constructor.newInstance(new Object[] {
                message, ctx });
    }
}
