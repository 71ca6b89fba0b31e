package com.zenlatix.ds.client.common.model;

/**
 * Visits a container and all its descendants; see ClientContainerModel.accept.
 */
public interface Visitor {

	/**
	 * Called for each container, the visited one included.
	 */
	void visit(ClientContainerModel containerModel);

	/**
	 * Called for each model that is not a container.
	 */
	void visit(ClientModel model);
}
