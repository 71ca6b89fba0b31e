/*
 * Shows a confirmation dialog that names an application logger. When the user submits, it asks the
 * LoggingManager to undefine that logger. preSubmit records the outcome as SUCCEEDED or FAILED in
 * retValue, and handleUserInput hands that value back as the dialog's result. A failure also pops
 * up an error dialog before returning.
 */
package com.zenlatix.ds.studio.cp.applog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

class DeleteLoggerConfDialog extends XSimpleInputDialog {
    static Integer SUCCEEDED = Integer.valueOf(1);

    static Integer FAILED = Integer.valueOf(-1);

    private final LoggingManager loggingMgr;

    private final String appLoggerName;

    /**
     * Stays null until delete has run, so handleUserInput returns null if it is called before any
     * submit.
     */
    private Integer retValue;
    
	DeleteLoggerConfDialog(Component owner, LoggingManager loggingManager,
			final String appLoggerName) {
		super(owner, Messages.getString("delete.dialog.title"));
		Assert.notNull(loggingManager, "LoggingManager");
		Assert.notNull(appLoggerName, "Global Data Resource Name");

		this.loggingMgr = loggingManager;
		this.appLoggerName = appLoggerName;

		initGUI();
	}

    protected Object handleUserInput() {
        return retValue;
    }

    protected void preSubmit() {
        delete();
    }

    /******************** Private methods *********************/

    private void initGUI() {
        String message = Messages.getString(
            "delete.dialog.msg", appLoggerName);
        JLabel label = new JLabel(message, 
            IconManager.getImage("icon.delete"), JLabel.TRAILING);

        getCenterPanel().setBorder(new EmptyBorder(10, 10, 10, 10));
        getCenterPanel().setLayout(new BorderLayout());
        getCenterPanel().add(label);

        this.pack();
        this.setResizable(false);
    }
    
    private void delete() {
        try {
            loggingMgr.undefineLogger(appLoggerName);
        } catch (Exception e) {
            new ErrorDialog(
                (Frame)null, 
                Messages.getString("delete.error.title"),
                Messages.getString("delete.error.msg"),
                e, true).setVisible(true);
            // Returning here skips the SUCCEEDED assignment below, so a failed undefine is
            // reported as FAILED.
            retValue = FAILED;
            return;
        }

        retValue = SUCCEEDED;
    }

}
