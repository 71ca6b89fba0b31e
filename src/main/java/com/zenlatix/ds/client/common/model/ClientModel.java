package com.zenlatix.ds.client.common.model;

import com.zenlatix.ds.client.common.AdapterManager;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.MoveEvent;
import com.zenlatix.ds.client.common.MoveListener;
import com.zenlatix.ds.client.common.ObjectAdapterFactory;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.StatusChangeEvent;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.common.fw.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * A model of the client: a set of fields, a place in a container tree, and listeners told of field
 * changes, moves, status changes, undoable edits and disposal.
 * <p>
 * Models are Serializable: {@link #deepCopy()} copies a model with its children through
 * serialization. Listeners added with the addSerializable... methods are copied with it (they must
 * be Serializable); plain listeners are not. A model is "content" while it is in a container:
 * {@link #addContent()} is called when it is added to one and {@link #disposeContent()} when it is
 * disposed, so subclasses attach and detach their listeners there.
 */
public abstract class ClientModel implements IClientModel, Serializable {

	/**
	 * Changing this value makes models serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every model gets a random UUID when it is made; a copy from deepCopy gets a new one through
	 * renewIDs.
	 */
	private String id = newID();
	/**
	 * Linked maps keep the fields in the order they were added, and getFields and getStatus follow
	 * that order.
	 */
	private final Map<String, Field> fields = new LinkedHashMap<String, Field>();
	private final Map<String, Field> transientFields = new LinkedHashMap<String, Field>();
	/**
	 * Transient, so a deserialized copy starts in no container and is not disposed, recycled or
	 * mid-undo.
	 */
	private transient ClientContainerModel container;
	private transient List<ObjectAdapterFactory> objectAdapterFactories;
	private transient StatusChangeListener fieldStatusListener;
	/**
	 * A counter rather than a flag, so nested undo or redo runs on this model still suppress
	 * recording until the outermost one ends.
	 */
	private transient int undoRedoDepth;
	/**
	 * Serialized, so a copy records undoable edits exactly when the original does.
	 */
	private final boolean undoable;
	private transient boolean disposed;
	private transient boolean recycled;

	/**
	 * True while {@link #deepCopy()} serializes this model (and in the fresh copy while it is read
	 * back): subclasses that write references to models outside the copy (such as links) skip
	 * them then.
	 */
	protected boolean copyStarted;

	/** The listeners of this model that a copy does not keep; subclasses may keep their own types here. */
	protected transient EventListenerList listenerList = new EventListenerList();

	/** The listeners of this model that a copy keeps (Serializable listeners only). */
	private final EventListenerList serializableListenerList = new EventListenerList();

	/**
	 * Makes a model that records undoable edits.
	 */
	protected ClientModel() {
		this(true);
	}

	/**
	 * @param undoable false for models whose changes undo must not record (no undoable edits are
	 *            told)
	 */
	protected ClientModel(boolean undoable) {
		this.undoable = undoable;
	}

	private static String newID() {
		return UUID.randomUUID().toString();
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		Assert.notNull(id, "id");
		this.id = id;
	}

	/**
	 * @return the name of this model: the value of its "name" field, or null if it has none
	 */
	public String getName() {
		Field field = getField("name");
		return field == null ? null : field.getValueAsString();
	}

	/**
	 * Adds a field to this model and makes this model its parent.
	 *
	 * @return the field added
	 */
	public <T extends Field> T addField(T field) {
		Assert.notNull(field, "field");
		// Identifiers are unique across stored and transient fields together; a duplicate throws
		// before either map or the field changes.
		if (fields.containsKey(field.getId()) || transientFields.containsKey(field.getId())) {
			throw new IllegalArgumentException("Field already exists.: id=" + field.getId());
		}
		fields.put(field.getId(), field);
		attach(field);
		return field;
	}

	/**
	 * Adds a field that belongs to this model but is not part of its stored form.
	 *
	 * @return the field added
	 */
	public <T extends Field> T addTransientField(T field) {
		Assert.notNull(field, "field");
		if (fields.containsKey(field.getId()) || transientFields.containsKey(field.getId())) {
			throw new IllegalArgumentException("Field already exists.: id=" + field.getId());
		}
		transientFields.put(field.getId(), field);
		attach(field);
		return field;
	}

	/**
	 * Every field reports status changes through the one shared listener, so any field status
	 * change re-fires this model's status.
	 */
	private void attach(Field field) {
		field.setParent(this);
		field.addStatusChangeListener(getFieldStatusListener());
	}

	private StatusChangeListener getFieldStatusListener() {
		// The listener is made lazily because it is transient: after deserialization it is null
		// until readObject asks for it again.
		if (fieldStatusListener == null) {
			fieldStatusListener = new StatusChangeListener() {
				public void statusChanged(StatusChangeEvent event) {
					fireStatusChanged();
				}
			};
		}
		return fieldStatusListener;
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

	public Field getTransientField(String id) {
		return transientFields.get(id);
	}

	public Field[] getTransientFields() {
		return transientFields.values().toArray(new Field[transientFields.size()]);
	}

	/**
	 * @return the first status of the fields that is not OK, or OK
	 */
	public Status getStatus() {
		// Returns the first non-OK status in field order, stored fields before transient ones, not
		// the most severe one.
		for (Field field : getFields()) {
			if (field.getStatus().getSeverity() != Status.OK) {
				return field.getStatus();
			}
		}
		for (Field field : getTransientFields()) {
			if (field.getStatus().getSeverity() != Status.OK) {
				return field.getStatus();
			}
		}
		return Status.STATUS_OK;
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
		// Inserting at the front puts the root first; for root > a > this the result is [root, a,
		// this].
		List<ClientModel> path = new ArrayList<ClientModel>();
		for (ClientModel m = this; m != null; m = m.getContainer()) {
			path.add(0, m);
		}
		return path.toArray(new ClientModel[path.size()]);
	}

	/**
	 * Called when this model has been added to a container; subclasses attach their listeners here
	 * and call super.
	 */
	protected void addContent() {
	}

	/**
	 * Called when this model is disposed, before it leaves its container; subclasses detach their
	 * listeners here and call super.
	 */
	protected void disposeContent() throws Exception {
	}

	/**
	 * @return OK; subclasses return an error status when they must not be disposed now
	 */
	public Status canDispose() {
		return Status.STATUS_OK;
	}

	/**
	 * Disposes this model: runs disposeContent, removes it from its container and tells the dispose
	 * listeners.
	 */
	public void dispose() throws Exception {
		dispose(false);
	}

	/**
	 * Does nothing for a model that is already disposed (until {@link #clearDisposeState()}).
	 *
	 * @param checked if true, fail with IllegalStateException when canDispose is not OK
	 */
	public void dispose(boolean checked) throws Exception {
		// A second dispose does nothing, so dispose listeners are told only once until
		// clearDisposeState.
		if (disposed) {
			return;
		}
		// A checked dispose throws before anything changes.
		if (checked) {
			Status status = canDispose();
			if (status.getSeverity() != Status.OK) {
				throw new IllegalStateException(status.getMessage());
			}
		}
		// If disposeContent throws, the model stays undisposed and in its container.
		disposeContent();
		disposed = true;
		// The old container and index are taken before removal so the event can say where the
		// model was; the index is -1 when it had no container.
		ClientContainerModel from = container;
		int fromIndex = -1;
		if (from != null) {
			fromIndex = from.indexOf(this);
			from.remove(this);
		}
		DisposeEvent event = new DisposeEvent(this, from, fromIndex);
		for (DisposeListener l : getListeners(DisposeListener.class)) {
			l.disposed(event);
		}
	}

	/**
	 * @return whether this model was disposed and not put back since
	 */
	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * Forgets that this model was disposed, before it is put back into a container (undo of a
	 * delete).
	 */
	public void clearDisposeState() {
		disposed = false;
	}

	/**
	 * @return whether this model was put back after it had been disposed (undo of a delete)
	 */
	public boolean isRecycled() {
		return recycled;
	}

	/**
	 * @param recycled true when this model is put back after it had been disposed
	 */
	public void setRecycled(boolean recycled) {
		this.recycled = recycled;
	}

	/**
	 * @return OK if the container accepts this model; subclasses add their own rules
	 */
	public Status canMoveTo(ClientContainerModel toContainer, int toIndex) {
		Assert.notNull(toContainer, "toContainer");
		// Walking up from the target container finds this model if the target is this model or
		// lies inside it.
		for (ClientModel m = toContainer; m != null; m = m.getContainer()) {
			if (m == this) {
				return new Status(Status.ERROR, "A model cannot be moved into itself.");
			}
		}
		return Status.STATUS_OK;
	}

	/**
	 * Moves this model to the index of the container, recording an undoable edit.
	 */
	public void moveTo(ClientContainerModel toContainer, int toIndex) throws Exception {
		moveTo(toContainer, toIndex, true);
	}

	/**
	 * Moves this model to the index of the container. The index is counted with this model still
	 * in its old place (an insertion point), as the container's move does.
	 *
	 * @param undoable whether to tell the undoable edit listeners of the move
	 */
	public void moveTo(final ClientContainerModel toContainer, int toIndex, boolean undoable) throws Exception {
		final ClientContainerModel fromContainer = container;
		if (fromContainer == null) {
			throw new IllegalStateException("Model is in no container.: " + this);
		}
		// The old index must be read before the move, since the model's position changes there.
		final int fromIndex = fromContainer.indexOf(this);
		fromContainer.move(this, toContainer, toIndex);
		final int newIndex = toContainer.indexOf(this);
		// Worked example in one container: moving from 2 to insertion point 5 leaves the model at
		// 4, so redo uses 5 and undo uses 2. Moving from 5 to 1 gives undo 6, which lands back at
		// 5.
		if (undoable) {
			// moveTo counts the index with the model still in its old place, so moving back down
			// the same container needs one more
			final boolean sameContainer = fromContainer == toContainer;
			final int undoIndex = sameContainer && fromIndex > newIndex ? fromIndex + 1 : fromIndex;
			final int redoIndex = sameContainer && newIndex > fromIndex ? newIndex + 1 : newIndex;
			fireUndoableEditHappened(new AbstractUndoableEdit() {
				public void undo() throws CannotUndoException {
					super.undo();
					try {
						// Passing false keeps undo and redo from recording another edit of the
						// move.
						moveTo(fromContainer, undoIndex, false);
					} catch (Exception e) {
						throw (CannotUndoException) new CannotUndoException().initCause(e);
					}
				}

				public void redo() throws CannotRedoException {
					super.redo();
					try {
						moveTo(toContainer, redoIndex, false);
					} catch (Exception e) {
						throw (CannotRedoException) new CannotRedoException().initCause(e);
					}
				}
			});
		}
	}

	/**
	 * @return a copy of this model and its children (with their serializable listeners), with new
	 *         identifiers, in no container
	 */
	public ClientModel deepCopy() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// While this is true, subclasses skip writing references to models outside the copy.
			// The finally resets it even if writing fails.
			setCopyStarted(true);
			try {
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(this);
				out.close();
			} finally {
				setCopyStarted(false);
			}
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			ClientModel copy = (ClientModel) in.readObject();
			// copyStarted is serialized, so the copy is read back with it still true and must be
			// cleared here.
			copy.setCopyStarted(false);
			// Without this the copy would share this model's identifier.
			copy.renewIDs();
			return copy;
		} catch (IOException e) {
			throw new IllegalStateException("Model cannot be copied.: " + getClass().getName(), e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Model cannot be copied.: " + getClass().getName(), e);
		}
	}

	void renewIDs() {
		this.id = newID();
	}

	void setCopyStarted(boolean copyStarted) {
		this.copyStarted = copyStarted;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// listenerList is transient and null after reading, so it is rebuilt before anything can
		// add to it.
		in.defaultReadObject();
		listenerList = new EventListenerList();
		// The copy's fields are attached to the copy's own status listener so their status changes
		// reach the copy.
		for (Field field : fields.values()) {
			field.addStatusChangeListener(getFieldStatusListener());
		}
		for (Field field : transientFields.values()) {
			field.addStatusChangeListener(getFieldStatusListener());
		}
	}

	/**
	 * @return the adapter of the type: from the factories added to this model, then from
	 *         {@link AdapterManager}; null if none
	 */
	public Object getAdapter(Class adapter) throws Exception {
		if (objectAdapterFactories != null) {
			// Iterating a copy lets a factory add or remove factories during the lookup without
			// disturbing the loop.
			for (ObjectAdapterFactory factory : objectAdapterFactories.toArray(new ObjectAdapterFactory[0])) {
				if (factory.hasAdapter(adapter)) {
					return factory.getAdapter(adapter);
				}
			}
		}
		return AdapterManager.getAdapter(this, adapter);
	}

	public boolean hasAdapter(Class adapter) {
		if (objectAdapterFactories != null) {
			for (ObjectAdapterFactory factory : objectAdapterFactories) {
				if (factory.hasAdapter(adapter)) {
					return true;
				}
			}
		}
		return AdapterManager.hasAdapter(this, adapter);
	}

	/**
	 * Adds a factory of adapters for this model only; it is asked before the class-wide ones.
	 */
	public void addObjectAdapterFactory(ObjectAdapterFactory factory) {
		Assert.notNull(factory, "factory");
		if (objectAdapterFactories == null) {
			objectAdapterFactories = new ArrayList<ObjectAdapterFactory>();
		}
		// Adding at the front means the factory added last is asked first.
		objectAdapterFactories.add(0, factory);
	}

	public void removeObjectAdapterFactory(ObjectAdapterFactory factory) {
		if (objectAdapterFactories != null) {
			objectAdapterFactories.remove(factory);
		}
	}

	/**
	 * @return whether a plain or serializable listener of the type is added
	 */
	protected boolean hasListener(Class<? extends EventListener> type) {
		return listenerList.getListenerCount(type) > 0 || serializableListenerList.getListenerCount(type) > 0;
	}

	/**
	 * @return the plain and the serializable listeners of the type
	 */
	public <T extends EventListener> T[] getListeners(Class<T> type) {
		T[] plain = listenerList.getListeners(type);
		T[] kept = serializableListenerList.getListeners(type);
		// Plain listeners come first, then serializable ones; with no serializable ones the plain
		// array is returned as is.
		if (kept.length == 0) {
			return plain;
		}
		T[] all = java.util.Arrays.copyOf(plain, plain.length + kept.length);
		System.arraycopy(kept, 0, all, plain.length, kept.length);
		return all;
	}

	public void addDisposeListener(DisposeListener listener) {
		listenerList.add(DisposeListener.class, listener);
	}

	public void removeDisposeListener(DisposeListener listener) {
		listenerList.remove(DisposeListener.class, listener);
	}

	public void addSerializableDisposeListener(DisposeListener listener) {
		serializableListenerList.add(DisposeListener.class, listener);
	}

	public void removeSerializableDisposeListener(DisposeListener listener) {
		serializableListenerList.remove(DisposeListener.class, listener);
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
	 * The listener is told of the value changes of the field with the identifier only.
	 *
	 * @throws IllegalArgumentException if this model has no such field
	 */
	public void addFieldValueChangeListener(String fieldId, FieldValueChangeListener listener) {
		getFieldOrFail(fieldId).addFieldValueChangeListener(listener);
	}

	public void removeFieldValueChangeListener(String fieldId, FieldValueChangeListener listener) {
		getFieldOrFail(fieldId).removeFieldValueChangeListener(listener);
	}

	private Field getFieldOrFail(String fieldId) {
		// Stored fields are looked up before transient ones.
		Field field = fields.containsKey(fieldId) ? fields.get(fieldId) : transientFields.get(fieldId);
		if (field == null) {
			throw new IllegalArgumentException("No such field.: id=" + fieldId);
		}
		return field;
	}

	public void addSerializableFieldValueChangeListener(FieldValueChangeListener listener) {
		serializableListenerList.add(FieldValueChangeListener.class, listener);
	}

	public void removeSerializableFieldValueChangeListener(FieldValueChangeListener listener) {
		serializableListenerList.remove(FieldValueChangeListener.class, listener);
	}

	/**
	 * Called by the fields of this model after their value changed: tells the value listeners and,
	 * for an undoable field, the undoable edit listeners.
	 */
	public void fireFieldValueChanged(FieldValueChangeEvent event) {
		// Value listeners are told even when the field suppresses undo; only the undoable edit
		// depends on it.
		for (FieldValueChangeListener l : getListeners(FieldValueChangeListener.class)) {
			l.fieldValueChanged(event);
		}
		final Field field = event.getSourceField();
		if (!field.isUndoSuppressed()) {
			final Object oldValue = event.getOldValue();
			final Object newValue = event.getNewValue();
			// The edit keeps the old and new values, so undo and redo set them back without
			// reading the field again.
			fireUndoableEditHappened(new AbstractUndoableEdit() {
				public void undo() throws CannotUndoException {
					super.undo();
					runUndoRedo(field, oldValue);
				}

				public void redo() throws CannotRedoException {
					super.redo();
					runUndoRedo(field, newValue);
				}

				public String getPresentationName() {
					return field.getId();
				}
			});
		}
	}

	private void runUndoRedo(Field field, Object value) {
		// Setting the value fires fireFieldValueChanged again; the raised depth keeps that from
		// recording a new edit. The finally restores the depth even if setting fails.
		undoRedoDepth++;
		try {
			field.setValueObject(value);
		} finally {
			undoRedoDepth--;
		}
	}

	public void addMoveListener(MoveListener listener) {
		listenerList.add(MoveListener.class, listener);
	}

	public void removeMoveListener(MoveListener listener) {
		listenerList.remove(MoveListener.class, listener);
	}

	public void addSerializableMoveListener(MoveListener listener) {
		serializableListenerList.add(MoveListener.class, listener);
	}

	public void removeSerializableMoveListener(MoveListener listener) {
		serializableListenerList.remove(MoveListener.class, listener);
	}

	void fireMoving(MoveEvent event) throws Exception {
		for (MoveListener l : getListeners(MoveListener.class)) {
			l.moving(event);
		}
	}

	void fireMoved(MoveEvent event) throws Exception {
		for (MoveListener l : getListeners(MoveListener.class)) {
			l.moved(event);
		}
	}

	public void addStatusChangeListener(StatusChangeListener listener) {
		listenerList.add(StatusChangeListener.class, listener);
	}

	public void removeStatusChangeListener(StatusChangeListener listener) {
		listenerList.remove(StatusChangeListener.class, listener);
	}

	public void addSerializableStatusChangeListener(StatusChangeListener listener) {
		serializableListenerList.add(StatusChangeListener.class, listener);
	}

	public void removeSerializableStatusChangeListener(StatusChangeListener listener) {
		serializableListenerList.remove(StatusChangeListener.class, listener);
	}

	/**
	 * Tells the status listeners of this model's current status.
	 */
	protected void fireStatusChanged() {
		// The status is read when the event is made, so every listener sees the same status.
		StatusChangeEvent event = new StatusChangeEvent(this, getStatus());
		for (StatusChangeListener l : getListeners(StatusChangeListener.class)) {
			l.statusChanged(event);
		}
	}

	public void addUndoableEditListener(UndoableEditListener listener) {
		listenerList.add(UndoableEditListener.class, listener);
	}

	public void removeUndoableEditListener(UndoableEditListener listener) {
		listenerList.remove(UndoableEditListener.class, listener);
	}

	public void addSerializableUndoableEditListener(UndoableEditListener listener) {
		serializableListenerList.add(UndoableEditListener.class, listener);
	}

	public void removeSerializableUndoableEditListener(UndoableEditListener listener) {
		serializableListenerList.remove(UndoableEditListener.class, listener);
	}

	/**
	 * Tells the undoable edit listeners of an edit; nothing is told while an edit of this model is
	 * being undone or redone, nor for a model made not undoable.
	 */
	protected void fireUndoableEditHappened(UndoableEdit undoableEdit) {
		// Edits made while undoing or redoing are dropped, otherwise undo would record itself.
		if (undoRedoDepth > 0 || !undoable) {
			return;
		}
		UndoableEditEvent event = new UndoableEditEvent(this, undoableEdit);
		for (UndoableEditListener l : getListeners(UndoableEditListener.class)) {
			l.undoableEditHappened(event);
		}
	}
}
