/*
 * Launches a MountWizard as a dialog-style internal frame. createInternalFrame takes the wizard
 * from the launcher's user object, which must therefore be a MountWizard. The wizard builds its
 * frame with the launch manager's current internal frame as owner, and the launcher then sets the
 * window location type and marks the window as a dialog.
 */
package com.zenlatix.ds.studio.cp.mount;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class MountWizardLauncher extends AbstractLauncher {

    public MountWizardLauncher(StudioManager studioManager,
            LaunchManager launchManager, StudioContext context) {
        super(Messages.getString("mount.title"), studioManager, launchManager,
                context);
    }

    @Override
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        MountWizard wizard = (MountWizard)getUserObject();
        DataSpiderInternalFrame frame = wizard.createDialogInternalFrame(
                getLaunchManager().getCurrentInternalFrame());

        setWindowLocationType(1);
        setDialog(true);

        return frame;
    }

}
