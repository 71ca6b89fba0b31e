/*
 * Stand-in for the AppFabric SDK (com.persistent.appfabric), which no Maven registry serves: a
 * client of the service bus message buffers. The stand-in keeps the buffers of each service
 * namespace in this process (no cloud service): a buffer must be created before messages are sent
 * to or retrieved from it, else the request fails with status 404, as the service answers.
 */
package com.persistent.appfabric.servicebus;

import com.persistent.appfabric.acs.Credentials;
import com.persistent.appfabric.common.AppFabricException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Creates, deletes, sends to and retrieves from the message buffers of a service namespace.
 */
public class MessageBuffer {

	/** the buffers: "namespace/name" -> messages */
	private static final Map<String, LinkedBlockingQueue<String>> BUFFERS = new HashMap<String, LinkedBlockingQueue<String>>();

	private final Credentials credentials;

	private final String serviceNamespace;

	public MessageBuffer(Credentials credentials, String serviceNamespace) {
		this.credentials = credentials;
		this.serviceNamespace = serviceNamespace;
	}

	/** Creates the buffer (an existing one is kept). */
	public void createMessageBuffer(String name, MessageBufferPolicy policy) throws AppFabricException {
		synchronized (BUFFERS) {
			if (!BUFFERS.containsKey(key(name))) {
				// Only the policy's capacity is used here, raised to at least one message; its
				// authorization, transport protection and expiry are ignored, whereas the SDK
				// hands the whole policy to the service.
				BUFFERS.put(key(name), new LinkedBlockingQueue<String>(Math.max(1, policy.getMaxMessageCount())));
			}
		}
	}

	/** Deletes the buffer and its messages. */
	public void deleteMessageBuffer(String name) throws AppFabricException {
		synchronized (BUFFERS) {
			if (BUFFERS.remove(key(name)) == null) {
				throw new AppFabricException("404 Not Found: message buffer " + key(name)); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Adds a message to the buffer.
	 *
	 * @param timeoutSeconds how long to wait for room in a full buffer
	 */
	public void sendMessage(String name, String message, String timeoutSeconds) throws AppFabricException {
		try {
			if (!buffer(name).offer(message, Long.parseLong(timeoutSeconds), TimeUnit.SECONDS)) {
				throw new AppFabricException("503 Service Unavailable: message buffer " + key(name) + " is full"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new AppFabricException("Interrupted: " + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Takes the oldest message of the buffer.
	 *
	 * @param timeoutSeconds how long to wait for a message
	 * @return the raw message (hand it to {@link #extractMessageBody(String)})
	 * @throws AppFabricException when no message came in time, or the buffer does not exist (404)
	 */
	public String retrieveMessage(String name, String timeoutSeconds) throws AppFabricException {
		try {
			String message = buffer(name).poll(Long.parseLong(timeoutSeconds), TimeUnit.SECONDS);
			if (message == null) {
				throw new AppFabricException("408 Request Timeout: no message in " + key(name)); //$NON-NLS-1$
			}
			return message;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new AppFabricException("Interrupted: " + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * @param rawMessage a message as retrieved
	 * @return its body (in this stand-in the raw message is the body as sent)
	 */
	public static String extractMessageBody(String rawMessage) {
		return rawMessage;
	}

	private LinkedBlockingQueue<String> buffer(String name) throws AppFabricException {
		synchronized (BUFFERS) {
			LinkedBlockingQueue<String> buffer = BUFFERS.get(key(name));
			if (buffer == null) {
				throw new AppFabricException("404 Not Found: message buffer " + key(name)); //$NON-NLS-1$
			}
			return buffer;
		}
	}

	private String key(String name) {
		return serviceNamespace + "/" + name; //$NON-NLS-1$
	}
}
