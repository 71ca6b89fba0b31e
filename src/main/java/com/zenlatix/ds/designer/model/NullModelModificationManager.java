/*
 * Stands in for a model modification manager when undo and redo are not tracked. Its own queries
 * always report no undo, no redo and no undo/redo in progress, and its notification, undo and redo
 * calls return without effect. The history list and listener container getters build a fresh
 * anonymous object on each call. Those objects likewise ignore their input and keep no shared
 * state, so callers can use them in any order without null checks.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.MoveEvent;
import com.zenlatix.ds.client.common.MoveListener;
import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * This class is Null Pattern.
 *
 */
public class NullModelModificationManager implements ModelModificationManager {

	public OperationHistoryList getOperationHistoryList() {
		// A new anonymous subclass is built per call. Every public instance method of
		// OperationHistoryList is overridden, so the inherited history and transaction stack stay
		// empty and nothing carries over between calls.
		return new OperationHistoryList() {

			public void startTransaction(Object source) {
				// do nothing.
			}

			public void endTransaction(Object source) {
				// do nothing.
			}

			// Unlike the real list, nothing is popped here, so cancelling without a started
			// transaction does not throw EmptyStackException.
			public void cancelTransaction() {
				// do nothing.
			}

			public void addOperation(EventObject e) {
				// do nothing.
			}

			public void clear() {
				// do nothing.
			}

			// Empty arrays are returned instead of indexing into a list, so a caller that skips
			// hasPrevious or hasNext gets no events rather than an IndexOutOfBoundsException.
			public EventObject[] getPrevious() {
				return new EventObject[0];
			}

			public EventObject[] getNext() {
				return new EventObject[0];
			}

			// Each call returns a new mutable list, so anything a caller adds is gone on the next
			// call; getList below behaves the same way.
			public List<EventObject> getCurrent() {
				return new ArrayList<EventObject>();
			}

			public List<List<EventObject>> getList() {
				return new ArrayList<List<EventObject>>();
			}

			// This stays false even between startTransaction and endTransaction, because no
			// transaction is ever opened.
			public boolean isEditingNow() {
				return false;
			}

			public void addListener(OperationHistoryChangeListener listener) {
				// do nothing.
			}

			public void removeListener(OperationHistoryChangeListener listener) {
				// do nothing.
			}

			// hasNext and hasPrevious are always false here, so callers that check them first
			// never step through history.
			public boolean hasNext() {
				return false;
			}

			public boolean hasPrevious() {
				return false;
			}

			public boolean isEmpty() {
				return false;
			}
		};
	}

	public boolean isRedoEnabled() {
		return false;
	}

	public boolean isUndoEnabled() {
		return false;
	}

	public void notifyModelModificationEnd(Object object) {
		// do nothing.
	}

	public void notifyModelModificationStart(Object object) {
		// do nothing.
	}

	public void redo() throws Exception {
		// do nothing.
	}

	public void undo() throws Exception {
		// do nothing.
	}

	public boolean isProcessingUndo() {
		return false;
	}

	public boolean isProcessingRedo() {
		return false;
	}

	public boolean isProcessingUndoRedo() {
		return false;
	}

	public UndoRedoListenerContainer getUndoRedoListenerContainer() {
		// Every listener getter returns a new do-nothing listener, and every setter discards its
		// argument. A getter therefore never returns what a setter was given.
		return new UndoRedoListenerContainer() {
			public void addListenerToModel(ClientModel model) {
			}

			public ClientContainerListener getClientContainerListener() {
				return new ClientContainerListener() {

					public void added(ClientContainerEvent event)
							throws Exception {
					}
				};
			}

			public DisposeListener getDisposeListener() {
				return new DisposeListener() {

					public void disposed(DisposeEvent event) throws Exception {
					}
				};
			}

			public FieldValueChangeListener getFieldValueChangeListener() {
				return new FieldValueChangeListener() {

					public void fieldValueChanged(FieldValueChangeEvent e) {
					}
				};
			}

			public MoveListener getMoveListener() {
				return new MoveListener() {

					public void moving(MoveEvent event) throws Exception {
					}

					public void moved(MoveEvent event) throws Exception {
					}
				};
			}

			// The answer is false even after addListenerToModel has been called for the same
			// model.
			public boolean isSetListeners(ClientModel model) {
				return false;
			}

			public void removeListenerToModel(ClientModel model) {
			}

			public void setClientContainerListener(
					ClientContainerListener clientContainerListener) {
			}

			public void setDisposeListener(DisposeListener disposeListener) {
			}

			public void setFieldValueChangeListener(
					FieldValueChangeListener fieldValueChangeListener) {
			}

			public void setMoveListener(MoveListener moveListener) {
			}
		};
	}
}
