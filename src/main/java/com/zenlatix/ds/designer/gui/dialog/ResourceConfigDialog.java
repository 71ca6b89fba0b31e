package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

import javax.swing.event.EventListenerList;

/**
 * Dialog for configuring resource definition.
 *
 */
public abstract class ResourceConfigDialog extends BasicWizardDialogPane {

    /**
     * Each dialog has its own list, so listeners on one dialog never receive another dialog's
     * events.
     */
    private final EventListenerList listenerList = new EventListenerList();

    /**
     * gets resource name.
     * @return resource name
     */
    public abstract String getResourceName();

    /**
     * Adds a ResourceConfigDialogListener to the listener list.
     * @param l the listener to be added
     */
    public void addResourceConfigDialogListener(final ResourceConfigDialogListener l) {
        this.listenerList.add(ResourceConfigDialogListener.class, l);
    }

    /**
     * Removes a ResourceConfigDialogListener from the listener list.
     * @param l the listener to be removed
     */
    public void removeResourceConfigDialogListener(final ResourceConfigDialogListener l) {
        this.listenerList.remove(ResourceConfigDialogListener.class, l);
    }

    /**
     * fires "finishing" event to listeners.
     */
    protected void fireFinishing() {
        // The listeners are copied into an array first, so a listener that removes itself during
        // finishing does not upset this loop.
        final ResourceConfigDialogListener[] listeners = 
            this.listenerList.getListeners(ResourceConfigDialogListener.class);

        // Listeners are called in the order getListeners returns; an exception from one stops the
        // rest.
        for (ResourceConfigDialogListener l : listeners) {
            l.finishing();
        }
    }
}
