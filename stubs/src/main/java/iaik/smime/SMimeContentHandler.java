// Part of the stand-in for IAIK S/MIME (commercial library, not served by Maven Central): the
// JavaMail content handler that reads S/MIME parts as EncryptedContent or SignedContent and writes
// them back; registered by iaik.security.provider.IAIK.addAsJDK14Provider.
package iaik.smime;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.ContentType;

/**
 * Content handler for application/pkcs7-mime and multipart/signed.
 */
public class SMimeContentHandler implements DataContentHandler {

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { new ActivationDataFlavor(Object.class, "application/pkcs7-mime",
				"S/MIME content") };
	}

	public Object getTransferData(DataFlavor df, DataSource ds) throws IOException {
		return getContent(ds);
	}

	public Object getContent(DataSource ds) throws IOException {
		try {
			ContentType type = new ContentType(ds.getContentType());
			if (type.match("multipart/signed")) {
				return new SignedContent(ds);
			}
			// Any type other than multipart/signed is read as enveloped data, so signed-data in
			// application/pkcs7-mime fails here.
			return new EncryptedContent(ds.getInputStream());
		} catch (MessagingException e) {
			throw new IOException(e);
		}
	}

	public void writeTo(Object obj, String mimeType, OutputStream os) throws IOException {
		try {
			if (obj instanceof EncryptedContent) {
				((EncryptedContent) obj).writeTo(os);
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
