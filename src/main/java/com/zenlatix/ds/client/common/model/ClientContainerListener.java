package com.zenlatix.ds.client.common.model;

import java.util.EventListener;

/**
 * Receives the models added to a container.
 */
public interface ClientContainerListener extends EventListener {

	/**
	 * Called after a model was added to the container.
	 */
	void added(ClientContainerEvent event) throws Exception;
}
