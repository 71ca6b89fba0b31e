package com.zenlatix.ds.mapper.service;

import com.zenlatix.ds.client.common.Service;

import javax.swing.event.ChangeListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * The undo history of the mapper editor, looked up in the Services by this interface; the change
 * listeners are told after every undo and redo.
 */
public interface IUndoRedoService extends Service {

	/**
	 * @return false when the history no longer accepts edits
	 */
	boolean addEdit(UndoableEdit edit);

	/**
	 * Listeners hear only of undo and redo steps, never of added edits.
	 */
	void addChangeListener(ChangeListener listener);

	void removeChangeListener(ChangeListener listener);

	boolean canUndo();

	boolean canRedo();

	/**
	 * Throws when there is nothing to undo, so callers check canUndo first.
	 */
	void undo() throws CannotUndoException;

	/**
	 * Throws when there is nothing to redo, so callers check canRedo first.
	 */
	void redo() throws CannotRedoException;
}
