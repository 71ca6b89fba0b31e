package com.zenlatix.ds.client.common.model;

import com.zenlatix.ds.client.common.MoveEvent;
import com.zenlatix.ds.common.fw.Assert;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * A client model holding an ordered list of child models.
 */
public abstract class ClientContainerModel extends ClientModel {

	private static final long serialVersionUID = 1L;

	private final List<ClientModel> children = new ArrayList<ClientModel>();

	/**
	 * Makes a container that records undoable edits.
	 */
	protected ClientContainerModel() {
		super();
	}

	/**
	 * @param undoable false for containers whose changes undo must not record
	 */
	protected ClientContainerModel(boolean undoable) {
		super(undoable);
	}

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
		// Rejects a child that is already in a container, including this one, so a model can never
		// have two parents.
		if (child.getContainer() != null) {
			throw new IllegalArgumentException("Model is already in a container.: " + child);
		}
		// An index outside 0..size throws before anything changes. The child is in place, linked
		// and has its content added before any listener is called.
		children.add(index, child);
		child.setContainer(this);
		child.addContent();
		ClientContainerEvent event = new ClientContainerEvent(child, this, index);
		for (ClientContainerListener l : getListeners(ClientContainerListener.class)) {
			l.added(event);
		}
	}

	/**
	 * Puts a child back at index (kept within 0..size) like {@link #add(int, ClientModel)}, first
	 * taking it out of the container it may still be in (undo of a delete or a move).
	 */
	public void forceAdd(int index, ClientModel child) throws Exception {
		Assert.notNull(child, "child");
		if (child.getContainer() != null) {
			// Taking the child out first lets add pass its check. If the child was in this
			// container, the clamp below uses the reduced size.
			child.getContainer().remove(child);
		}
		// E.g. with 3 children, index 7 becomes 3 and index -1 becomes 0.
		add(Math.max(0, Math.min(index, children.size())), child);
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
		int fromIndex = children.indexOf(child);
		int index = toContainer.getValidToIndex(toIndex, child);
		// E.g. for children [a, b, c], moving a to 2 (before c) gives index 1 after a is taken
		// out, so the result is [b, a, c].
		if (toContainer == this && index > fromIndex) {
			// the index was counted with the child still in its old place
			index--;
		}
		MoveEvent event = new MoveEvent(child, this, fromIndex, toContainer, index);
		// Moving listeners see the old position; moved listeners see the new one.
		child.fireMoving(event);
		children.remove(child);
		toContainer.children.add(index, child);
		child.setContainer(toContainer);
		child.fireMoved(event);
	}

	/**
	 * @return the index a model moved to targetIndex of this container really takes: targetIndex
	 *         kept within 0..size; subclasses keep their kinds of children grouped
	 */
	protected int getValidToIndex(int targetIndex, ClientModel model) {
		return Math.max(0, Math.min(targetIndex, children.size()));
	}

	/**
	 * Disposes the children, then this container.
	 */
	public void dispose(boolean checked) throws Exception {
		// Iterates over a copy because disposing a child removes it from this container.
		for (ClientModel child : getChildren()) {
			child.dispose(checked);
		}
		super.dispose(checked);
	}

	void renewIDs() {
		super.renewIDs();
		for (ClientModel child : children) {
			child.renewIDs();
		}
	}

	void setCopyStarted(boolean copyStarted) {
		super.setCopyStarted(copyStarted);
		for (ClientModel child : children) {
			child.setCopyStarted(copyStarted);
		}
	}

	/**
	 * Links each deserialized child back to this container, so getContainer returns this after
	 * reading.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		for (ClientModel child : children) {
			child.setContainer(this);
		}
	}

	public ClientModel get(int index) {
		return children.get(index);
	}

	/**
	 * @return whether the model is a direct child of this container
	 */
	public boolean contains(ClientModel child) {
		return children.contains(child);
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
	 * @return the children that are instances of the type, in an array of that component type
	 */
	@SuppressWarnings("unchecked")
	public <T> T[] getChildren(Class<T> type) {
		List<ClientModel> found = new ArrayList<ClientModel>();
		for (ClientModel child : children) {
			if (type.isInstance(child)) {
				found.add(child);
			}
		}
		// The array has the requested component type, so the unchecked cast holds; it is empty
		// when no child matches.
		return found.toArray((T[]) Array.newInstance(type, found.size()));
	}

	/**
	 * @return the containers from the root down to this container
	 */
	public ClientContainerModel[] getContainerPath() {
		List<ClientContainerModel> path = new ArrayList<ClientContainerModel>();
		// Inserting at the front puts the root first and this container last.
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
		// Iterates over a copy, so children added while visiting are not visited.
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
