/*
 * Loads the private key for an address from a PKCS#12 file through the Phaos KeyPairPKCS12 class
 * and checks the certificate it holds. doGetKey opens the file named by the base class's KeyInfo
 * and decrypts it with the stored password. verify takes that resulting object, checks its bottom
 * certificate, and then either logs success or throws. Asking for the certificate directly always
 * throws UnsupportedOperationException.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.phaos.cert.KeyPairPKCS12;
import com.phaos.cert.X509;

import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

final class PhaosPrivateKey extends PrivateKey
{
	PhaosPrivateKey(String address, String password, OperationContext ctx) throws Exception
	{	super(address, password, ctx);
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
				// PKCS#12
				case KeyType.TYPE_PKCS12:
					// PKCS#12 is the only accepted type; any other KeyType raises
					// AssertionException, and the finally block closes the stream either way.
					key = new KeyPairPKCS12(super.getPassword(), in);
                    break;
				default:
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
			throw new IllegalArgumentException("private key can not be null.");
		}

		// Expects the object produced by doGetKey; any other type fails with ClassCastException.
		KeyPairPKCS12 pkcs12= (KeyPairPKCS12)obj;

		X509 cert = pkcs12.getBottomCert();

        String name = cert.getHolder().getName();
        String address = cert.getSubject().getEmail();
        // Builds a label from the holder name and the address in angle brackets, or the name and a
        // trailing space when the subject has no e-mail.
        address = (address == null) ? "" : "<" + address + ">";

        name = name + ' ' + address;
 		if (cert.verify() == false) {
 			// A failed check is split by cause: a date failure becomes CertificateExpiredException
 			// showing both validity dates in full default-locale format, and any other failure
 			// becomes CertificateException.
 			if (cert.verifyCertDate() == false) {
				Date before = cert.getNotBeforeDate();
				Date after = cert.getNotAfterDate();
				DateFormat format = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, Locale.getDefault());
 				throw new CertificateExpiredException(Messages.getString("PhaosPrivateKey.key.cert.verify.invalid.date", name, format.format(before), format.format(after)));
 			}
 			else {
 				throw new CertificateException(Messages.getString("PhaosPrivateKey.key.cert.verify.invalid", name));
 			}
 		}
 		Res.boot().finfo(Messages.getString("PhaosPrivateKey.key.cert.verify.valid", name));
	}

	@Override
	protected Object getCertificate()
	{
		throw new UnsupportedOperationException("PhaosPrivateKey#getPbulicKey()");
	}
}
