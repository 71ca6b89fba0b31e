// Stand-in for the Phaos toolkit's com.phaos.smime.SmimeSignedObject (commercial library, not served
// by Maven Central): only the members the mail adapter calls.
package com.phaos.smime;

import com.phaos.cert.X509;

import java.util.Vector;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 * A signed S/MIME entity, a multipart whose parts are the signed content and the signature.
 */
public abstract class SmimeSignedObject extends MimeMultipart {

	/**
	 * Creates an empty multipart of the given subtype.
	 */
	protected SmimeSignedObject(String subtype) {
		super(subtype);
	}

	/**
	 * Reads a received multipart.
	 */
	protected SmimeSignedObject(DataSource ds) throws MessagingException {
		super(ds);
	}

	/**
	 * Checks the signature against the certificate's public key.
	 * @throws java.security.SignatureException if it does not match
	 */
	public abstract void verifySignature(X509 cert) throws Exception;

	/**
	 * Returns the signed body part.
	 */
	public abstract MimeBodyPart getEnclosedBodyPart() throws Exception;

	/**
	 * Returns the certificates sent with the signature ({@link X509} elements).
	 */
	public abstract Vector getCertificates() throws Exception;
}
