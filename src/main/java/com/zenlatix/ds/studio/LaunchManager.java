package com.zenlatix.ds.studio;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;

/**
 * Starts the Studio's tools and shows their internal frames on the Studio desktop.
 * <p>
 * The location type of the show methods is 0 to let the desktop place the frame (cascading
 * frames of the same kind) and 1 to center it on its owner frame.
 */
public interface LaunchManager {

    /**
     * Starts the tool registered under a key.
     *
     * @param toolKey    the tool's key (e.g. "Explorer", "DSFileChooser")
     * @param userObject the object handed to the tool, or null
     */
    void launch(String toolKey, Object userObject);

    /**
     * @return the selected internal frame of the desktop, or null
     */
    DataSpiderInternalFrame getCurrentInternalFrame();

    /**
     * Shows a frame as a window of the desktop.
     *
     * @param frame the frame
     */
    void showInternalFrame(DataSpiderInternalFrame frame);

    /**
     * Shows a frame as a window of the desktop.
     *
     * @param frame        the frame
     * @param locationType where to put it
     */
    void showInternalFrame(DataSpiderInternalFrame frame, int locationType);

    /**
     * Shows a frame as a window of the desktop, or brings forward the window of the same kind
     * that is already open.
     *
     * @param frame the frame
     */
    void showSingleInternalFrame(DataSpiderInternalFrame frame);

    /**
     * Shows a frame as a window of the desktop, or brings forward the window of the same kind
     * that is already open.
     *
     * @param frame        the frame
     * @param locationType where to put it
     */
    void showSingleInternalFrame(DataSpiderInternalFrame frame, int locationType);

    /**
     * Shows a frame as a dialog of the desktop (no task bar button).
     *
     * @param frame the frame
     */
    void showInternalDialog(DataSpiderInternalFrame frame);

    /**
     * Shows a frame as a dialog of the desktop (no task bar button).
     *
     * @param frame        the frame
     * @param locationType where to put it
     */
    void showInternalDialog(DataSpiderInternalFrame frame, int locationType);
}
