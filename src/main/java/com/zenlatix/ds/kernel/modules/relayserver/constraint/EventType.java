/*
 * Four event kinds, each with a lowercase wire name; toParam builds a new Param called eventType
 * whose value is that name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.constraint;

import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

public enum EventType {

	RESET("reset"), UPDATE("update"), VALIDATE("validate"), RELEASE("release");

	private final String name;

	/**
	 * constructor
	 * 
	 * @param name
	 */
	private EventType(String name) {
		this.name = name;
	}

	/**
	 * Convert EventType to Param.
	 * 
	 * @return
	 */
	public Param toParam() {
		// A fresh Param is built on every call, so callers can attach it without sharing one
		// instance between commands.
		return new Param("eventType", name);
	}
}
