package com.zenlatix.ds.client.common.model.field;

import java.util.Arrays;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A String field whose value is chosen from a list of items. It is also the ComboBoxModel (and
 * ListModel) of the lists and combo boxes that edit it: the selected item is the field value.
 */
public class ListField extends StringField implements ComboBoxModel {

	private String[] items = new String[0];
	/**
	 * Parallel to items; setItems keeps both arrays the same length.
	 */
	private boolean[] enabled = new boolean[0];
	private boolean editable;

	public ListField(String id) {
		super(id, (String) null);
	}

	/**
	 * @param value the initial value
	 */
	public ListField(String id, String value) {
		super(id, value);
	}

	/**
	 * @param undoable false for fields holding transient state that undo must not record
	 */
	public ListField(String id, String value, boolean undoable) {
		super(id, value, undoable);
	}

	public String getValue() {
		return (String) getValueObject();
	}

	public void setValue(String value) {
		setValueObject(value);
	}

	/**
	 * Notifies the list views that the selection changed along with the value listeners.
	 */
	protected void fireFieldValueChanged(Object oldValue, Object newValue) {
		// (-1, -1) is the Swing convention for a selection change. Views update before the value
		// listeners run.
		fireContentsChanged(-1, -1);
		super.fireFieldValueChanged(oldValue, newValue);
	}

	/**
	 * @return a copy of the items
	 */
	public String[] getItems() {
		return items.clone();
	}

	/**
	 * Replaces the items (all enabled) and asks the views to rebuild.
	 */
	public void setItems(String[] items) {
		// Replacing the items leaves the value alone, so the value need not be one of the items.
		this.items = items == null ? new String[0] : items.clone();
		this.enabled = new boolean[this.items.length];
		// Every replacement re-enables all items, including those disabled with setEnabled.
		Arrays.fill(this.enabled, true);
		// An empty list still reports the range (0, 0).
		fireContentsChanged(0, Math.max(0, this.items.length - 1));
		for (ListElementRefreshHandler h : listenerList.getListeners(ListElementRefreshHandler.class)) {
			h.refreshRequired(this);
		}
	}

	/**
	 * Appends an (enabled) item and asks the views to rebuild.
	 *
	 * @param item the item; its string form is shown
	 */
	public void addElement(Object item) {
		String[] newItems = Arrays.copyOf(items, items.length + 1);
		// A null item stays null. Rebuilding through setItems re-enables every item: if item 1 was
		// disabled, it is enabled again after addElement.
		newItems[items.length] = item == null ? null : String.valueOf(item);
		setItems(newItems);
	}

	/**
	 * @return whether values other than the items may be typed in
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * @param editable whether values other than the items may be typed in
	 */
	public void setEditable(boolean editable) {
		// Only stored here; the views read it.
		this.editable = editable;
	}

	/**
	 * @return whether the item at index can be chosen
	 */
	public boolean isEnabled(int index) {
		// An index outside the items throws ArrayIndexOutOfBoundsException.
		return enabled[index];
	}

	/**
	 * Enables or disables the item at index and asks the views to rebuild.
	 */
	public void setEnabled(int index, boolean b) {
		enabled[index] = b;
		for (ListElementRefreshHandler h : listenerList.getListeners(ListElementRefreshHandler.class)) {
			h.refreshRequired(this);
		}
	}

	public int getSize() {
		return items.length;
	}

	public Object getElementAt(int index) {
		return items[index];
	}

	public Object getSelectedItem() {
		return getValue();
	}

	public void setSelectedItem(Object item) {
		// The item is stored as its string form, so the value is always a String or null.
		setValue(item == null ? null : String.valueOf(item));
	}

	public void addListDataListener(ListDataListener l) {
		// Kept in the transient list, so copies of the field lose their list views.
		listenerList.add(ListDataListener.class, l);
	}

	public void removeListDataListener(ListDataListener l) {
		listenerList.remove(ListDataListener.class, l);
	}

	public void addListElementRefreshHandler(ListElementRefreshHandler handler) {
		listenerList.add(ListElementRefreshHandler.class, handler);
	}

	public void removeListElementRefreshHandler(ListElementRefreshHandler handler) {
		listenerList.remove(ListElementRefreshHandler.class, handler);
	}

	private void fireContentsChanged(int index0, int index1) {
		ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, index0, index1);
		for (ListDataListener l : listenerList.getListeners(ListDataListener.class)) {
			l.contentsChanged(event);
		}
	}
}
