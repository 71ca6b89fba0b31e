/*
 * Wraps a fixed, non-floating JToolBar that shows icon-only buttons, and reports no toolbar at all
 * until at least one action has been added.
 */
package com.zenlatix.ds.designer.gui.view;

import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

public final class ViewerToolBar {

    /**
     * Set only by add; addSeparator leaves it unchanged, so a bar holding only separators still
     * counts as empty.
     */
    private boolean edited;

    private final JToolBar toolBar = new JToolBar();

    ViewerToolBar() {
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorder(new EmptyBorder(0, 0, 0, 16));
    }

    public void add(ViewerAction action) {
        edited = true;

        JButton button = new JButton(action);
        // The text is cleared after construction so that the button shows only the action's icon.
        button.setText(null);
        toolBar.add(button);
    }

    public void addSeparator() {
        toolBar.addSeparator();
    }

    /**
     * Returns null while no action has been added.
     */
    JToolBar getToolBar() {
        if (edited) {
            return toolBar;
        } else {
            return null;
        }
    }

}
