package com.zenlatix.ds.client.common.model;

import java.util.EventObject;

/**
 * Tells a ClientContainerListener which model was added to which container.
 */
public class ClientContainerEvent extends EventObject {

	private final ClientModel added;
	private final int toIndex;

	/**
	 * @param toContainer the container the model was added to
	 * @param added the added model
	 */
	public ClientContainerEvent(ClientContainerModel toContainer, ClientModel added) {
		this(toContainer, added, toContainer.indexOf(added));
	}

	/**
	 * @param toIndex the index of the added model in the container
	 */
	public ClientContainerEvent(ClientContainerModel toContainer, ClientModel added, int toIndex) {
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
