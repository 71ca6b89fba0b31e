/*
 * Reports problems to the user either as a log warning or as an error dialog. Warnings go to the
 * package's shared gui log unless the handler was built with showWarningDialog true, while errors
 * always open a dialog. Overloads that take only an operation build a title and a message by
 * filling the operation into localized message patterns. Every dialog goes through
 * showErrorDialog, which moves onto the Swing event thread when needed and passes the owner, the
 * text and the optional throwable to ErrorDialogUtil.
 */
package com.zenlatix.ds.gui.comp.dialog;

import com.zenlatix.ds.client.common.ExceptionHandler;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

public class DialogExceptionHandler implements ExceptionHandler {
    
    /**
     * Parent for every dialog shown by this handler; it is null when the no-argument constructor
     * is used.
     */
    private final Component owner;
    private final boolean showWarningDialog;
    
    public DialogExceptionHandler() {
        this(null, false);
    }
    
    public DialogExceptionHandler(Component owner) {
        this(owner, false);
    }
    
    public DialogExceptionHandler(Component owner, boolean showWarningDialog) {
        this.owner = owner;
        this.showWarningDialog = showWarningDialog;
    }
    
    public void warn(String title, String msg, Throwable t) {
        if(showWarningDialog) {
            showErrorDialog(title, msg, t);
        } else {
            // The title and the message are joined with a colon into one log line.
            Res.gui().warn(title + ":" + msg, t);
        }
    }
    
    public void warn(String title, String msg) {
        if(showWarningDialog) {
            showErrorDialog(title, msg, null);
        } else {
            Res.gui().warn(title + ":" + msg);
        }
    }
    
    public void warn(String operation, Throwable t) {
        if(showWarningDialog) {
            showErrorDialog(toErrorTitle(operation), toErrorMessage(operation), t);
        } else {
            Res.gui().warn(toErrorMessage(operation), t);
        }
    }
    
    public void warn(String operation) {
        if(showWarningDialog) {
            showErrorDialog(toErrorTitle(operation), toErrorMessage(operation), null);
        } else {
            Res.gui().warn(toErrorMessage(operation));
        }
    }
    
    public void error(String title, String msg, Throwable t) {
        showErrorDialog(title, msg, t);
    }
    
    public void error(String title, String msg) {
        showErrorDialog(title, msg, null);
    }
    
    public void error(String operation, Throwable t) {
        showErrorDialog(toErrorTitle(operation), toErrorMessage(operation), t);
    }
    
    public void error(String operation) {
        showErrorDialog(toErrorTitle(operation), toErrorMessage(operation), null);
    }
    
    /**
     * The operation fills the pattern's first placeholder through MessageFormat, so a pattern
     * without a placeholder yields the same text for any operation.
     */
    private static String toErrorTitle(String operation) {
        return MessageFormat.format(Messages.getString("DialogExceptionHandler.Error.Title"), operation);
    }
    
    private static String toErrorMessage(String operation) {
        return MessageFormat.format(Messages.getString("DialogExceptionHandler.Error.Message"), operation);
    }
    
    private void showErrorDialog(final String title, final String msg, final Throwable t) {
        // When called from another thread, the dialog is queued with invokeLater, so this method
        // returns before the dialog appears.
        if (SwingUtilities.isEventDispatchThread()) {  // EventQueueスレッドで表示
            showActualErrorDialog(owner, title, msg, t);
        } else {  // 一般スレッドで表示
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    showActualErrorDialog(owner, title, msg, t);
                }
            });
        }
    }
    
    private void showActualErrorDialog(Component owner, String title, String msg, Throwable t) {
        // A throwable selects the overload that adds a details button.
        if (t != null) {
            ErrorDialogUtil.showDialog(owner, title, msg, t);
        } else {
            ErrorDialogUtil.showDialog(owner, title, msg);
        }
    }
}
