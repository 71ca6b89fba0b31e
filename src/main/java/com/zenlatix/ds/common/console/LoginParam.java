package com.zenlatix.ds.common.console;

import java.io.Serializable;

/**
 * Login data a console sends: user and raw password (both null for a server-local session), a
 * description of the client, and the client's VM ID and address.
 */
public class LoginParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String userID;

	private final char[] rawPassword;

	private final String description;

	private final String vmid;

	private final String localAddress;

	public LoginParam(String userID, char[] rawPassword, String description, String vmid, String localAddress) {
		this.userID = userID;
		// Stored as given, not copied. The caller and this object share the password array, so
		// clearing one clears the other.
		this.rawPassword = rawPassword;
		this.description = description;
		this.vmid = vmid;
		this.localAddress = localAddress;
	}

	public String getUserID() {
		return userID;
	}

	public char[] getRawPassword() {
		return rawPassword;
	}

	public String getDescription() {
		return description;
	}

	public String getVmid() {
		return vmid;
	}

	public String getLocalAddress() {
		return localAddress;
	}
}
