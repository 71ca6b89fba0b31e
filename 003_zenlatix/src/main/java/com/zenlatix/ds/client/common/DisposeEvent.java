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

	/**
	 * @param disposed the disposed model
	 * @param fromContainer the container it was removed from, or null if it had none
	 */
	public DisposeEvent(ClientModel disposed, ClientContainerModel fromContainer) {
		super(disposed);
		this.disposed = disposed;
		this.fromContainer = fromContainer;
	}

	public ClientModel getDisposed() {
		return disposed;
	}

	public ClientContainerModel getFromContainer() {
		return fromContainer;
	}
}
