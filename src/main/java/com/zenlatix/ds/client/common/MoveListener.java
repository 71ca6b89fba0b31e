package com.zenlatix.ds.client.common;

import java.util.EventListener;

/**
 * Receives the move of a model: moving before it leaves its old container, moved after it is in
 * the new one.
 */
public interface MoveListener extends EventListener {

	/**
	 * This is called while the model still sits in its old container.
	 */
	void moving(MoveEvent e) throws Exception;

	void moved(MoveEvent e) throws Exception;
}
