package com.zenlatix.ds.designer.gui.dialog;

import java.util.EventListener;

/**
 * Listener for ResourceConfigDialog.
 *
 */
public interface ResourceConfigDialogListener extends EventListener {

    /**
     * "finishing" event.
     */
    void finishing();
}
