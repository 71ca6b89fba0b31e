/*
 * Holds a recipient's public certificate in a file, read and written with the Phaos X509 and PKCS7
 * classes. One constructor binds only an address, so the certificate is read later by doGetKey.
 * The other binds a certificate already in hand together with a KeyType, as PhaosKeyManager does
 * before storing or returning an attached key. doGetKey reads the file named by KeyInfo as a raw
 * X.509 certificate or a PKCS#7 bundle, and verify checks that certificate and then logs success
 * or throws. doStoreKey writes the held certificate back in the format KeyInfo names.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConstants;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.phaos.cert.PKCS7;
import com.phaos.cert.X509;
import com.phaos.utils.Streamable;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

final class PhaosPublicKey extends PublicKey
{
	PhaosPublicKey(String address, OperationContext ctx) throws Exception
	{	super(address, ctx);
	}

	PhaosPublicKey(String address, Object key, KeyType type, OperationContext ctx) throws Exception
	{
        super(address, key, type, ctx);
    }

	@Override
	protected Object doGetKey() throws Exception
	{
        KeyInfo keyInfo = super.getKeyInfo();
        Assert.notNull(keyInfo, "KeyInfo");

		super.getOperationContext();
		FileManager fm = super.getFileManager();

		Object key = null;
		InputStream in = null;

		try {
			in = fm.getInputStream(keyInfo.getPath());

            KeyType type = keyInfo.getType();
			switch (type.getType()) {
				// X.509
				case KeyType.TYPE_X509:
					if (Res.boot().isDebugEnabled()) {
                        Res.boot().debug("key type is X509.");
                    }
					// The whole stream is parsed as one X.509 certificate.
					key = new X509(in);
                    break;
				// PKCS#7
				case KeyType.TYPE_PKCS7:
					if (Res.boot().isDebugEnabled()) {
                        Res.boot().debug("key type is PKCS7.");
                    }
					PKCS7 pkcs7 = new PKCS7(in);
					Vector certificates = pkcs7.getCertificates();

					if (certificates != null && certificates.size() > 0) {
						// Only the first certificate is taken; further certificates in the bundle
						// are ignored.
						Object element = certificates.elementAt(0);

						if (element instanceof X509) {
							key = element;
						}
						else {
							throw new InvalidKeyException(Messages.getString("PhaosPublicKey.key.public.type.illegal", X509.class.getName(), element.getClass().getName()));
						}
					}
					else {
						// A bundle without certificates fails with KeyException naming this key's
						// address.
						throw new KeyException(Messages.getString("PhaosPublicKey.key.public.no.certificate.info", super.getAddress()));
					}
					break;
				default:
					// Any other type is rejected with AssertionException, and the finally block
					// still closes the input.
					throw new AssertionException("not support type : " + type);
			}
		}
		finally {
			if (in != null) {
                in.close();
            }
		}

		return key;
	}

	@Override
	protected void verify(Object obj) throws Exception
	{
		if (obj == null) {
			throw new IllegalArgumentException("public key can not be null.");
		}
		// Expects the X509 produced by doGetKey; any other type fails with ClassCastException.
		X509 cert = (X509)obj;

        String name = cert.getHolder().getName();
        String address = cert.getSubject().getEmail();
        // The label is the holder name plus the subject e-mail in angle brackets, or the name and
        // a trailing space when no e-mail is present.
        address = (address == null) ? "" : "<" + address + ">";

        name = name + ' ' + address;
 		if (cert.verify() == false) {
 			// Date failures are reported as CertificateExpiredException with the validity period
 			// in full default-locale format; other verification failures become
 			// CertificateException.
 			if (cert.verifyCertDate() == false) {
 				Date before = cert.getNotBeforeDate();
				Date after = cert.getNotAfterDate();
				DateFormat format = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, Locale.getDefault());
 				throw new CertificateExpiredException(Messages.getString("PhaosPublicKey.key.cert.verify.invalid.date", name, format.format(before), format.format(after)));
			}
			else {
 				throw new CertificateException(Messages.getString("PhaosPublicKey.key.cert.verify.invalid", name));
			}
 		}
 		Res.boot().finfo(Messages.getString("PhaosPublicKey.key.cert.verify.valid", name));
	}

    @Override
    protected void doStoreKey() throws Exception
    {
        X509 x509 = (X509)super.getKey();
        KeyInfo keyInfo = super.getKeyInfo();
        String path = keyInfo.getPath();

        // Parent directories are created first so the output stream can be opened for a path whose
        // folders do not yet exist.
        super.createParentDirs(path);

        OutputStream out = null;

        try {
            super.getOperationContext();
            FileManager fm = super.getFileManager();
    		Streamable streamable = null;

            KeyType keyType = keyInfo.getType();
            int type = keyType.getType();
    		// The on-disk format follows KeyInfo's type: either the certificate itself or a PKCS#7
    		// wrapper holding just this one certificate, which doGetKey reads back with the
    		// matching branch.
    		switch (type) {
    			// X.509
    			case KeyType.TYPE_X509:
    				streamable = x509;
                    break;
    			// PKCS#7
    			case KeyType.TYPE_PKCS7:
    				PKCS7 pkcs7 = new PKCS7(x509);
    				streamable = pkcs7;
                    break;
    			default:
    				throw new AssertionException("not support type : " + keyType);
    		}

            if (MailConstants.DEBUG) { Res.boot().debug("writing to " + path + "..."); }
            out = fm.getOutputStream(path, false, null);
    		streamable.output(out);
            // Flushed before the finally block closes the stream, and that block runs even if
            // writing fails.
            out.flush();
            if (MailConstants.DEBUG) { Res.boot().debug("done."); }
        }
        finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
