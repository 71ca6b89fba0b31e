/*
 * Contract for a web container module with a plain port, an SSL port and switch, and a key store
 * whose password is passed as a char array.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.kernel.Module;

public interface WebContainer extends Module {
	
	/**
	 * The standard default ports for HTTP (80) and HTTPS (443).
	 */
	public final static int HTTP_DEFAULT_PORT = 80;
	public final static int HTTPS_DEFAULT_PORT = 443;


	final static String ATTR_PORT = "port";
	final static String ATTR_SSL = "ssl";
	final static String ATTR_SSL_PORT = "sslport";
	final static String ATTR_STORE_PASS = "storepass";

	int getPort();
	void setPort(int port);
	
	int getSSLPort();
	void setSSLPort(int port);
	
	boolean useSSL();
	void setUseSSL(boolean useSSL);
	
	String getKeyStore();
	
	char[] getStoreRawPassword();
	void setStoreRawPassword(char[] pass);
	
	void checkStorePassword(char[] pass) throws Exception;
	
	String getDataspiderContextName();
	void setDataspiderContextName(String name);
}
