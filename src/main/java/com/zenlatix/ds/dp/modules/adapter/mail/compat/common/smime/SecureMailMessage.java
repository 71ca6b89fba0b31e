/*
 * Runs S/MIME operations on one mail message. Each public operation calls its abstract do* hook,
 * stores the returned handler as the current content and returns it. Any failure other than
 * SMIMEException is wrapped in one. The current content starts lazily as the message's own handler
 * and is replaced after each successful operation. A later operation, isEncrypted or isSigned
 * therefore sees the previous result, for example encrypting what sign produced.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.AuthenticationContext;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailProperties;

import java.security.KeyManagementException;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;

public abstract class SecureMailMessage {

    private final Message message;
    
    /**
     * Stays null until getDataHandler first reads the message. After that only setDataHandler
     * changes it, and that method rejects null.
     */
    private DataHandler handler;

    private final MailProperties props;
    
    private final boolean autoInstall;

    private final KeyManager manager;

    private final AuthenticationContext[] authCtxs;

    protected SecureMailMessage(Message message, MailProperties props) throws Exception {
        if (message == null)
            throw new IllegalArgumentException("message can not be null.");
        if (props == null)
            throw new IllegalArgumentException("props can not be null.");

        this.message = message;
        this.props = props;
        manager = props.getKeyManager();
        authCtxs = props.getAuthenticationContexts();
        
        // Auto-install is on only when the property equals the localized "yes" text exactly; a
        // missing property or any other value leaves it off.
        String autoIntallVaiue = props.getProperty("PUBLIC_KEY_AUTO_INSTALL"); 
        if (autoIntallVaiue != null)
            autoInstall = autoIntallVaiue.equals(Messages.getString("SecureMailMessage.public.key.auto.install.yes"));
        else
            autoInstall = false;
    }
    
    private void setDataHandler(DataHandler handler) {
        if (handler == null)
            throw new IllegalArgumentException("DataHandler can not be null.");
        this.handler = handler;
    }

    protected DataHandler getDataHandler() throws MessagingException {
        if (handler == null)
            handler = message.getDataHandler();
        return handler;
    }

    protected MailProperties getProperties() {
        return (MailProperties) props.clone();
    }

    protected KeyManager getKeyManager() {
        return manager;
    }

    public DataHandler encrypt() throws SMIMEException {
        try {
            DataHandler handler = doEncrypt();
            // A hook that returns null fails here with IllegalArgumentException, which the catch
            // below wraps as SMIMEException. The other three operations behave the same way.
            setDataHandler(handler);
            return getDataHandler();
        }
        catch(SMIMEException smimee) {
            throw smimee;
        }
        catch (Exception e) {
            throw new SMIMEException(e);
        }
    }

    protected abstract DataHandler doEncrypt() throws Exception;

    public DataHandler decrypt() throws SMIMEException {
        try {
            DataHandler handler = doDecrypt();
            setDataHandler(handler);
            return getDataHandler();
        }
        catch(SMIMEException smimee) {
            throw smimee;
        }
        catch (Exception e) {
            throw new SMIMEException(e);
        }
    }

    protected abstract DataHandler doDecrypt() throws Exception;
    
    public DataHandler verify() throws SMIMEException {
        try {
            DataHandler handler = doVerify();
            setDataHandler(handler);
            return getDataHandler();
        }
        catch(SMIMEException smimee) {
            throw smimee;
        }
        catch (Exception e) {
            throw new SMIMEException(e);
        }
    }

    protected abstract DataHandler doVerify() throws Exception;

    public DataHandler sign() throws SMIMEException {
        try {
            DataHandler handler = doSign();
            setDataHandler(handler);
            return getDataHandler();
        }
        catch(SMIMEException smimee) {
            throw smimee;
        }
        catch (Exception e) {
            throw new SMIMEException(e);
        }
   }
    
    public abstract DataHandler doSign() throws Exception;
    
    /**
     * Example: "application/pkcs7-mime; smime-type=enveloped-data; name=smime.p7m" counts as
     * encrypted, while smime-type=signed-data does not. For application/x-pkcs7-mime only the name
     * is checked, so that content counts as both encrypted and signed.
     */
    public boolean isEncrypted() throws MessagingException {
        ContentType contentType = new ContentType(getDataHandler().getContentType());
        if (contentType.match("application/x-pkcs7-mime")) {
            String name = contentType.getParameter("name");
            return name != null && name.equalsIgnoreCase("smime.p7m");
        }
        else if (contentType.match("application/pkcs7-mime")) {
            String smimeType = contentType.getParameter("smime-type");
            String name = contentType.getParameter("name");
            return smimeType != null && smimeType.equalsIgnoreCase("enveloped-data") && name != null && name.equalsIgnoreCase("smime.p7m");
        }
        else {
            return false;
        }
    }
    
    /**
     * multipart/signed and the two detached-signature types count as signed without any parameter
     * check.
     */
    public boolean isSigned() throws MessagingException {
        ContentType contentType = new ContentType(getDataHandler().getContentType());
        if (contentType.match("multipart/signed")) {
            return true;
        }
        else if (contentType.match("application/x-pkcs7-mime")) {
            String name = contentType.getParameter("name");
            return name != null && name.equalsIgnoreCase("smime.p7m");
        }
        else if (contentType.match("application/pkcs7-mime")) {
            String smimeType = contentType.getParameter("smime-type");
            String name = contentType.getParameter("name");
            return smimeType != null && smimeType.equalsIgnoreCase("signed-data") && name != null && name.equalsIgnoreCase("smime.p7m");
        }
        else if (contentType.match("application/x-pkcs7-signature")) {
            return true;
        }
        else if (contentType.match("application/pkcs7-signature")) {
            return true;
        }
        else {
            return false;
        }
    }

    protected boolean isPublicKeyAutoInstallEnabled() {
        return autoInstall;
    }
    
    /**
     * Uses only the first address from getAllRecipients. An internet address yields its bare
     * address without the personal name, other address types yield their toString, and no
     * recipients throws IllegalStateException.
     */
    protected String getRecipient() throws MessagingException {
        Address[] recipients = message.getAllRecipients();
        if (recipients != null && recipients.length > 0) {
            Address recipient = recipients[0];
            if (recipient.getType().equals("rfc822")) {
                InternetAddress address = (InternetAddress) recipient;
                return address.getAddress();
            }
            else {
                return recipient.toString();
            }
        }
        else {
            throw new IllegalStateException(Messages
                    .getString("SecureMailMessage.secure.mail.message.recipient.null"));
        }
    }

    /**
     * Follows the same rules as getRecipient, applied to the first From address.
     */
    protected String getFrom() throws MessagingException {
        Address[] senders = message.getFrom();
        if (senders != null && senders.length > 0) {
            Address sender = senders[0];
            if (sender.getType().equals("rfc822")) {
                InternetAddress address = (InternetAddress) sender;
                return address.getAddress();
            }
            else {
                return sender.toString();
            }
        }
        else {
            throw new IllegalStateException(Messages
                    .getString("SecureMailMessage.secure.mail.message.sender.null"));
        }
    }

    /**
     * A linear scan with exact, case-sensitive equals, so the address from getFrom or getRecipient
     * must match a context address character for character. The first match wins, and no match
     * throws KeyManagementException.
     */
    protected AuthenticationContext getAuthenticationContext(String address) throws KeyManagementException {
        for (int i = 0; i < authCtxs.length; i++) {
            if (authCtxs[i].getAddress().equals(address))
                return authCtxs[i];
        }
        throw new KeyManagementException(Messages
                .getString("SecureMailMessage.secure.mail.message.authentication.context.not.found",
                        address));
    }
}
