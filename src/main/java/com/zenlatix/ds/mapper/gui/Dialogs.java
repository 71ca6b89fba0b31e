/*
 * Gathers the mapper's user messages into static helpers. Error and warning texts go through
 * ErrorDialogUtil with the owner as given. Yes/no confirmations go through JOptionPane, parented
 * to the owner's enclosing window. Each title and message, except those of showErrorDialog, is
 * looked up in Res by a LocalKeys constant, with a file path or an exception message filled in
 * where one is passed. The confirmation helpers return JOptionPane's option code, and the caller
 * compares it.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The class is package-private, so only classes in this GUI package can call these helpers.
 */
class Dialogs
{

    /**
     * Shows the specified file doesn't exist.
     */
    static void showFileDoesntExist(Component owner, String filePath)
    {
        ErrorDialogUtil.showDialog(
                owner, Res.getString(LocalKeys.ERROR_FILE_CANNOT_READ_TITLE), Res.getString(
                        LocalKeys.ERROR_FILE_DESNTEXISTS, filePath));
    }

    /**
     * Unlike the other file errors, this one uses the general warning title and passes no
     * exception.
     */
    static void showFileIsDirectoryDialog(Component owner, String filePath)
    {
        ErrorDialogUtil.showDialog(
                owner, Res.getString(LocalKeys.WARN_TITLE), Res.getString(
                        LocalKeys.ERROR_FILE_ISDIRECTORY, filePath));
    }

    /**
     * The exception goes along with the message, so the error dialog has its details to show.
     */
    static void showFileIsInvalid(Component owner, Exception e, String filePath)
    {
        ErrorDialogUtil.showDialog(
                owner, Res.getString(LocalKeys.ERROR_FILE_CANNOT_READ_TITLE), Res.getString(
                        LocalKeys.ERROR_FILE_INVALID, filePath), e);
    }

    static void showCannotSaveFile(Component owner, Exception e, String filePath)
    {
        ErrorDialogUtil.showDialog(
                owner, Res.getString(LocalKeys.ERROR_FILE_CANNOT_SAVE_TITLE), Res.getString(
                        LocalKeys.ERROR_FILE_CANNOT_SAVE, filePath), e);
    }

    /**
     * Returns JOptionPane.YES_OPTION (0) or NO_OPTION (1), or CLOSED_OPTION (-1) when the dialog
     * is closed without a choice. Closing is therefore neither yes nor no, and a test for "not NO"
     * would treat it as yes.
     */
    static int showLogicDeleteConfirmDialog(Component owner)
    {
        return JOptionPane.showConfirmDialog(
                getBaseComponent(owner), Res.getString(LocalKeys.CONFIRM_DELETELOGIC), Res
                        .getString(LocalKeys.CONFIRM_DELETELOGIC_TITLE), JOptionPane.YES_NO_OPTION);
    }

    static int showLinkDeleteConfirmDialog(Component owner)
    {
        return JOptionPane.showConfirmDialog(
                getBaseComponent(owner), Res.getString(LocalKeys.CONFIRM_DELETELINK), Res
                        .getString(LocalKeys.CONFIRM_DELETELINK_TITLE), JOptionPane.YES_NO_OPTION);
    }

    static int showLinkedTreeDeleteConfirmDialog(Component owner)
    {
        return JOptionPane.showConfirmDialog(
                getBaseComponent(owner), Res
                        .getString(LocalKeys.CONFIRM_DELETENODEWITHMAPPING), Res
                        .getString(LocalKeys.CONFIRM_DELETENODEWITHMAPPING_TITLE),
                JOptionPane.YES_NO_OPTION);
    }

    static int showTreeDeleteConfirmDialog(Component owner)
    {
        return JOptionPane.showConfirmDialog(
                getBaseComponent(owner), Res.getString(LocalKeys.CONFIRM_DELETENODE), Res
                        .getString(LocalKeys.CONFIRM_DELETENODE_TITLE), JOptionPane.YES_NO_OPTION);
    }

    /**
     * With enableCancelOption false, only YES, NO or CLOSED can come back. With it true,
     * CANCEL_OPTION (2) can also come back, and a caller that allows cancel has to handle that
     * value as well.
     */
    static int showSaveUpdatedMMAPConfirmDialog(Component owner, boolean enableCancelOption)
    {
        return JOptionPane.showConfirmDialog(
                getBaseComponent(owner),
                Res.getString(LocalKeys.CONFIRM_SAVEMAPPING),
                Res.getString(LocalKeys.CONFIRM_SAVEMAPPING_TITLE),
                enableCancelOption ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION);
    }

    static int showOverwriteMMAPConfirmDialog(Component owner)
    {
        return JOptionPane.showConfirmDialog(
                getBaseComponent(owner), Res.getString(LocalKeys.CONFIRM_OVERWRITE), Res
                        .getString(LocalKeys.CONFIRM_OVERWRITE_TITLE), JOptionPane.YES_NO_OPTION);
    }

    /**
     * The exception's own message is placed into the localized text, and the exception itself is
     * also passed along for its details.
     */
    static void showExecutionTestFailedDialog(Component owner, Exception e)
    {
        ErrorDialogUtil.showDialog(
                owner, Res.getString(LocalKeys.ERROR_TITLE), Res.getString(
                        LocalKeys.ERROR_EXECUTION, e.getMessage()), e);
    }

    static void showInputFileNotSpecifiedDialog(Component owner)
    {
        ErrorDialogUtil.showDialog(
                owner, Res.getString(LocalKeys.WARN_TITLE), Res
                        .getString(LocalKeys.ERROR_INPUTFILE_NOTSPECIFIED));
    }

    static void showOutputFileNotSpecifiedDialog(Component owner)
    {
        ErrorDialogUtil.showDialog(
                owner, Res.getString(LocalKeys.WARN_TITLE), Res
                        .getString(LocalKeys.ERROR_OUTPUTFILE_NOTSPECIFIED));
    }

    static void showSameFileIsSpecifiedDialog(Component owner)
    {
        ErrorDialogUtil.showDialog(
                owner, Res.getString(LocalKeys.WARN_TITLE), Res
                        .getString(LocalKeys.ERROR_SAMEFILE_SPECIFIED));
    }

    static void showTempFileCreationFailedDialog(Component owner, Exception e)
    {
        ErrorDialogUtil.showDialog(
                owner, Res.getString(LocalKeys.ERROR_TITLE), Res
                        .getString(LocalKeys.ERROR_TEMPFILE), e);
    }

    static void showLaunchViewerFailedDialog(Component owner, Exception e)
    {
        ErrorDialogUtil.showDialog(
                owner, Res.getString(LocalKeys.ERROR_TITLE), Res
                        .getString(LocalKeys.ERROR_LAUNCH), e);
    }

    /**
     * Title and message are shown exactly as given, with no Res lookup, so the caller supplies the
     * final display text.
     */
    static void showErrorDialog(Component owner, String title, String message)
    {
        ErrorDialogUtil.showDialog(owner, title, message);
    }

    static int showOptionDialog(Component owner)
    {
        return JOptionPane.showConfirmDialog(
                getBaseComponent(owner), Res.getString(LocalKeys.OPTION_CONTENT), Res
                        .getString(LocalKeys.OPTION_TITLE), JOptionPane.YES_NO_OPTION);
    }

    /**
     * @return the window or dialog containing the owner, or null if there is none.
     */
    private static Component getBaseComponent(Component owner)
    {
        Component comp = null;
        // Finds the nearest Window ancestor of owner. A null owner, or one that is inside no
        // window, gives null, and JOptionPane then uses its default frame as the parent.
        comp = SwingUtilities.getAncestorOfClass(Window.class, owner);
        if (comp == null)
        {
            comp = SwingUtilities.getAncestorOfClass(Dialog.class, owner);
        }
        return comp;
    }
}
