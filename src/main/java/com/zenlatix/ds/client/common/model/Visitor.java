package com.zenlatix.ds.client.common.model;

/**
 * Visits a container and all its descendants; see ClientContainerModel.accept. Both methods do
 * nothing unless overridden, except that a container is handed to {@link #visit(ClientModel)}.
 */
public abstract class Visitor {

	/**
	 * Called for each container, the visited one included; unless overridden it is handed to
	 * {@link #visit(ClientModel)}.
	 */
	public void visit(ClientContainerModel containerModel) {
		// The cast selects the ClientModel overload; without it this call would recurse into this
		// same method.
		visit((ClientModel) containerModel);
	}

	/**
	 * Called for each model that is not a container (and, unless visit(ClientContainerModel) is
	 * overridden, for each container).
	 */
	public void visit(ClientModel model) {
	}
}
