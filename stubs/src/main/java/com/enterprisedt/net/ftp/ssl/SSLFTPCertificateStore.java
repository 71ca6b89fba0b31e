/*
 * Stand-in for edtFTPj/PRO's com.enterprisedt.net.ftp.ssl.SSLFTPCertificateStore (commercial, not
 * served by any registry): the root certificates the FTPS client trusts. Hands on to the JDK's
 * KeyStore and TrustManagerFactory.
 */
package com.enterprisedt.net.ftp.ssl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Enumeration;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * The root certificates trusted when the server certificate is checked; empty until some are
 * imported.
 */
public class SSLFTPCertificateStore {

	private final KeyStore store;

	/**
	 * Creates an empty store.
	 */
	public SSLFTPCertificateStore() {
		try {
			store = KeyStore.getInstance(KeyStore.getDefaultType());
			store.load(null, null);
		} catch (GeneralSecurityException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Adds the root certificates of the JDK's default trust store (lib/security/cacerts, or the file
	 * named by javax.net.ssl.trustStore).
	 */
	public void importDefaultKeyStore() throws IOException, GeneralSecurityException {
		String path = System.getProperty("javax.net.ssl.trustStore");
		File file = path != null ? new File(path)
				: new File(System.getProperty("java.home"), "lib" + File.separator + "security" + File.separator + "cacerts");
		String password = System.getProperty("javax.net.ssl.trustStorePassword");
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(file)) {
			ks.load(in, password != null ? password.toCharArray() : null);
		}
		for (Enumeration<String> e = ks.aliases(); e.hasMoreElements();) {
			String alias = e.nextElement();
			if (ks.isCertificateEntry(alias)) {
				store.setCertificateEntry(alias, ks.getCertificate(alias));
			}
		}
	}

	/**
	 * @return the number of trusted certificates
	 */
	public int size() throws GeneralSecurityException {
		return store.size();
	}

	/**
	 * @return trust managers that accept the chains ending in one of this store's certificates
	 */
	public TrustManager[] getTrustManagers() throws GeneralSecurityException {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(store);
		return tmf.getTrustManagers();
	}
}
