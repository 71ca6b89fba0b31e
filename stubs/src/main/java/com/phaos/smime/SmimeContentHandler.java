// Part of the stand-in for the Phaos toolkit's S/MIME classes (commercial library, not served by
// Maven Central): the JavaMail content handler that reads S/MIME parts as SmimeEnveloped or
// SmimeMultipartSigned and writes them back.
package com.phaos.smime;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.CommandMap;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.ContentType;

/**
 * Content handler for application/pkcs7-mime and multipart/signed.
 */
public class SmimeContentHandler implements DataContentHandler {

	/**
	 * Registers this handler with the default JavaMail command map.
	 */
	public static synchronized void register() {
		CommandMap map = CommandMap.getDefaultCommandMap();
		if (map instanceof MailcapCommandMap) {
			String handler = ";; x-java-content-handler=" + SmimeContentHandler.class.getName();
			MailcapCommandMap mailcap = (MailcapCommandMap) map;
			mailcap.addMailcap("application/pkcs7-mime" + handler);
			mailcap.addMailcap("application/x-pkcs7-mime" + handler);
			mailcap.addMailcap("multipart/signed" + handler);
		}
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { new ActivationDataFlavor(SmimeObject.class, "application/pkcs7-mime",
				"S/MIME object") };
	}

	public Object getTransferData(DataFlavor df, DataSource ds) throws IOException {
		return getContent(ds);
	}

	public Object getContent(DataSource ds) throws IOException {
		try {
			if (new ContentType(ds.getContentType()).match("multipart/signed")) {
				return new SmimeMultipartSigned(ds);
			}
			return new SmimeEnveloped(ds.getInputStream());
		} catch (MessagingException e) {
			throw new IOException(e);
		}
	}

	public void writeTo(Object obj, String mimeType, OutputStream os) throws IOException {
		try {
			if (obj instanceof SmimeObject) {
				((SmimeObject) obj).writeTo(os);
			} else if (obj instanceof Multipart) {
				((Multipart) obj).writeTo(os);
			} else {
				throw new IOException("unsupported S/MIME content: " + obj.getClass().getName());
			}
		} catch (MessagingException e) {
			throw new IOException(e);
		}
	}
}
