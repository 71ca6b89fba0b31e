package com.zenlatix.ds.client.common;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;

import java.util.EventObject;

/**
 * Tells a DisposeListener that a model was disposed and removed from its container.
 */
public class DisposeEvent extends EventObject {

	private final ClientModel disposed;
	private final ClientContainerModel fromContainer;
	private final int fromIndex;

	/**
	 * @param disposed the disposed model
	 * @param fromContainer the container it was removed from, or null if it had none
	 */
	public DisposeEvent(ClientModel disposed, ClientContainerModel fromContainer) {
		// -1 marks an unknown index, as getFromIndex reports.
		this(disposed, fromContainer, -1);
	}

	/**
	 * @param disposed the disposed model
	 * @param fromContainer the container it was removed from, or null if it had none
	 * @param fromIndex its index in that container, or -1
	 */
	public DisposeEvent(ClientModel disposed, ClientContainerModel fromContainer, int fromIndex) {
		// The disposed model is also the event source, so getSource and getDisposed return the
		// same object. EventObject rejects a null source, so disposed must not be null.
		super(disposed);
		this.disposed = disposed;
		this.fromContainer = fromContainer;
		this.fromIndex = fromIndex;
	}

	/**
	 * @return the index the model had in its container, or -1 if it had none
	 */
	public int getFromIndex() {
		return fromIndex;
	}

	public ClientModel getDisposed() {
		return disposed;
	}

	public ClientContainerModel getFromContainer() {
		return fromContainer;
	}
}
