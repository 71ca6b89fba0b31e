package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The common super class for launchers that runs a dialog.
 * 
 */
public abstract class DialogLauncher extends AbstractLauncher {

    /**
     * Constructs a new instance with the specified arguments.
     * 
     * @param title
     *            the title of this launcher
     * 
     * @param studioManager
     *            the manager of studio
     * @param launchManager
     *            the launch manager
     * @param studioContext
     *            the studio context
     */
    protected DialogLauncher(String title, StudioManager studioManager, LaunchManager launchManager,
            StudioContext studioContext) {
        super(title, studioManager, launchManager, studioContext);
    }

    /**
     * This method to create a dialog is called every time this launcher is
     * launched. The dialog is executed only once.
     * 
     * @return the created dialog
     * @throws Exception
     *             if creation process is unsuccessful
     */
    protected abstract JDialog createDialog() throws Exception;

    /**
     * @see com.zenlatix.ds.studio.AbstractLauncher#run()
     */
    public void run() {
        JDialog dialog;
        try {
            // A new dialog is created on each launch.
            dialog = createDialog();
        } catch (Exception e) {
            // Any failure in creation is shown to the user in an error dialog, and the launch is
            // abandoned.
            new ErrorDialog((Frame) null, Messages.getString("err.title.init"), Messages
                    .getString("err.msg.init", getTitle()), e, true).setVisible(true);
            return;
        }
        Assert.notNull(dialog, "Dialog");
        dialog.setVisible(true);
        // This runs only after setVisible returns, which waits for a modal dialog to close but
        // returns at once for a modeless one.
        clearUserObject();
    }

    /**
     * @see com.zenlatix.ds.studio.AbstractLauncher#createInternalFrame()
     */
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        // Dialog launchers never open an internal frame.
        throw new UnsupportedOperationException("createInternalFrame() is not supported.");
    }

}
