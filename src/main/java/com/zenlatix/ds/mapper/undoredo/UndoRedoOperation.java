/*
 * One reversible step that a transaction replays: undo reverses it and redo applies it again.
 */
package com.zenlatix.ds.mapper.undoredo;

public interface UndoRedoOperation {

	public abstract void undo();

	public abstract void redo();
}
