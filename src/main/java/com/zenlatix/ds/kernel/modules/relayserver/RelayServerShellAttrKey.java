package com.zenlatix.ds.kernel.modules.relayserver;

/**
 * RelayServerShellAttrKey
 * 
 */
public interface RelayServerShellAttrKey {
	/** user id */
	public static final String CURRENT_USER_ID = "currentUserId";
	
	/** assuming plain-text password */
	public static final String CURRENT_USER_PASSWORD = "currentUserPassword";
}
