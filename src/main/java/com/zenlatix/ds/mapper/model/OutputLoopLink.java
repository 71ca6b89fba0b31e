/*
 * Keeps at most one outgoing loop link for a source icon, held in a LinkField named outputLink.
 * setLoopLink returns the existing link when it already targets the given icon; otherwise it
 * disposes the current link and then builds a new Link in the icon's container layer. Each change
 * is captured through an EditCapture and fired from the icon as an undoable edit. The other
 * methods read, set, clear or dispose the field value.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.mapper.model.field.LinkField;

/**
 * Manages output loop links of mapper icon.
 */
final class OutputLoopLink {
    private IMapperIcon supported;

    /**
     * Holds the single loop link, or null when there is none; removeOutputLoopLink sets it back to
     * null.
     */
    private LinkField outputLink = new LinkField("outputLink");

    OutputLoopLink(final IMapperIcon sourceIcon) {
        this.supported = sourceIcon;

    }

    /**
     * set the new loop relation
     */
    Link setLoopLink(final IMapperIcon targetIcon) {

        // if already has loop link with the target
        if (getOutputLoopLink() != null && getOutputLoopLink().getTarget() == targetIcon) return getOutputLoopLink();
        // dispose current link
        if (getOutputLoopLink() != null) {
            // The capture listener is attached only while the old link is disposed, so the edit
            // fired below records that disposal alone.
            final EditCapture editCapture = new EditCapture();
            getOutputLoopLink().addUndoableEditListener(editCapture);
            try {
                getOutputLoopLink().dispose();
            } catch (final Exception e1) {
                e1.printStackTrace();
            }
            getOutputLoopLink().removeUndoableEditListener(editCapture);
            // The source icon must be a MapperContainerIcon or a MapperIcon, or the cast throws
            // ClassCastException.
            if (supported instanceof MapperContainerIcon) {
                ((MapperContainerIcon) supported).fireUndoableEditHappened(editCapture.getEdit());
            } else {
                ((MapperIcon) supported).fireUndoableEditHappened(editCapture.getEdit());
            }
        }

        // create a new link and add it to current layer
        final Link link = new Link(supported, targetIcon);
        // The new link goes into the icon's container, which must be a Layer or this cast throws
        // ClassCastException.
        Layer layer = ((Layer) supported.getContainer());
        final EditCapture editCapture = new EditCapture();
        // Attaching the listener only around addLink limits the captured edit to adding this one
        // link.
        layer.addUndoableEditListener(editCapture);
        layer.addLink(link);
        layer.removeUndoableEditListener(editCapture);
        if (supported instanceof MapperContainerIcon) {
            ((MapperContainerIcon) supported).fireUndoableEditHappened(editCapture.getEdit());
        } else {
            ((MapperIcon) supported).fireUndoableEditHappened(editCapture.getEdit());
        }
        // setLoopLink does not store the new link in outputLink itself; only setOutputLoopLink
        // does that.
        return link;
    }

    /**
     * Get the output loop link
     */
    Link getOutputLoopLink() {
        return this.outputLink.getValue();
    }

    /**
     * Set the output loop link
     */
    void setOutputLoopLink(final Link link) {
        this.outputLink.setValue(link);
    }

    /**
     * remove the output loop link
     */
    void removeOutputLoopLink() {
        this.outputLink.setValue(null);
    }

    /**
     * Dispose the link
     */
    void dispose() {
        // With no link present, dispose does nothing.
        if (this.outputLink.getValue() != null) {
            try {
                this.outputLink.getValue().dispose();
            } catch (final Exception e) {
                // Any failure is rethrown unchecked, with initCause keeping the original exception
                // as the cause.
                final IllegalStateException ex = new IllegalStateException("can't dispose");
                ex.initCause(e);
                throw ex;
            }
        }
    }
}
