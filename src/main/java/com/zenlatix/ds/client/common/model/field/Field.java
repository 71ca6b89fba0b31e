package com.zenlatix.ds.client.common.model.field;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.StatusChangeEvent;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.StatusChangeable;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.common.fw.Assert;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.Objects;

import javax.swing.event.EventListenerList;

/**
 * One named value of a client model. Setting a value runs the validators, takes the first status
 * that is not OK (or OK), and notifies the status and value listeners of what changed. Fields are
 * copied with their model ({@link ClientModel#deepCopy()}): the serializable listeners and
 * validators go with the copy, the plain listeners do not.
 */
public class Field implements StatusChangeable, Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final boolean undoable;
	/**
	 * Any object may be stored here, null included; subclasses cast it back to their own type.
	 */
	private Object value;
	/**
	 * Normally the validators' result for value, but setStatus and validateAgainstAllValidator can
	 * set a status that does not belong to the stored value.
	 */
	private Status status = Status.STATUS_OK;
	private ClientModel parent;
	/**
	 * Set only while setValueObject(Object, boolean) runs; a copy always starts with false.
	 */
	private transient boolean undoSuppressed;
	/**
	 * Transient because writeObject keeps only the Serializable validators and readObject reads
	 * that list back.
	 */
	private transient List<FieldValueValidator> validators = new ArrayList<FieldValueValidator>();

	/** The status and value listeners a copy does not keep; subclasses may keep their own listener types here. */
	protected transient EventListenerList listenerList = new EventListenerList();

	/** The listeners a copy keeps (Serializable listeners only). */
	private final EventListenerList serializableListenerList = new EventListenerList();

	/**
	 * @param id the field identifier, unique in its model
	 */
	public Field(String id) {
		this(id, null, true);
	}

	/**
	 * @param id the field identifier, unique in its model
	 * @param value the initial value
	 */
	public Field(String id, Object value) {
		this(id, value, true);
	}

	/**
	 * @param id the field identifier, unique in its model
	 * @param value the initial value
	 * @param undoable false for fields holding transient state that undo must not record
	 */
	public Field(String id, Object value, boolean undoable) {
		// The id may not be null; the value may.
		Assert.notNull(id, "id");
		this.id = id;
		this.value = value;
		this.undoable = undoable;
	}

	/**
	 * @return the field identifier
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return false for fields holding transient state that undo must not record
	 */
	public boolean isUndoable() {
		return undoable;
	}

	/**
	 * @return the model this field was added to, or null
	 */
	public ClientModel getParent() {
		return parent;
	}

	/**
	 * Called by ClientModel.addField.
	 */
	public void setParent(ClientModel parent) {
		this.parent = parent;
	}

	/**
	 * @return the current value
	 */
	public Object getValueObject() {
		return value;
	}

	/**
	 * Runs the validators on a value without setting it.
	 *
	 * @param value a value the field might be given
	 * @return the first status that is not OK, or Status.STATUS_OK
	 */
	public Status calculateStatus(Object value) {
		// Validators run in the order they were added and the first status that is not OK wins. A
		// WARNING validator added before an ERROR one therefore hides the ERROR. A null status
		// counts as OK.
		for (FieldValueValidator validator : validators) {
			Status s = validator.validate(value);
			if (s != null && s.getSeverity() != Status.OK) {
				return s;
			}
		}
		return Status.STATUS_OK;
	}

	/**
	 * Runs every validator on a value without setting it, and sets the field's status from the
	 * result.
	 *
	 * @return the first status that is not OK, or Status.STATUS_OK
	 */
	public Status validateAgainstAllValidator(Object value) {
		Status newStatus = calculateStatus(value);
		setStatus(newStatus);
		return newStatus;
	}

	/**
	 * Sets the value, validates it and notifies the listeners of each change.
	 */
	public void setValueObject(Object newValue) {
		// The value is stored even when a validator rejects it; the status only marks it as
		// invalid.
		Status newStatus = Status.STATUS_OK;
		for (FieldValueValidator validator : validators) {
			Status s = validator.validate(newValue);
			if (s != null && s.getSeverity() != Status.OK) {
				newStatus = s;
				break;
			}
		}
		Object oldValue = this.value;
		// Stored before setStatus, so status listeners already read the new value.
		this.value = newValue;
		setStatus(newStatus);
		// The value event fires only when the values differ by equals. Setting an equal value with
		// a new status tells only the status listeners.
		if (!Objects.equals(oldValue, newValue)) {
			fireFieldValueChanged(oldValue, newValue);
		}
	}

	/**
	 * Sets the value like {@link #setValueObject(Object)}.
	 *
	 * @param noUndo if true, the change is told to the value listeners but recorded as no undoable
	 *            edit (for values the model computes, such as compiled documents)
	 */
	public void setValueObject(Object newValue, boolean noUndo) {
		// The outer flag is restored in finally, so a nested call or an exception thrown by a
		// listener does not leave the field suppressed.
		boolean old = undoSuppressed;
		undoSuppressed = noUndo;
		try {
			setValueObject(newValue);
		} finally {
			undoSuppressed = old;
		}
	}

	/**
	 * @return whether the change being told now must not be recorded as an undoable edit
	 */
	public boolean isUndoSuppressed() {
		// A field made with undoable false is never recorded, whatever the flag.
		return !undoable || undoSuppressed;
	}

	/**
	 * @return the value as text, or null when the value is null
	 */
	public String getValueAsString() {
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * Sets the value from its text form; this field stores the text as it is.
	 */
	public void setValueByString(String value) {
		setValueObject(value);
	}

	public void addFieldValueValidator(FieldValueValidator validator) {
		validators.add(validator);
	}

	public void removeFieldValueValidator(FieldValueValidator validator) {
		validators.remove(validator);
	}

	public FieldValueValidator[] getFieldValueValidators() {
		return validators.toArray(new FieldValueValidator[validators.size()]);
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * Sets the status and notifies the status listeners if it differs from the current one.
	 */
	public void setStatus(Status status) {
		Assert.notNull(status, "status");
		// Statuses are compared by identity. Setting Status.STATUS_OK again fires nothing, but a
		// new Status with the same content still notifies.
		if (this.status == status) {
			return;
		}
		this.status = status;
		StatusChangeEvent event = new StatusChangeEvent(this, status);
		for (StatusChangeListener l : getListeners(StatusChangeListener.class)) {
			l.statusChanged(event);
		}
	}

	public void addStatusChangeListener(StatusChangeListener listener) {
		listenerList.add(StatusChangeListener.class, listener);
	}

	public void removeStatusChangeListener(StatusChangeListener listener) {
		listenerList.remove(StatusChangeListener.class, listener);
	}

	public void addFieldValueChangeListener(FieldValueChangeListener listener) {
		listenerList.add(FieldValueChangeListener.class, listener);
	}

	public void removeFieldValueChangeListener(FieldValueChangeListener listener) {
		listenerList.remove(FieldValueChangeListener.class, listener);
	}

	/**
	 * Notifies this field's value listeners, then the parent model's.
	 */
	protected void fireFieldValueChanged(Object oldValue, Object newValue) {
		FieldValueChangeEvent event = new FieldValueChangeEvent(this, oldValue, newValue);
		// This field's listeners run before the parent model's, and both get the same event.
		for (FieldValueChangeListener l : getListeners(FieldValueChangeListener.class)) {
			l.fieldValueChanged(event);
		}
		if (parent != null) {
			parent.fireFieldValueChanged(event);
		}
	}

	/**
	 * Adds a value listener that copies of this field keep; it must be Serializable.
	 */
	public void addSerializableFieldValueChangeListener(FieldValueChangeListener listener) {
		serializableListenerList.add(FieldValueChangeListener.class, listener);
	}

	public void removeSerializableFieldValueChangeListener(FieldValueChangeListener listener) {
		serializableListenerList.remove(FieldValueChangeListener.class, listener);
	}

	/**
	 * @return the plain and the serializable value listeners of this field
	 */
	public FieldValueChangeListener[] getFieldValueChangeListeners() {
		return getListeners(FieldValueChangeListener.class);
	}

	/**
	 * @return the plain and the serializable listeners of the type
	 */
	protected <T extends EventListener> T[] getListeners(Class<T> type) {
		T[] plain = listenerList.getListeners(type);
		T[] kept = serializableListenerList.getListeners(type);
		// With no kept listeners the plain array is returned as it is. For example, 2 plain and 1
		// kept give an array of 3, with the kept listener at index 2.
		if (kept.length == 0) {
			return plain;
		}
		T[] all = java.util.Arrays.copyOf(plain, plain.length + kept.length);
		System.arraycopy(kept, 0, all, plain.length, kept.length);
		return all;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// The default fields must be written first, because readObject reads in the same order:
		// default fields, then the validator list.
		out.defaultWriteObject();
		List<FieldValueValidator> kept = new ArrayList<FieldValueValidator>();
		for (FieldValueValidator validator : validators) {
			// Validators that are not Serializable, such as anonymous ones, are dropped, so a copy
			// validates only with the Serializable ones.
			if (validator instanceof Serializable) {
				kept.add(validator);
			}
		}
		out.writeObject(kept);
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Transient fields come back as defaults; the plain listener list is rebuilt empty, so a
		// copy keeps only its serializable listeners.
		listenerList = new EventListenerList();
		validators = (List<FieldValueValidator>) in.readObject();
	}

	public String toString() {
		return getClass().getName() + "[id=" + id + ", value=" + value + "]";
	}
}
