package com.zenlatix.ds.common.console;

import java.io.Serializable;

/**
 * A request the console sends to the server's command manager: its type, the parameter that type
 * takes, and the session it runs in (null for none).
 */
public class CommandRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kinds of request, with the parameter each takes.
	 */
	public enum Type {
		/** Opens a session; parameter {@link LoginParam} (no user: root, from the local host only). */
		INIT_SESSION,
		/** Runs a server command; parameter {@link CommandParam}. */
		COMMAND_PARAM,
		/** Calls a module method; parameter {@link InvocationParam}. */
		INVOCATION_PARAM,
		/** Looks up the module name of a module interface; parameter the interface Class. */
		GET_MODULE_NAME,
		/** Logs in; parameter {@link LoginParam}. */
		LOGIN,
		/** Logs out; parameter the session ID. */
		LOGOUT
	}

	private final Type type;

	/**
	 * Should hold the class listed in Type for this request's type; it is stored unchecked.
	 */
	private Object param;

	private String sessionID;

	/**
	 * The type is fixed; parameter and session are set afterwards and stay null until then.
	 */
	public CommandRequest(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
}
