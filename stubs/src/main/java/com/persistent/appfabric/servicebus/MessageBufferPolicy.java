/*
 * Stand-in for the AppFabric SDK (com.persistent.appfabric), which no Maven registry serves: the
 * policy a message buffer is created with.
 */
package com.persistent.appfabric.servicebus;

/**
 * Authorization, transport protection, expiry and capacity of a message buffer.
 */
public class MessageBufferPolicy {

	private final String authorization;

	private final String transportProtection;

	private final String expiresAfter;

	private final int maxMessageCount;

	public MessageBufferPolicy(String authorization, String transportProtection, String expiresAfter, int maxMessageCount) {
		this.authorization = authorization;
		this.transportProtection = transportProtection;
		this.expiresAfter = expiresAfter;
		this.maxMessageCount = maxMessageCount;
	}

	public String getAuthorization() {
		return authorization;
	}

	public String getTransportProtection() {
		return transportProtection;
	}

	public String getExpiresAfter() {
		return expiresAfter;
	}

	/** @return how many messages the buffer holds at most */
	public int getMaxMessageCount() {
		return maxMessageCount;
	}
}
