/*
 * Loads and saves one mail address's public certificate through the component's FileManager, and
 * checks certificates before use. doGetKey reads the file named by the key info and returns an
 * X509, either parsed straight from the stream or taken as the first certificate inside a PKCS7
 * bundle. doStoreKey writes the held X509 back in the same format after creating its parent
 * directory. verify tells an expired certificate apart from an otherwise invalid one, so callers
 * get distinct exceptions.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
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

final class PhaosPublicKey extends PublicKey {

	private final LoggingContext log;

	/**
	 * Constructs a new instance of {@code PhaosPublicKey}.
	 * 
	 * @param address
	 *            the address
	 * @param context
	 *            the context
	 * @throws Exception
	 *             if an exception occurs
	 */
	PhaosPublicKey(String address, OperationContext context) throws Exception {
		super(address, context);
		this.log = context.log();
	}

	/**
	 * Constructs a new instance of {@code PhaosPublicKey}.
	 * 
	 * @param address
	 *            the address
	 * @param key
	 *            the key
	 * @param keyType
	 *            the keyType
	 * @param context
	 *            the context
	 * @throws Exception
	 *             if an exception occurs
	 */
	PhaosPublicKey(String address, Object key, KeyType keyType, OperationContext context) throws Exception {
		super(address, key, keyType, context);
		this.log = context.log();
	}

	/**
	 * Needs key info to be set. The file is opened before the type is checked, so an unsupported
	 * type still opens the file and then fails with an AssertionException. The finally block
	 * closes the stream on every path.
	 */
	@Override
	protected Object doGetKey() throws Exception {
		KeyInfo info = this.getKeyInfo();
		Assert.notNull(info, "KeyInfo");

		OperationContext context = this.getComponentContext();
		InputStream input = null;
		Object ret = null;
		try {
			FileManager manager = context.getProxy(FileManager.class);
			input = manager.getInputStream(info.getPath());

			KeyType keyType = info.getType();
			switch (keyType.getType()) {
			case KeyType.TYPE_X509:
				if (log.isDebugEnabled())
					log.debug("key type is X509.");
				ret = new X509(input);
				break;
			case KeyType.TYPE_PKCS7:
				if (log.isDebugEnabled())
					log.debug("key type is PKCS7.");
				PKCS7 pkcs7 = new PKCS7(input);
				// Only the first certificate of the bundle is used. An empty or missing list gives
				// a KeyException naming the address, and a first entry that is not an X509 gives
				// an InvalidKeyException.
				Vector v = pkcs7.getCertificates();
				if (v != null && v.size() > 0) {
					Object obj = v.elementAt(0);
					if (obj instanceof X509) {
						ret = obj;
					} else {
						throw new InvalidKeyException(Messages.getString(
								"PhaosPublicKey.key.public.type.illegal", X509.class.getName(),
								obj.getClass().getName()));
					}
				} else {
					throw new KeyException(Messages.getString(
							"PhaosPublicKey.key.public.no.certificate.info", getAddress()));
				}
				break;
			default:
				throw new AssertionException("not support type : " + keyType);
			}
		} finally {
			if (input != null) {
				input.close();
			}
		}
		return ret;
	}

	@Override
	protected void verify(Object obj) throws Exception {
		if (obj == null) {
			throw new IllegalArgumentException("public key can not be null.");
		}

		X509 cert = (X509) obj;
		String name = (cert.getHolder()).getName();
		String email = cert.getSubject().getEmail();
		// Builds the display name used in the messages below: holder name N with subject email E
		// gives "N <E>", and with no email it gives "N " with a trailing space.
		email = email == null ? "" : "<" + email + ">";
		name = name + " " + email;

		if (!cert.verify()) {
			/*
			 * The verify() method will also verify the certification during the
			 * date.
			 */
			if (cert.verifyCertDate() == false) {
				// Both verify and the date check failed, so the validity window is reported in
				// full date and time format in the default locale; any other failure becomes a
				// plain CertificateException.
				Date notBefore = cert.getNotBeforeDate();
				Date notAfter = cert.getNotAfterDate();
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL,
						Locale.getDefault());
				throw new CertificateExpiredException(Messages.getString(
						"PhaosPublicKey.key.cert.verify.invalid.date", name, df.format(notBefore),
						df.format(notAfter)));
			} else {
				throw new CertificateException(Messages.getString(
						"PhaosPublicKey.key.cert.verify.invalid", name));
			}
		}
		log.finfo(Messages.getString("PhaosPublicKey.key.cert.verify.valid", name));
	}

	/**
	 * Expects getKey to return an X509 and the key info path to be set. The directory is created
	 * before the output stream is opened.
	 */
	@Override
	protected void doStoreKey() throws Exception {
		X509 key = (X509) this.getKey();
		KeyInfo info = this.getKeyInfo();

		/*
		 * prepare a directory.
		 */
		String path = info.getPath();
		this.createParentDirs(path);

		OutputStream out = null;
		try {
			// prepare a key.
			OperationContext context = this.getComponentContext();
			KeyType keyType = info.getType();
			Streamable keyData = null;
			switch (keyType.getType()) {
			case KeyType.TYPE_X509:
				keyData = key;
				break;
			case KeyType.TYPE_PKCS7:
				// For PKCS7 the single certificate is wrapped in a new bundle, which matches
				// doGetKey reading back the first certificate.
				keyData = new PKCS7(key);
				break;
			default:
				throw new AssertionException("not support type : " + keyType);
			}
			// write
			if (log.isDebugEnabled()) {
				log.debug("writing to " + path + "...");
			}
			FileManager manager = context.getProxy(FileManager.class);
			out = manager.getOutputStream(path);
			keyData.output(out);
			out.flush();
			if (log.isDebugEnabled()) {
				log.debug("done.");
			}

		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
}
