/*
 * Interface for objects that receive a Services instance through init, which may throw any
 * exception.
 */
package com.zenlatix.ds.gui.comp;

import com.zenlatix.ds.client.common.Services;

public interface Serviceable {
	void init(final Services services) throws Exception;
}
