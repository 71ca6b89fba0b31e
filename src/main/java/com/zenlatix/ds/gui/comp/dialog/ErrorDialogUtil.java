/*
 * Shows an ErrorDialog for a component owner and adds the stack-trace details button only when a
 * throwable is passed.
 */
package com.zenlatix.ds.gui.comp.dialog;

import java.awt.Component;

public class ErrorDialogUtil {

    public static void showDialog(Component owner, String title, String msg) {
        new ErrorDialog(owner, title, msg, null, false).setVisible(true);
    }

    public static void showDialog(Component owner, String title, String msg, Throwable e) {
        new ErrorDialog(owner, title, msg, e, true).setVisible(true);
    }
}
