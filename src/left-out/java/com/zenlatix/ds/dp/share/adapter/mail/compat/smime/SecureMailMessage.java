/*
 * Wraps a javax.mail Message and exposes four S/MIME operations (encrypt, decrypt, verify, sign)
 * whose work is done by subclass hooks. Each public operation calls its doX hook, stores the
 * returned DataHandler as the current content, and returns it. Any failure that is not already an
 * SMIMEException is wrapped in one. Because isEncrypted and isSigned read the cached handler, they
 * describe the message's original content until an operation succeeds, and after that they
 * describe the latest result. Subclasses get the settings, key manager, first sender or recipient
 * address and the matching authentication context through the protected helpers.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.smime;

import com.zenlatix.ds.dp.share.adapter.mail.compat.AuthenticationContext;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailLocalKeys;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailProperties;

import java.security.KeyManagementException;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;

/**
 * Base class for the classes named by the mail.smime.secure.mail.message.class property.
 */
public abstract class SecureMailMessage {

	/**
	 * Current content. It stays null until first read, then holds the message's own handler, and
	 * each successful operation replaces it with that operation's result.
	 */
	private DataHandler	handler;

	private final MailProperties	props;
	private final Message		message;
	private final boolean		autoInstall;
	private final KeyManager	manager;
	private final AuthenticationContext[]	authCtxs;

	protected SecureMailMessage(Message message, MailProperties props) throws Exception {
		if (message == null) throw new IllegalArgumentException("message can not be null.");
		if (props == null) throw new IllegalArgumentException("props can not be null.");
		
		this.message = message;
		this.props = props;
		manager = props.getKeyManager();
		authCtxs = props.getAuthenticationContexts();
		
		// Auto-install is on only when the property exactly matches the localized "yes" text,
		// compared case-sensitively. A missing property turns it off.
		String autoIntallVaiue = props.getProperty("PUBLIC_KEY_AUTO_INSTALL");
		if (autoIntallVaiue != null) {
			autoInstall = autoIntallVaiue.equals(
						MailConstants.getString(MailLocalKeys.PUBLIC_KEY_AUTO_INSTALL_YES));
		} else {
			autoInstall = false;
		}
	}

	/**
	 * Rejecting null here means a doX hook that returns null makes its public operation throw an
	 * SMIMEException wrapping this IllegalArgumentException.
	 */
	private void setDataHandler(DataHandler handler) {
		if (handler == null) throw new IllegalArgumentException("DataHandler can not be null.");
		
		this.handler = handler;		
	}

	/**
	 * Fetches the message's handler lazily on first use, so a message whose content is never read
	 * is not touched.
	 */
	protected DataHandler getDataHandler() throws MessagingException {
		if (handler == null) {
			handler = message.getDataHandler();
		}
		
		return handler;
	}

	/**
	 * Each call returns props.clone() rather than the stored instance.
	 */
	protected MailProperties getProperties() {
		return (MailProperties)props.clone();
	}

	protected KeyManager getKeyManager() {
		return manager;
	}

	/**
	 * Shared pattern for all four operations: run the hook, cache its result, then return the
	 * cached value.
	 */
	public DataHandler encrypt() throws SMIMEException {
		try {
			DataHandler handler = doEncrypt();
			setDataHandler(handler);
			return getDataHandler();
		} catch (SMIMEException smimee) {
			throw smimee;
		} catch (Exception e) {
			throw new SMIMEException(e);
		}
	}

	protected abstract DataHandler doEncrypt() throws Exception;

	public DataHandler decrypt() throws SMIMEException {
		try {
			DataHandler handler = doDecrypt();
			setDataHandler(handler);
			return getDataHandler();
		} catch (SMIMEException smimee) {
			throw smimee;
		} catch (Exception e) {
			throw new SMIMEException(e);
		}
	}

	protected abstract DataHandler doDecrypt() throws Exception;

	public DataHandler verify() throws SMIMEException {
		try {
			DataHandler handler = doVerify();
			setDataHandler(handler);
			return getDataHandler();
		} catch (SMIMEException smimee) {
			throw smimee;
		} catch (Exception e) {
			throw new SMIMEException(e);
		}
	}

	protected abstract DataHandler doVerify() throws Exception;

	public DataHandler sign() throws SMIMEException {
		try {
			DataHandler handler = doSign();
			setDataHandler(handler);
			return getDataHandler();
		} catch (SMIMEException smimee) {
			throw smimee;
		} catch (Exception e) {
			throw new SMIMEException(e);
		}
	}

	public abstract DataHandler doSign() throws Exception;

	/**
	 * Legacy type x-pkcs7-mime needs only name=smime.p7m. For example, "application/pkcs7-mime;
	 * smime-type=enveloped-data; name=smime.p7m" gives true. The same type with
	 * smime-type=signed-data gives false. All parameter comparisons ignore case.
	 */
	public boolean isEncrypted() throws MessagingException {
		ContentType contentType = new ContentType(getDataHandler().getContentType());
		if (contentType.match("application/x-pkcs7-mime")) {
			String name = contentType.getParameter("name");
			if (name != null && name.equalsIgnoreCase("smime.p7m")) {
				return true;
			}
			
			return false;
		} else if (contentType.match("application/pkcs7-mime")) {
			String smimeType = contentType.getParameter("smime-type");
			String name = contentType.getParameter("name");
			if (smimeType != null && smimeType.equalsIgnoreCase("enveloped-data") 
						&& name != null && name.equalsIgnoreCase("smime.p7m")) {
				return true;
			}
			
			return false;
		} else {
			return false;
		}
	}

	/**
	 * multipart/signed and both detached-signature types count as signed whatever their
	 * parameters. x-pkcs7-mime with name=smime.p7m returns true here and also in isEncrypted.
	 */
	public boolean isSigned() throws MessagingException {
		ContentType contentType = new ContentType(getDataHandler().getContentType());
		if (contentType.match("multipart/signed")) {
			return true;
		} else if (contentType.match("application/x-pkcs7-mime")) {
			String name = contentType.getParameter("name");
			if (name != null && name.equalsIgnoreCase("smime.p7m")) {
				return true;
			}
			
			return false;
		} else if (contentType.match("application/pkcs7-mime")) {
			String smimeType = contentType.getParameter("smime-type");
			String name = contentType.getParameter("name");
			if (smimeType != null && smimeType.equalsIgnoreCase("signed-data") 
						&& name != null && name.equalsIgnoreCase("smime.p7m")) {
				return true;
			}
			
			return false;
		} else if (contentType.match("application/x-pkcs7-signature")) {
			return true;
		} else if (contentType.match("application/pkcs7-signature")) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean isPublicKeyAutoInstallEnabled() {
		return autoInstall;
	}

	/**
	 * Only the first recipient is used. For an rfc822 address, the bare address without a personal
	 * name is returned. Other address types are returned as toString(). No recipients raises
	 * IllegalStateException.
	 */
	protected String getRecipient() throws MessagingException {
		Address[] recipients = message.getAllRecipients();
		if (recipients != null && recipients.length > 0) {
			Address recipient = recipients[0];
			if (recipient.getType().equals("rfc822")) {
				InternetAddress address = (InternetAddress)recipient;
				return address.getAddress();
			} else {
				return recipient.toString();
			}
		} else {
			throw new IllegalStateException(MailConstants.getString(
									MailLocalKeys.SECURE_MAIL_MESSAGE_RECIPIENT_NULL));
		}
	}

	/**
	 * Same rule as getRecipient, applied to the first From address.
	 */
	protected String getFrom() throws MessagingException {
		Address[] senders = message.getFrom();
		if (senders != null && senders.length > 0) {
			Address sender = senders[0];
			if (sender.getType().equals("rfc822")) {
				InternetAddress address = (InternetAddress)sender;
				return address.getAddress();
			} else {
				return sender.toString();
			}
		} else {
			throw new IllegalStateException(MailConstants.getString(
									MailLocalKeys.SECURE_MAIL_MESSAGE_SENDER_NULL));
		}
	}

	/**
	 * Linear scan that returns the first context whose address equals the argument exactly,
	 * case-sensitively. When nothing matches, a KeyManagementException naming the address is
	 * thrown.
	 */
	protected AuthenticationContext getAuthenticationContext(String address) throws KeyManagementException {
		for (int i = 0; i < authCtxs.length; i++) {
			if (authCtxs[i].getAddress().equals(address)) return authCtxs[i];
		}
		
		throw new KeyManagementException(MailConstants.getString(
									MailLocalKeys.SECURE_MAIL_MESSAGE_AUTHENTICATION_CONTEXT_NOT_FOUND,
									new String[] {address}));
	}
}
