package com.zenlatix.ds.client.common.model;

import java.util.EventObject;

/**
 * Tells a ClientContainerListener which model was added to which container.
 */
public class ClientContainerEvent extends EventObject {

	private final ClientModel added;

	/**
	 * @param toContainer the container the model was added to
	 * @param added the added model
	 */
	public ClientContainerEvent(ClientContainerModel toContainer, ClientModel added) {
		super(toContainer);
		this.added = added;
	}

	public ClientModel getAdded() {
		return added;
	}

	public ClientContainerModel getToContainer() {
		return (ClientContainerModel) getSource();
	}
}
