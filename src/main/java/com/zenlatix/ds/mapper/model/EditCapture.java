package com.zenlatix.ds.mapper.model;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

class EditCapture implements UndoableEditListener {

	/**
	 * The last captured undoable edit.
	 */
	private UndoableEdit edit;

	/**
	 * Informs receiver that an undoable edit has happened.
	 */
	public void undoableEditHappened(final UndoableEditEvent e) {
		// Only the most recent edit is kept; each event overwrites the previous one.
		edit = e.getEdit();
	}

	/**
	 * @return the UndoableEdit.
	 */
	public UndoableEdit getEdit() {
		return edit;
	}
};
