/*
 * Swing helpers that recursively enable or disable a whole component tree, greying out labels,
 * text fields and lists, and that centre a component on the screen.
 */
package com.zenlatix.ds.mapper.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

public class ComponentUtil {
    /**
     * Read once from a fresh JList so that a re-enabled list gets its default selection colour
     * back.
     */
    private static final Color DEFAULT_JLIST_BACKGROUND = new JList<String>()
            .getSelectionBackground();

    public static void setEnabled(Component component, boolean enabled) {
        if (component == null) {
            throw new IllegalArgumentException("component is null.");
        }

        component.setEnabled(enabled);
        if (component instanceof JLabel) {
            ((JLabel) component).setForeground(enabled ? Color.black : Color.gray);
        } else if (component instanceof JTextField) {
            ((JTextField) component).setBackground(enabled ? Color.white
                : SystemColor.control);
        } else if (component instanceof JList) {
            ((JList<?>) component).setBackground(enabled ? Color.white : SystemColor.control);
            ((JList<?>) component)
                .setSelectionBackground(enabled ? DEFAULT_JLIST_BACKGROUND
                    : SystemColor.control);
        } else if (!(component instanceof Container)) {
            // Plain AWT leaves have no children to visit, while every Swing component is a
            // Container, so labels, fields and lists still go on to the loop.
            return;
        }
        Component[] children = ((Container) component).getComponents();
        for (int i = 0, len = children.length; i < len; i++) {
            setEnabled(children[i], enabled);
        }
    }

    public static void toCenter(Component component){
        Dimension d = component.getToolkit().getScreenSize();
        // Uses the component's current size: for example, a 400x300 window on a 1920x1080 screen
        // moves to (760, 390).
        component.setLocation(new Point(d.width / 2 - component.getWidth()
            / 2, d.height / 2 - component.getHeight() / 2));
    }
}
