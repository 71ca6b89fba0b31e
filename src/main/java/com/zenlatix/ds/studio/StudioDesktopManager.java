package com.zenlatix.ds.studio;

import java.beans.PropertyVetoException;

import javax.swing.DefaultDesktopManager;
import javax.swing.JInternalFrame;

/**
 * The desktop manager of the Studio's desktop. Minimized windows are reached through their
 * buttons on the task bar, so minimizing hides a window instead of putting an icon on the
 * desktop (which holds the tools' icons), and restoring shows and selects it again.
 */
@SuppressWarnings("serial")
class StudioDesktopManager extends DefaultDesktopManager {

    @Override
    public void iconifyFrame(JInternalFrame f) {
        f.setVisible(false);
        try {
            // A veto leaves the hidden frame selected. It is only logged at debug level, so
            // minimizing itself never fails.
            f.setSelected(false);
        } catch (PropertyVetoException e) {
            Res.studio().debug("Failed to deselect a minimized window.", e);
        }
    }

    @Override
    public void deiconifyFrame(JInternalFrame f) {
        f.setVisible(true);
        // The frame is raised before it is selected, so it comes to the top even if the selection
        // is vetoed.
        f.toFront();
        try {
            f.setSelected(true);
        } catch (PropertyVetoException e) {
            Res.studio().debug("Failed to select a restored window.", e);
        }
    }
}
