/*
 * Opens a DataSpiderFileChooser, handed over as the launcher's user object, inside a dialog-style
 * internal frame whose title comes from Messages.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class DataSpiderFileChooserLauncher extends AbstractLauncher {
    public DataSpiderFileChooserLauncher(
        StudioManager studioManager,
        LaunchManager launchManager,
        StudioContext context) {
        super(Messages.getString("open.dialog.title.text"), studioManager, launchManager, context);
    }

    /*
     * (non-Javadoc)
     * @see com.zenlatix.ds.studio.AbstractLauncher#createInternalFrame()
     */
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        DataSpiderFileChooser chooser = (DataSpiderFileChooser)this.getUserObject();
        // The chooser builds its own frame, relative to the launch manager's current internal
        // frame.
        DataSpiderInternalFrame frame = chooser.createDialogInternalFrame(this.getLaunchManager().getCurrentInternalFrame());
        this.setWindowLocationType(1);
        this.setDialog(true);
        // Besides the dialog flags set above, the frame is marked with the
        // isResizablePropertyInvalid client property.
        frame.putClientProperty("isResizablePropertyInvalid", Boolean.TRUE);
        return frame;
    }
}
