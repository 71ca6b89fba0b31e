/*
 * Interface for components that expose a settable preferred size used for resizing.
 */
package com.zenlatix.ds.gui.comp;

import java.awt.Dimension;

public interface ResizeSupport {

    void setResizablePreferredSize(Dimension preferredSize);

    Dimension getResizablePreferredSize();
}
