package com.zenlatix.ds.studio;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The part of the task bar that holds one {@link WindowButton} per open window, left to right in
 * opening order.
 */
@SuppressWarnings("serial")
class WindowBar extends JPanel {

    WindowBar() {
        // Buttons sit left-aligned, 2 pixels apart, with no vertical gap.
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        setOpaque(false);
    }
}
