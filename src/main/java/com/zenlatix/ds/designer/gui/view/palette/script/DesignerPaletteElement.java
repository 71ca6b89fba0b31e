/*
 * Swing drag source for palette entries. It starts a move drag only for left-button gestures. The
 * payload is an inner transferable registered with DraggingObjectPool that offers exactly one
 * class flavor, fixed at construction. When asked for that flavor it yields this element's
 * PaletteItem model.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.view.palette.PaletteElement;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItem;
import com.zenlatix.ds.gui.comp.dnd.DraggingObjectModel;
import com.zenlatix.ds.gui.comp.dnd.DraggingObjectPool;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.event.InputEvent;

public class DesignerPaletteElement
        extends PaletteElement
{

    /**
     * The one flavor that PaletteSelection advertises and accepts. The constructor rejects null
     * through Assert.
     */
    private final Class classFlavor;

    public DesignerPaletteElement(PaletteItem model, Class classFlavor)
    {
        super(model);
        Assert.notNull(classFlavor, "ClassFlavor");
        this.classFlavor = classFlavor;
    }

    protected void dragged(DragGestureEvent e)
    {
        InputEvent ie = e.getTriggerEvent();
        // only drags with the left mouse button start a transfer
        if ((ie.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK) {
            return;
        }
        DragSource dragSource = e.getDragSource();
        // The object handed to startDrag is whatever DraggingObjectPool.set returns for a new
        // PaletteSelection. No drag image is passed, because the listener argument is null.
        dragSource.startDrag(
                e,
                DragSource.DefaultMoveDrop,
                DraggingObjectPool.set(new PaletteSelection()),
                null);
    }

    private class PaletteSelection
            extends DraggingObjectModel
    {

        public PaletteSelection()
        {
            super(new Class[] { classFlavor });
        }

        /**
         * The parameter hides the outer field, so the comparison names the outer one explicitly.
         * It compares by identity. Any other class throws IllegalStateException instead of
         * returning null.
         */
        public Object getTransferData(Class classFlavor)
        {
            if (classFlavor == DesignerPaletteElement.this.classFlavor) {
                return DesignerPaletteElement.this.getModel();
            }
            throw new IllegalStateException("should not reach here");
        }
    }

}
