package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.mapper.undoredo.UndoRedoManager;
import com.zenlatix.ds.mapper.undoredo.UndoRedoOperation;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

/**
 * This is the compound edit provider for whole mapping.
 * This enables undo and redo even if the swing component does
 * not provide UndoableEdit.
 */
final class MapperEdit extends CompoundEdit implements UndoableEditListener {

	private IMediator mediator;

	MapperEdit(final IMediator mediator) {
		super();

		this.mediator = mediator;

		// Added first, so during undo, which runs in reverse, this edit runs last and refreshes
		// the view after all others are undone.
		addEdit(new AbstractUndoableEdit() {
			public void undo() throws CannotUndoException {
				super.undo();
				mediator.updateUndoRedoAction();
				mediator.run();
				mediator.repaint();
			}
		});
	}

	public void undoableEditHappened(UndoableEditEvent e) {
		addEdit(e.getEdit());
	}

	/**
	 * Refreshes once now, then appends a redo-time refresh that runs last because redo goes in
	 * forward order.
	 */
	public void end() {
		updateAtEnd();

		// add UndoableEdit that refreshes the view after redo
		addEdit(new AbstractUndoableEdit() {
			public void redo() throws CannotUndoException {
				super.redo();
				updateAtEnd();
			}
		});
		// Must close before being pushed; a CompoundEdit cannot undo or redo while still in
		// progress.
		super.end();

		// Create UndoableEdit and push it to UndoRedoManager
		UndoRedoOperation operation =  new UndoRedoOperation() {
			public void undo() { MapperEdit.this.undo(); }
			public void redo() { MapperEdit.this.redo(); }
		};
		UndoRedoManager.getInstance().pushToTemporaryTransaction(operation);
		mediator.saveTransaction();
	}

	private void updateAtEnd() {
		mediator.updateUndoRedoAction();
		mediator.run();
		mediator.repaint();
	}
}
