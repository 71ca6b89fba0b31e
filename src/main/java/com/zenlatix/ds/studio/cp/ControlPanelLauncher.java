/*
 * Starts the control panel as a single-window launch with its title and icons, skips the server
 * connection check, builds a ControlPanel frame when a window is needed, and reports the control
 * panel help content id.
 */
package com.zenlatix.ds.studio.cp;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class ControlPanelLauncher extends SingleWindowLauncher {

    public ControlPanelLauncher(final StudioManager studioManager, final LaunchManager launchManager,
            final StudioContext context) {
        super(Messages.getString("controlpanel.title"), studioManager, launchManager, context);
        setIcon(IconManager.getControlPanelIcon());
        setSmallIcon(IconManager.getControlPanelSmallIcon());
        // The control panel is opened without first checking the server connection.
        setCheckServerConnection(false);
    }

    /**
     * Each call builds a new ControlPanel from the launcher's studio manager.
     */
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        return new ControlPanel(getStudioManager());
    }

    public String getHelpContentId() {
        return "studio.control_panel";
    }
}
