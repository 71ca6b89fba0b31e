package com.zenlatix.ds.client.common;

import java.util.EventListener;

/**
 * Receives the disposal of a model.
 */
public interface DisposeListener extends EventListener {

	/**
	 * Called after the model was disposed and removed from its container.
	 */
	void disposed(DisposeEvent event) throws Exception;
}
