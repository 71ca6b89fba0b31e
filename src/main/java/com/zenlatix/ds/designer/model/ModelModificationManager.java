/*
 * Defines how model changes are tracked for undo and redo. Callers bracket each change with start
 * and end notifications for a target, the recorded operations are exposed through
 * getOperationHistoryList, and the flags report whether undo or redo is possible or running.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.designer.UndoRedoListenerContainer;

/**
 * model modification history
 * 
 * modify, create, delete, insert
 * 
 *
 */
public interface ModelModificationManager {

    public void notifyModelModificationStart(final Object target);

    public void notifyModelModificationEnd(final Object target);

    public OperationHistoryList getOperationHistoryList();

    public boolean isUndoEnabled();

    public boolean isRedoEnabled();

    public void undo() throws Exception;

    public void redo() throws Exception;

    public boolean isProcessingUndo();

    public boolean isProcessingRedo();

    public boolean isProcessingUndoRedo();

    UndoRedoListenerContainer getUndoRedoListenerContainer();

}
