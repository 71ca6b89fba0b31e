package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

import com.zenlatix.ds.dp.modules.adapter.mail.common.AuthenticationContext;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailContext;

import java.security.KeyManagementException;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;

/**
 * <p>
 * This class is to be used to encrypt, decrypt, sign, or verify the contents
 * of a mail message.
 * </p>
 */
public abstract class SecureMailMessage {
    /**
     * This is a instance to be contained an contents of the mail messgae.
     */
    private final Message message;

    /**
     * Captured once at construction, so later changes to the context's key manager, authentication
     * contexts or auto-install flag are not seen by this instance.
     */
    private final MailContext ctx;

    private final boolean autoInstall;

    private final KeyManager manager;

    private final AuthenticationContext[] authCtxs;

    /**
     * Starts null; it is filled lazily from the message, or replaced by the result of the last
     * encrypt, decrypt, sign or verify, so later checks inspect that result.
     */
    private DataHandler handler;

    /**
     * Both arguments must be non-null; the factory calls this two-argument constructor
     * reflectively, so every subclass must declare one with exactly these parameter types.
     */
    protected SecureMailMessage(final Message message, final MailContext ctx)
        throws Exception {
        if (message == null)
            throw new IllegalArgumentException("message can not be null."); //$NON-NLS-1$
        if (ctx == null)
            throw new IllegalArgumentException("MailContext can not be null."); //$NON-NLS-1$

        this.message = message;
        this.ctx = ctx;
        manager = ctx.getKeyManager();
        authCtxs = ctx.getAuthenticationContexts();
        autoInstall = ctx.isPublicKeyAutoInstallEnabled();
    }

    /**
     * Rejects null, so a subclass that returns null from a do-method makes the public call fail
     * with an SMIMEException wrapping this IllegalArgumentException.
     */
    private void setDataHandler(final DataHandler oldDataHandler) {
        if (oldDataHandler == null)
            throw new IllegalArgumentException("DataHandler can not be null."); //$NON-NLS-1$
        handler = oldDataHandler;
    }

    /**
     * Falls back to the message's own handler only while no operation has produced a result yet.
     */
    protected DataHandler getDataHandler() throws MessagingException {
        if (handler == null)
            handler = message.getDataHandler();
        return handler;
    }

    protected MailContext getContext() {
        return ctx;
    }

    protected KeyManager getKeyManager() {
        return manager;
    }

    /**
     * This method encrypts the contents of the secure mail message.
     *
     * @return The encrypted data handler.
     * @throws SMIMEException
     */
    public DataHandler encrypt() throws SMIMEException {
        // An SMIMEException passes through unchanged; any other exception, including the
        // null-handler check, is wrapped once in an SMIMEException.
        try {
            final DataHandler oldDataHandler = doEncrypt();
            setDataHandler(oldDataHandler);
            return getDataHandler();
        } catch (final SMIMEException smimee) {
            throw smimee;
        } catch (final Exception e) {
            throw new SMIMEException(e);
        }
    }

    protected abstract DataHandler doEncrypt() throws Exception;

    /**
     * This method decrypts the contents of the secure mail message.
     *
     * @return The decrypted data handler.
     * @throws SMIMEException
     */
    public DataHandler decrypt() throws SMIMEException {
        try {
            final DataHandler oldDataHandler = doDecrypt();
            setDataHandler(oldDataHandler);
            return getDataHandler();
        } catch (final SMIMEException smimee) {
            throw smimee;
        } catch (final Exception e) {
            throw new SMIMEException(e);
        }
    }

    protected abstract DataHandler doDecrypt() throws Exception;

    /**
     * This method verifies the contents of the secure mail message.
     *
     * @return The verified data handler.
     * @throws SMIMEException
     */
    public DataHandler verify() throws SMIMEException {
        try {
            final DataHandler oldDataHandler = doVerify();
            setDataHandler(oldDataHandler);
            return getDataHandler();
        } catch (final SMIMEException smimee) {
            throw smimee;
        } catch (final Exception e) {
            throw new SMIMEException(e);
        }
    }

    protected abstract DataHandler doVerify() throws Exception;

    /**
     * This method signs the contents of the secure mail message.
     *
     * @return The signed data handler.
     * @throws SMIMEException
     */
    public DataHandler sign() throws SMIMEException {
        try {
            final DataHandler oldDataHandler = doSign();
            setDataHandler(oldDataHandler);
            return getDataHandler();
        } catch (final SMIMEException smimee) {
            throw smimee;
        } catch (final Exception e) {
            throw new SMIMEException(e);
        }
    }

    public abstract DataHandler doSign() throws Exception;

    /**
     * This method returns true if the contents of the secure mail message is
     * encrypted.
     *
     * @return true if the contents is encrypted. otherwise false.
     * @throws MessagingException
     */
    public boolean isEncrypted() throws MessagingException {
        // After an encrypt or other operation this inspects the stored result rather than the
        // original message. The legacy x-pkcs7-mime type needs only the smime.p7m file name, while
        // the standard type also needs smime-type enveloped-data.
        final ContentType contentType = new ContentType(getDataHandler().getContentType());
        if (contentType.match("application/x-pkcs7-mime")) {//$NON-NLS-1$
            final String name = contentType.getParameter("name");//$NON-NLS-1$
            return name != null && name.equalsIgnoreCase("smime.p7m");//$NON-NLS-1$
        } else if (contentType.match("application/pkcs7-mime")) {//$NON-NLS-1$
            final String smime_type = contentType.getParameter("smime-type");//$NON-NLS-1$
            final String name = contentType.getParameter("name");//$NON-NLS-1$
            return smime_type != null && smime_type.equalsIgnoreCase("enveloped-data") && //$NON-NLS-1$
            name != null && name.equalsIgnoreCase("smime.p7m");//$NON-NLS-1$
        } else {
            return false;
        }
    }

    /**
     * This method returns true if the contents is signed.
     *
     * @return true if the contents is signed. otherwise false.
     * @throws MessagingException
     */
    public boolean isSigned() throws MessagingException {
        // A legacy x-pkcs7-mime part named smime.p7m counts as both encrypted and signed, because
        // the type alone cannot tell the two apart. Detached signature types and multipart/signed
        // count as signed without any parameter check.
        final ContentType contentType = new ContentType(getDataHandler().getContentType());
        if (contentType.match("multipart/signed")) { //$NON-NLS-1$
            return true;
        } else if (contentType.match("application/x-pkcs7-mime")) {//$NON-NLS-1$
            final String name = contentType.getParameter("name");//$NON-NLS-1$
            return name != null && name.equalsIgnoreCase("smime.p7m");//$NON-NLS-1$
        } else if (contentType.match("application/pkcs7-mime")) {//$NON-NLS-1$
            final String smime_type = contentType.getParameter("smime-type");//$NON-NLS-1$
            final String name = contentType.getParameter("name");//$NON-NLS-1$
            return smime_type != null && smime_type.equalsIgnoreCase("signed-data") && name != null && name.equalsIgnoreCase("smime.p7m");//$NON-NLS-1$ //$NON-NLS-2$
        } else if (contentType.match("application/x-pkcs7-signature")) {//$NON-NLS-1$
            return true;
        } else if (contentType.match("application/pkcs7-signature")) {//$NON-NLS-1$
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method returns true if a requested public key certificate is to be
     * installed automatically.
     *
     * @return true if public keys are automatically installed.
     */
    protected boolean isPublicKeyAutoInstallEnabled() {
        return autoInstall;
    }

    /**
     * This returns the recipient address of this message
     *
     * @return The address string of the recipient of this mesage
     * @throws MessagingException
     */
    protected String getRecipient() throws MessagingException {
        // Only the first of all recipients (To, Cc and Bcc) is used. An empty or missing list
        // throws IllegalStateException.
        Address adress = null;

        Address[] alladdr = message.getAllRecipients();

        if (alladdr != null && alladdr.length > 0)
            adress = alladdr[0];
        else
            throw new IllegalStateException(Messages.getString("SecureMailMessage.secure.mail.message.recipient.null")); //$NON-NLS-1$

        // An rfc822 address yields the bare address without the personal name; other address types
        // fall back to toString().
        if (adress.getType().equals("rfc822")) { //$NON-NLS-1$
            InternetAddress ia = (InternetAddress) adress;
            return ia.getAddress();
        }
        return adress.toString();
    }

    /**
     * This returns the sender address of this mesage
     *
     * @return The address string of the sender of this mesage
     * @throws MessagingException
     */
    protected String getFrom() throws MessagingException {
        // Only the first From address is used, and a message with no From throws
        // IllegalStateException.
        Address adress = null;

        Address[] alladdr = message.getFrom();

        if (alladdr != null && alladdr.length > 0)
            adress = alladdr[0];
        else
            throw new IllegalStateException(Messages.getString("SecureMailMessage.secure.mail.message.sender.null")); //$NON-NLS-1$

        if (adress.getType().equals("rfc822")) { //$NON-NLS-1$
            InternetAddress ia = (InternetAddress) adress;
            return ia.getAddress();
        }
        return adress.toString();
    }

    /**
     * The match is exact and case-sensitive, and the first matching context wins. A missing
     * address throws KeyManagementException, and a context whose address is null causes a
     * NullPointerException.
     */
    protected AuthenticationContext getAuthenticationContext(final String address) throws KeyManagementException {
        for (int i = 0; i < authCtxs.length; i++)
            if (authCtxs[i].getAddress().equals(address))
                return authCtxs[i];

        throw new KeyManagementException(Messages.getString("SecureMailMessage.secure.mail.message.authentication.context.not.found", address)); //$NON-NLS-1$
    }
}
