package com.zenlatix.ds.studio;

import java.util.EventObject;

/**
 * A change of a {@link DesktopIconModel}.
 */
class DesktopIconModelEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * @param model the changed model (the event's source)
     */
    DesktopIconModelEvent(DesktopIconModel model) {
        // EventObject throws IllegalArgumentException for a null source, so model must not be
        // null.
        super(model);
    }

    /**
     * @return the changed model
     */
    DesktopIconModel getModel() {
        return (DesktopIconModel) getSource();
    }
}
