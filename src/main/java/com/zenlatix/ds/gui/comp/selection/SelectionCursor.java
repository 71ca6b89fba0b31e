/*
 * Holds a fixed reference to a base point. The no-argument form uses a new Point at the origin.
 */
package com.zenlatix.ds.gui.comp.selection;

import java.awt.Point;

public class SelectionCursor {
    private final Point baseLocation;
    public SelectionCursor() {
        this(new Point());
    }
    public SelectionCursor(Point baseLocation) {
        this.baseLocation = baseLocation;
    }
    public Point getBaseLocation() {
        return baseLocation;
    }
}
