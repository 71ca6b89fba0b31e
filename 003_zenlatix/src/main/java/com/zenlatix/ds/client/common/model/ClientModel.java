package com.zenlatix.ds.client.common.model;

import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.MoveEvent;
import com.zenlatix.ds.client.common.MoveListener;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

/**
 * A model of the client: a set of fields, a place in a container tree, and listeners told of field
 * changes, moves and disposal.
 */
public abstract class ClientModel {

	private final Map<String, Field> fields = new LinkedHashMap<String, Field>();
	private ClientContainerModel container;

	/** The listeners of this model; subclasses may keep their own listener types here. */
	protected final EventListenerList listenerList = new EventListenerList();

	/**
	 * Adds a field to this model and makes this model its parent.
	 *
	 * @return the field added
	 */
	public Field addField(Field field) {
		Assert.notNull(field, "field");
		if (fields.containsKey(field.getId())) {
			throw new IllegalArgumentException("Field already exists.: id=" + field.getId());
		}
		fields.put(field.getId(), field);
		field.setParent(this);
		return field;
	}

	/**
	 * @return the field with the identifier, or null
	 */
	public Field getField(String id) {
		return fields.get(id);
	}

	/**
	 * @return the fields in the order they were added
	 */
	public Field[] getFields() {
		return fields.values().toArray(new Field[fields.size()]);
	}

	/**
	 * @return the container holding this model, or null
	 */
	public ClientContainerModel getContainer() {
		return container;
	}

	void setContainer(ClientContainerModel container) {
		this.container = container;
	}

	/**
	 * @return the models from the root container down to this model
	 */
	public ClientModel[] getPath() {
		List<ClientModel> path = new ArrayList<ClientModel>();
		for (ClientModel m = this; m != null; m = m.getContainer()) {
			path.add(0, m);
		}
		return path.toArray(new ClientModel[path.size()]);
	}

	/**
	 * Removes this model from its container and tells the dispose listeners.
	 */
	public void dispose() {
		ClientContainerModel from = container;
		if (from != null) {
			from.remove(this);
		}
		DisposeEvent event = new DisposeEvent(this, from);
		for (DisposeListener l : listenerList.getListeners(DisposeListener.class)) {
			l.disposed(event);
		}
	}

	public void addDisposeListener(DisposeListener listener) {
		listenerList.add(DisposeListener.class, listener);
	}

	public void removeDisposeListener(DisposeListener listener) {
		listenerList.remove(DisposeListener.class, listener);
	}

	/**
	 * The listener is told of the value changes of every field of this model.
	 */
	public void addFieldValueChangeListener(FieldValueChangeListener listener) {
		listenerList.add(FieldValueChangeListener.class, listener);
	}

	public void removeFieldValueChangeListener(FieldValueChangeListener listener) {
		listenerList.remove(FieldValueChangeListener.class, listener);
	}

	/**
	 * Called by the fields of this model after their value changed.
	 */
	public void fireFieldValueChanged(FieldValueChangeEvent event) {
		for (FieldValueChangeListener l : listenerList.getListeners(FieldValueChangeListener.class)) {
			l.fieldValueChanged(event);
		}
	}

	public void addMoveListener(MoveListener listener) {
		listenerList.add(MoveListener.class, listener);
	}

	public void removeMoveListener(MoveListener listener) {
		listenerList.remove(MoveListener.class, listener);
	}

	void fireMoving(MoveEvent event) throws Exception {
		for (MoveListener l : listenerList.getListeners(MoveListener.class)) {
			l.moving(event);
		}
	}

	void fireMoved(MoveEvent event) throws Exception {
		for (MoveListener l : listenerList.getListeners(MoveListener.class)) {
			l.moved(event);
		}
	}
}
