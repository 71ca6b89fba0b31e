package com.zenlatix.ds.thunderbus;

/**
 * Where and as whom to reach a WebDAV file server: host, port, agent ID and password. Equal
 * values are equal connections.
 */
public final class WebdavConnectionInfo {

	private final String host;

	private final int port;

	private final String agentId;

	private final String password;

	public WebdavConnectionInfo(String host, int port, String agentId, String password) {
		this.host = host;
		this.port = port;
		this.agentId = agentId;
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getAgentId() {
		return agentId;
	}

	public String getPassword() {
		return password;
	}

	public boolean equals(Object o) {
		if (!(o instanceof WebdavConnectionInfo))
			return false;
		WebdavConnectionInfo i = (WebdavConnectionInfo) o;
		return port == i.port && equals(host, i.host) && equals(agentId, i.agentId) && equals(password, i.password);
	}

	private static boolean equals(String a, String b) {
		// Two null strings count as equal.
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		// Hashes only host and port, a subset of what equals compares, so equal objects still get
		// equal hashes.
		return (host == null ? 0 : host.hashCode()) * 31 + port;
	}

	public String toString() {
		// The password is not part of this text.
		return agentId + "@" + host + ":" + port; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
