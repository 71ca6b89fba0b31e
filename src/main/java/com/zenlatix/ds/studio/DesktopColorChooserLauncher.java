/*
 * Creates the DesktopColorChooser frame for the Desktop held as this launcher's user object. The
 * cast requires that object to be a Desktop, and a null one is rejected by the chooser's
 * constructor.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;

/**
 * Launches a <code>DesktopColorChooser</code> for the desktop given as
 * the user object.
 */
public class DesktopColorChooserLauncher extends SingleWindowLauncher {

    public DesktopColorChooserLauncher(final StudioManager studioManager,
                                       final LaunchManager launchManager,
                                       final StudioContext context) {
        // Uses the same message key as the chooser frame's own title.
        super(Messages.getString("title.desktop.color.chooser"), studioManager, launchManager, context);
    }

    @Override
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        final Desktop desktop = (Desktop) getUserObject();
        return new DesktopColorChooser(getStudioManager(), desktop);
    }

}
