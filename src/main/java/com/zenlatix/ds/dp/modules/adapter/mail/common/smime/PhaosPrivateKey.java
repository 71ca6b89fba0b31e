/*
 * Loads a private key from a PKCS#12 file using the stored password and checks the certificate
 * inside it. doGetKey reads the file found by the Key directory scan through FileManager, and
 * verify then logs success or throws an exception that separates an expired certificate from any
 * other verification failure.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.LoggingContext;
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

final class PhaosPrivateKey extends PrivateKey {
	
	private final LoggingContext log;

	PhaosPrivateKey(final String address, final String password, final OperationContext ctx)
			throws Exception {
		super(address, password, ctx);
		this.log = ctx.log();
	}

	// overrides
	protected Object doGetKey() throws Exception {
		// Set by the load-mode Key constructor from the directory scan.
		final KeyInfo keyInfo = getKeyInfo();
		Assert.notNull(keyInfo, "KeyInfo");

		// 秘密鍵ファイルを読み込み、KeyPairPKCS12のインスタンスを生成
		KeyPairPKCS12 pkcs;
		final OperationContext ctx = getComponentContext();
		InputStream in = null;
		try {
			FileManager manager = ctx.getProxy(FileManager.class);
			in = manager.getInputStream(keyInfo.getPath());
			final KeyType type = keyInfo.getType();
			// Only PKCS12 is read; any other type the scan found, such as cer or p7b, raises
			// AssertionException.
			switch (type.getType()) {
			case KeyType.TYPE_PKCS12:
				pkcs = new KeyPairPKCS12(getPassword(), in);
				break;
			default:
				throw new AssertionException("not support type : " + type);
			}
		} finally {
			// Closes the file stream whether or not parsing succeeded.
			if (in != null) {
				in.close();
			}
		}
		return pkcs;
	}

	// overrides
	protected void verify(final Object obj) throws Exception {
		if (obj == null) {
			throw new IllegalArgumentException("private key can not be null.");
		}
		String name;
		final KeyPairPKCS12 pkcs12 = (KeyPairPKCS12) obj;
		// All checks and messages below use the certificate returned by getBottomCert.
		final X509 cert = pkcs12.getBottomCert();

		name = cert.getHolder().getName();
		// メールアドレスを取得 (Name属性とメールアドレスの両方をつなぎ合わせてメッセージとする)
		String address = cert.getSubject().getEmail();
		// The message name is the holder name followed by the subject email in angle brackets, or
		// the holder name and a trailing space when the subject has no email.
		if (address == null) {
			address = "";
		} else {
			address = "<" + address + ">";
		}
		name = name + " " + address;

		// 鍵の検証を実施
		if (!cert.verify()) {
			// 正しくない場合ここへ到達する

			// 有効期限が切れているかをチェック
			if (!cert.verifyCertDate()) {
				Date before = cert.getNotBeforeDate();
				Date after = cert.getNotAfterDate();
				DateFormat format = DateFormat.getDateTimeInstance(
						DateFormat.FULL, DateFormat.FULL, Locale
								.getDefault());
				throw new CertificateExpiredException(Messages.getString("PhaosPrivateKey.key.cert.verify.invalid.date",
						name, format.format(before), format.format(after)));
			}

			// 有効期限切れでない場合、他の原因なので署名に失敗したメッセージを表示する
			throw new CertificateException(Messages.getString("PhaosPrivateKey.key.cert.verify.invalid", name));
		}
		// 正しく署名者の確認ができた場合はメッセージを表示する
		log.finfo(Messages.getString("PhaosPrivateKey.key.cert.verify.valid", name));
	}

	// overrides
	protected Object getCertificate() {
		// This class has no separate certificate to return, so every call throws
		// UnsupportedOperationException.
		throw new UnsupportedOperationException(
				"PhaosPrivateKey#getPbulicKey()");
	}
}
