/*
 * Opens a file with the platform desktop handler and logs a localized warning when opening fails.
 */
package com.zenlatix.ds.designer.gui.dialog;

import java.awt.Desktop;
import java.io.File;

class DesktopUtil {

    static void open(File file) {
        try {
            Desktop.getDesktop().open(file);

        } catch (Exception e) {
            Res.designer()
                    .warn(Messages.getString(
                            "DesktopUtil.OpenBrowserError.Message"),
                            e);
        }
    }
}
