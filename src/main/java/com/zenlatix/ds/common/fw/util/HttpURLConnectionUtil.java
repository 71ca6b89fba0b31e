/*
 * Helpers for HTTP connections: one opens an HTTPS connection set up with the platform's default
 * certificate trust and hostname check, and another classifies redirect status codes.
 */
package com.zenlatix.ds.common.fw.util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HttpURLConnection 関連の便利クラス。
 * 
 */
public final class HttpURLConnectionUtil {
	/**
	 * HttpsURLConnection のインスタンス生成。Http の場合は使えないので注意。
	 * 
	 * @param  urlString URL 文字列
	 * @return           HttpsURLConnection
	 */
	public static HttpsURLConnection createHttpsURLConnection(String urlString)
		throws Exception {
		URL url = new URL(urlString);
		String protocol = url.getProtocol();
		
		// Any scheme other than https, compared case-insensitively, is rejected before a
		// connection is opened.
		if (!"https".equals(protocol.toLowerCase()))
			throw new IllegalArgumentException("Protocol cannot be https.:" + protocol);
		
		// openConnection does not connect yet, so the TLS settings below apply to the later
		// handshake.
		HttpsURLConnection con = (HttpsURLConnection)url.openConnection();
		configureTrust(con);
		return con;
	}
	
	/**
	 * 既定の証明書とホスト名の検証を使うよう接続を設定する。
	 */
	private static void configureTrust(HttpsURLConnection con)
		throws Exception {
		SSLContext ssl = SSLContext.getInstance("SSL");
		// Null key and trust managers make the context use the installed defaults.
		ssl.init(null, null, new SecureRandom());
		// Replaces any verifier set on this connection with the current JVM-wide default.
		con.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
		con.setSSLSocketFactory(ssl.getSocketFactory());
	}
	
	/*
	 * 300 から 307 までのリダイレクトコード (304 と 306 を除く) なら true。
	 */
	public static boolean isRedirectResponseCode(int code) {
		// 300 is HTTP_MULT_CHOICE and 304 is HTTP_NOT_MODIFIED, so 300, 301, 302, 303, 305 and 307
		// give true, while 304, 306 and 308 give false.
		return (code >= HttpURLConnection.HTTP_MULT_CHOICE
				&& code <= 307
				&& (code != 306)
				&& (code != HttpURLConnection.HTTP_NOT_MODIFIED));
	}
	
	private static class TrustAllManager implements X509TrustManager {
		public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
			// do nothing.
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
			// do nothing.
		}

		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}
	
	private static class AllowAllHostnameVerifier implements HostnameVerifier {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	}
}
