package com.zenlatix.ds.client.common.model;

import com.zenlatix.ds.client.common.MoveEvent;
import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.List;

/**
 * A client model holding an ordered list of child models.
 */
public abstract class ClientContainerModel extends ClientModel {

	private final List<ClientModel> children = new ArrayList<ClientModel>();

	/**
	 * Appends a child that is in no container yet and tells the container listeners.
	 */
	public void add(ClientModel child) throws Exception {
		add(children.size(), child);
	}

	/**
	 * Inserts a child that is in no container yet at index and tells the container listeners.
	 */
	public void add(int index, ClientModel child) throws Exception {
		Assert.notNull(child, "child");
		if (child.getContainer() != null) {
			throw new IllegalArgumentException("Model is already in a container.: " + child);
		}
		children.add(index, child);
		child.setContainer(this);
		ClientContainerEvent event = new ClientContainerEvent(this, child);
		for (ClientContainerListener l : listenerList.getListeners(ClientContainerListener.class)) {
			l.added(event);
		}
	}

	/**
	 * Called by ClientModel.dispose.
	 */
	void remove(ClientModel child) {
		children.remove(child);
		child.setContainer(null);
	}

	/**
	 * Moves a child of this container to toIndex of toContainer, telling the child's move
	 * listeners before and after.
	 */
	public void move(ClientModel child, ClientContainerModel toContainer, int toIndex) throws Exception {
		Assert.notNull(toContainer, "toContainer");
		if (child.getContainer() != this) {
			throw new IllegalArgumentException("Model is not a child of this container.: " + child);
		}
		MoveEvent event = new MoveEvent(child, this, toContainer);
		child.fireMoving(event);
		children.remove(child);
		toContainer.children.add(toIndex, child);
		child.setContainer(toContainer);
		child.fireMoved(event);
	}

	/**
	 * Disposes the children, then this container.
	 */
	public void dispose() {
		for (ClientModel child : getChildren()) {
			child.dispose();
		}
		super.dispose();
	}

	public ClientModel get(int index) {
		return children.get(index);
	}

	public int indexOf(ClientModel child) {
		return children.indexOf(child);
	}

	public int size() {
		return children.size();
	}

	public ClientModel[] getChildren() {
		return children.toArray(new ClientModel[children.size()]);
	}

	/**
	 * @return the containers from the root down to this container
	 */
	public ClientContainerModel[] getContainerPath() {
		List<ClientContainerModel> path = new ArrayList<ClientContainerModel>();
		for (ClientContainerModel c = this; c != null; c = c.getContainer()) {
			path.add(0, c);
		}
		return path.toArray(new ClientContainerModel[path.size()]);
	}

	/**
	 * Visits this container, then each child in order, descending into child containers.
	 */
	public void accept(Visitor visitor) {
		visitor.visit(this);
		for (ClientModel child : getChildren()) {
			if (child instanceof ClientContainerModel) {
				((ClientContainerModel) child).accept(visitor);
			} else {
				visitor.visit(child);
			}
		}
	}

	public void addContainerListener(ClientContainerListener listener) {
		listenerList.add(ClientContainerListener.class, listener);
	}

	public void removeContainerListener(ClientContainerListener listener) {
		listenerList.remove(ClientContainerListener.class, listener);
	}
}
