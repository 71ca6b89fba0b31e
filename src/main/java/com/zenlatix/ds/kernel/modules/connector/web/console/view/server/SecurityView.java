package com.zenlatix.ds.kernel.modules.connector.web.console.view.server;

/**
 * The SSL settings of the web container a page shows.
 */
public class SecurityView {
	private final boolean useSSL;
	/**
	 * Stored as given: sslPort is kept even when useSSL is false, and the password text is
	 * returned unchanged.
	 */
	private final int sslPort;
	private final String storeRawPassword;

	public SecurityView(boolean useSSL, int sslPort, String storeRawPassword) {
		this.useSSL = useSSL;
		this.sslPort = sslPort;
		this.storeRawPassword = storeRawPassword;
	}

	/** Returns whether SSL is used. */
	public boolean isUseSSL() {
		return useSSL;
	}

	/** Returns the SSL port. */
	public int getSslPort() {
		return sslPort;
	}

	/** Returns the key store password. */
	public String getStoreRawPassword() {
		return storeRawPassword;
	}
}
