/*
 * Wraps a Swing UndoManager: edits are recorded through addEdit and undone or redone through this
 * service. Registered ChangeListeners are told after each successful undo or redo. addEdit fires
 * no event, so listeners hear only of undo and redo.
 */
package com.zenlatix.ds.mapper.service;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public final class UndoRedoService implements IUndoRedoService {

	private UndoManager manager;

	/** リスナを保持するリスト */
	private EventListenerList listeners;

	public UndoRedoService() {
		manager = new UndoManager();
		listeners = new EventListenerList();
	}

	public boolean addEdit(UndoableEdit edit) {
		// Returns the UndoManager's answer, which is false once the manager no longer accepts
		// edits.
		return manager.addEdit(edit);
	}

	/**
	 * 状態変化を示すイベントを送信する。
	 */
	private void fireStateChanged() {

		// getListeners returns an array, so listeners added or removed during notification do not
		// disturb this loop. All listeners share one event object.
		ChangeListener[] listeners = this.listeners.getListeners(ChangeListener.class);

		ChangeEvent event = new ChangeEvent(this);

		for (int i = 0, length = listeners.length; i < length; i++) {
			listeners[i].stateChanged(event);
		}
	}

	/***
	 * @see com.zenlatix.ds.mapper.service.IUndoRedoService#addChangeListener(javax.swing.event.ChangeListener)
	 */
	public void addChangeListener(ChangeListener listener) {
		listeners.add(ChangeListener.class, listener);
	}
	
	/***
	 * @see com.zenlatix.ds.mapper.service.IUndoRedoService#removeChangeListener(javax.swing.event.ChangeListener)
	 */
	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(ChangeListener.class, listener);
	}

	/***
	 * @see com.zenlatix.ds.mapper.service.IUndoRedoService#canRedo()
	 */
	public boolean canRedo() {
		return manager.canRedo();
	}

	/***
	 * @see com.zenlatix.ds.mapper.service.IUndoRedoService#canUndo()
	 */
	public boolean canUndo() {
		return manager.canUndo();
	}

	/***
	 * @see com.zenlatix.ds.mapper.service.IUndoRedoService#redo()
	 */
	public void redo() throws CannotRedoException {
		// If the manager throws CannotRedoException, the exception leaves before fireStateChanged,
		// so no event is sent.
		manager.redo();
		fireStateChanged();
	}

	/***
	 * @see com.zenlatix.ds.mapper.service.IUndoRedoService#undo()
	 */
	public void undo() throws CannotUndoException {
		// As with redo, a CannotUndoException skips the notification.
		manager.undo();
		fireStateChanged();
	}
}
