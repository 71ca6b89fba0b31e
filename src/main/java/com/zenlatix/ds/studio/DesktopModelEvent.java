package com.zenlatix.ds.studio;

import java.util.EventObject;

/**
 * A change of a {@link DesktopModel} concerning one icon.
 */
class DesktopModelEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * @param iconModel the model of the icon concerned (the event's source)
     */
    DesktopModelEvent(DesktopIconModel iconModel) {
        // A null icon model is refused by EventObject with IllegalArgumentException, so one is
        // always set.
        super(iconModel);
    }

    /**
     * @return the model of the icon concerned
     */
    DesktopIconModel getIconModel() {
        return (DesktopIconModel) getSource();
    }
}
