package com.zenlatix.ds.client.common.model;

import java.util.EventObject;

/**
 * Tells a ClientContainerListener which model was added to which container.
 */
public class ClientContainerEvent extends EventObject {

	private final ClientModel added;
	private final int toIndex;

	/**
	 * @param added the added model
	 * @param toContainer the container the model was added to
	 */
	public ClientContainerEvent(ClientModel added, ClientContainerModel toContainer) {
		// The index is read at construction; it is -1 if the model is not in the container.
		this(added, toContainer, toContainer.indexOf(added));
	}

	/**
	 * @param toIndex the index of the added model in the container
	 */
	public ClientContainerEvent(ClientModel added, ClientContainerModel toContainer, int toIndex) {
		// The container is the event source, and getToContainer casts it back.
		super(toContainer);
		this.added = added;
		this.toIndex = toIndex;
	}

	/**
	 * @return the index of the added model in the container
	 */
	public int getToIndex() {
		return toIndex;
	}

	public ClientModel getAdded() {
		return added;
	}

	public ClientContainerModel getToContainer() {
		return (ClientContainerModel) getSource();
	}
}
