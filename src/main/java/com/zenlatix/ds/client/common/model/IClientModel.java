package com.zenlatix.ds.client.common.model;

import com.zenlatix.ds.client.common.Adaptable;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.MoveListener;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;

import javax.swing.event.UndoableEditListener;

/**
 * The view of a client model that wrappers and interfaces of the model layers share:
 * {@link ClientModel} implements it. The "serializable" listeners are kept by
 * {@link #deepCopy()}, the plain ones are not.
 */
public interface IClientModel extends Adaptable {

	/**
	 * @return the identifier of this model, unique among the models of this process
	 */
	String getID();

	/**
	 * Sets the identifier (used when a model is read back from its stored form).
	 */
	void setID(String id);

	Field getField(String id);

	Field[] getFields();

	/**
	 * @return the field of this model that is not stored with it, or null
	 */
	Field getTransientField(String id);

	Field[] getTransientFields();

	ClientContainerModel getContainer();

	ClientModel[] getPath();

	Status getStatus();

	/**
	 * @return OK if this model may be disposed now, else the reason why not
	 */
	Status canDispose();

	/**
	 * Disposes this model (and its children) and removes it from its container.
	 */
	void dispose() throws Exception;

	/**
	 * @param checked if true, fail with IllegalStateException when canDispose is not OK
	 */
	void dispose(boolean checked) throws Exception;

	/**
	 * @return OK if this model may be moved to the index of the container, else the reason why not
	 */
	Status canMoveTo(ClientContainerModel toContainer, int toIndex);

	/**
	 * Moves this model to the index of the container, recording an undoable edit.
	 */
	void moveTo(ClientContainerModel toContainer, int toIndex) throws Exception;

	/**
	 * @return a copy of this model and its children, with new identifiers, in no container
	 */
	ClientModel deepCopy();

	/**
	 * Plain listeners are not kept by deepCopy.
	 */
	void addDisposeListener(DisposeListener listener);

	void removeDisposeListener(DisposeListener listener);

	/**
	 * The listener must be Serializable; deepCopy keeps it.
	 */
	void addSerializableDisposeListener(DisposeListener listener);

	void removeSerializableDisposeListener(DisposeListener listener);

	/**
	 * The listener is told of value changes of every field of this model.
	 */
	void addFieldValueChangeListener(FieldValueChangeListener listener);

	void removeFieldValueChangeListener(FieldValueChangeListener listener);

	/**
	 * The listener must be Serializable; deepCopy keeps it.
	 */
	void addSerializableFieldValueChangeListener(FieldValueChangeListener listener);

	void removeSerializableFieldValueChangeListener(FieldValueChangeListener listener);

	void addMoveListener(MoveListener listener);

	void removeMoveListener(MoveListener listener);

	void addSerializableMoveListener(MoveListener listener);

	void removeSerializableMoveListener(MoveListener listener);

	void addStatusChangeListener(StatusChangeListener listener);

	void removeStatusChangeListener(StatusChangeListener listener);

	void addSerializableStatusChangeListener(StatusChangeListener listener);

	void removeSerializableStatusChangeListener(StatusChangeListener listener);

	void addUndoableEditListener(UndoableEditListener listener);

	void removeUndoableEditListener(UndoableEditListener listener);

	void addSerializableUndoableEditListener(UndoableEditListener listener);

	void removeSerializableUndoableEditListener(UndoableEditListener listener);
}
