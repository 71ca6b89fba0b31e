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
	private final int fromIndex;
	private final int toIndex;

	public MoveEvent(ClientModel moved, ClientContainerModel fromContainer, ClientContainerModel toContainer) {
		// Both indexes are -1, meaning not known.
		this(moved, fromContainer, -1, toContainer, -1);
	}

	/**
	 * @param fromIndex the index in the old container before the move
	 * @param toIndex the index in the new container after the move
	 */
	public MoveEvent(ClientModel moved, ClientContainerModel fromContainer, int fromIndex,
			ClientContainerModel toContainer, int toIndex) {
		// The moved model is the event source; EventObject rejects a null source, so moved must
		// not be null.
		super(moved);
		this.moved = moved;
		this.fromContainer = fromContainer;
		this.toContainer = toContainer;
		// Within one container the indexes can differ: moving the first of [a, b, c] to the end
		// gives fromIndex 0 and toIndex 2.
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;
	}

	/**
	 * @return the index in the old container before the move, or -1 if not known
	 */
	public int getFromIndex() {
		return fromIndex;
	}

	/**
	 * @return the index in the new container after the move, or -1 if not known
	 */
	public int getToIndex() {
		return toIndex;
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
