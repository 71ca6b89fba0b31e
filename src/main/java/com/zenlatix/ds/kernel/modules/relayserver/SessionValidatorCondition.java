/*
 * Decides whether SessionValidator should apply its session-timeout check to a request.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

public interface SessionValidatorCondition {

	boolean matches();
}
