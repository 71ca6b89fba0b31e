// Part of the stand-in for the Phaos toolkit's S/MIME classes (commercial library, not served by
// Maven Central): what the enveloped and signed objects share.
package com.phaos.smime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

/**
 * An S/MIME object that JavaMail writes through {@link SmimeContentHandler}.
 */
public abstract class SmimeObject {

	/**
	 * Writes the object's encoding (DER, or the MIME body of a multipart).
	 */
	public abstract void writeTo(OutputStream out) throws IOException, MessagingException;

	/**
	 * Returns the MIME bytes (headers and body) of the content a handler holds.
	 */
	static byte[] toEntityBytes(DataHandler handler) throws IOException, MessagingException {
		Entity part = new Entity();
		part.setDataHandler(handler);
		part.update();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		part.writeTo(bytes);
		return bytes.toByteArray();
	}

	/**
	 * A body part whose headers can be brought up to date before writing.
	 */
	static final class Entity extends MimeBodyPart {

		void update() throws MessagingException {
			updateHeaders();
		}
	}
}
