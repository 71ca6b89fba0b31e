package com.zenlatix.ds.client.common;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;

import java.util.EventObject;

/**
 * Tells a MoveListener that a model moves from one container (or position) to another.
 */
public class MoveEvent extends EventObject {

	private final ClientModel moved;
	private final ClientContainerModel fromContainer;
	private final ClientContainerModel toContainer;

	public MoveEvent(ClientModel moved, ClientContainerModel fromContainer, ClientContainerModel toContainer) {
		super(moved);
		this.moved = moved;
		this.fromContainer = fromContainer;
		this.toContainer = toContainer;
	}

	public ClientModel getMoved() {
		return moved;
	}

	public ClientContainerModel getFromContainer() {
		return fromContainer;
	}

	public ClientContainerModel getToContainer() {
		return toContainer;
	}
}
