/*
 * Keeps four shared undo/redo listener instances and attaches them to a client model and, through
 * anonymous helper listeners, to each child later added to a container model. A dispose helper
 * detaches the shared instances again when a model is disposed. isSetListeners reports whether
 * every shared instance that applies is currently registered on a model. The setters change which
 * instances later attach, remove and check calls use.
 */
package com.zenlatix.ds.designer;

import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.MoveListener;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;

import java.util.EventListener;

public class UndoRedoListenerContainer {

    /**
     * Registered only on models that are ClientContainerModel instances; every other kind of model
     * is never given it or checked for it.
     */
    private ClientContainerListener clientContainerListener;

    private DisposeListener disposeListener;

    private FieldValueChangeListener fieldValueChangeListener;

    private MoveListener moveListener;

    public UndoRedoListenerContainer() {
    }

    public UndoRedoListenerContainer(ClientContainerListener clientContainerListener, DisposeListener disposeListener,
            FieldValueChangeListener fieldValueChangeListener, MoveListener moveListener) {
        this.clientContainerListener = clientContainerListener;
        this.disposeListener = disposeListener;
        this.fieldValueChangeListener = fieldValueChangeListener;
        this.moveListener = moveListener;
    }

    /**
     * Attaches recursively, since each container gets a helper that calls this method again for
     * whatever is added to it.
     */
    public void addListenerToModel(ClientModel model) {
        // Detaches the stored instances first so a repeated call on the same model re-registers
        // them rather than stacking them.
        removeListenerToModel(model);

        if (model instanceof ClientContainerModel) {
            ((ClientContainerModel) model).addContainerListener(new ClientContainerListener() {
                // Extends the shared listeners to each newly added child, and through its own
                // helper to that child's later children.
                public void added(ClientContainerEvent event) throws Exception {
                    addListenerToModel(event.getAdded());
                }
            });
            ((ClientContainerModel) model).addContainerListener(clientContainerListener);
        }
        model.addDisposeListener(new DisposeListener() {
            // Detaches only the four stored instances from the disposed model; the anonymous
            // helpers stay registered.
            public void disposed(DisposeEvent event) throws Exception {
                removeListenerToModel(event.getDisposed());
            }
        });
        model.addDisposeListener(disposeListener);
        model.addFieldValueChangeListener(fieldValueChangeListener);
        model.addMoveListener(moveListener);
    }

    /**
     * Removes whatever instances the fields hold now, so after a setter call an instance attached
     * earlier is left in place.
     */
    public void removeListenerToModel(ClientModel model) {
        if (model instanceof ClientContainerModel) {
            ((ClientContainerModel) model).removeContainerListener(clientContainerListener);
        }
        model.removeDisposeListener(disposeListener);
        model.removeFieldValueChangeListener(fieldValueChangeListener);
        model.removeMoveListener(moveListener);
    }

    /**
     * Compares by reference, not equals, and returns false at the first listener type whose
     * instance is absent. For example, a non-container model holding the dispose, field and move
     * instances returns true, because the container check is skipped for it.
     */
    public boolean isSetListeners(ClientModel model) {
        boolean isSetFlag = false;

        if (model instanceof ClientContainerModel) {

            for (EventListener eventListener : model.getListeners(ClientContainerListener.class)) {
                if (clientContainerListener == eventListener) {
                    isSetFlag = true;
                    break;
                }
            }
            if (!isSetFlag)
                return false;
        }
        // Reset before each scan so a match for the previous listener type cannot count for this
        // one.
        isSetFlag = false;
        for (EventListener eventListener : model.getListeners(DisposeListener.class)) {
            if (disposeListener == eventListener) {
                isSetFlag = true;
                break;
            }
        }
        if (!isSetFlag)
            return false;

        isSetFlag = false;
        for (EventListener eventListener : model.getListeners(FieldValueChangeListener.class)) {
            if (fieldValueChangeListener == eventListener) {
                isSetFlag = true;
                break;
            }
        }
        if (!isSetFlag)
            return false;

        isSetFlag = false;
        for (EventListener eventListener : model.getListeners(MoveListener.class)) {
            if (moveListener == eventListener) {
                isSetFlag = true;
                break;
            }
        }
        if (!isSetFlag)
            return false;

        return true;
    }

    public ClientContainerListener getClientContainerListener() {
        return clientContainerListener;
    }

    /**
     * Affects only later attach, remove and check calls; models that already have the old instance
     * keep it.
     */
    public void setClientContainerListener(ClientContainerListener clientContainerListener) {
        this.clientContainerListener = clientContainerListener;
    }

    public DisposeListener getDisposeListener() {
        return disposeListener;
    }

    public void setDisposeListener(DisposeListener disposeListener) {
        this.disposeListener = disposeListener;
    }

    public FieldValueChangeListener getFieldValueChangeListener() {
        return fieldValueChangeListener;
    }

    public void setFieldValueChangeListener(FieldValueChangeListener fieldValueChangeListener) {
        this.fieldValueChangeListener = fieldValueChangeListener;
    }

    public MoveListener getMoveListener() {
        return moveListener;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

}
