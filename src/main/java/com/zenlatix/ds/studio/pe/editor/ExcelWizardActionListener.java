/*
 * Lets the user edit an Excel-backed setting in an external Excel Wizard. A click checks through
 * the FileManager proxy that the workbook exists, shows a modal waiting dialog and starts a
 * background thread. That thread makes a temporary directory, downloads the workbook into it,
 * writes the constraint's parameter document as parameter.xml, runs a launcher through cmd and
 * blocks until it exits. The parameter file's bytes then go to the value holder on the event
 * dispatch thread, and the temporary directory is removed. The launched Process is shared with the
 * waiting dialog so that closing the dialog can kill it.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.internal.ExcelWizardConstraint;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.dialog.JideOptionPane;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;

/**
 * Action with Excel Wizard button.
 */
class ExcelWizardActionListener implements ActionListener {

    private static final String LAUNCH_SCRIPT_NAME = "LaunchExcelWizard.jse";
    
    private static final String ADDIN_FILE_NAME = "ExcelWizard.xla";
    
    private static final String PARAMETER_FILENAME = "parameter.xml";
    
    /**
     * Computed once at class load. The system directory is split on DataSpiderSystem.SEPARATOR and
     * rejoined with File.separator. Any segment containing a space, '^' or '&' is quoted, so a
     * segment like Program Files comes out wrapped in double quotes. A trailing separator is added
     * so file names can be appended directly.
     */
    private static final String STUDIO_CLASSES_DIR = escapeFilePath(
            LocalSystem.getSystemDir(), DataSpiderSystem.SEPARATOR) +
            File.separator + "studio" + File.separator + "classes" + File.separator;
    
    private final PropertyValueHolder valueHolder;
    
    private final StudioService studioService;

    private final ExcelWizardConstraint constraint;
    
    private final JDialog dialog;
    
    /**
     * Assigned by the worker thread in launchExcelWizard and read on the event dispatch thread
     * when the waiting dialog is closed. It stays null until the first launch.
     */
    private Process launchProcess;

    ExcelWizardActionListener(PropertyValueHolder valueHolder, StudioService studioService, 
            Frame internalFrame) throws Exception{
        
        this.valueHolder = valueHolder;
        this.studioService = studioService;
        // The constraint must be an ExcelWizardConstraint; any other type makes the constructor
        // throw ClassCastException.
        this.constraint = (ExcelWizardConstraint) valueHolder.getConstraint();
        // One dialog is built per listener and is shown and hidden again on every click.
        this.dialog = new WaitingWizardOperationModalDialog(internalFrame);
    }

    /**
     * Downloads the Excel file to a temporary directory, launches Excel Wizard
     * and waits until Excel Wizard has been closed, then feeds the wizard
     * parameter back to valueHolder.
     * This methods errors are only outputted to log.
     */
    public void actionPerformed(ActionEvent e) {

        try {
            FileManager fm = studioService.getStudioContext().getShell().getProxy(FileManager.class);
            // This check runs on the event dispatch thread before the dialog appears, so a missing
            // workbook only produces an error dialog and no temporary directory is made.
            if (!fm.exists(constraint.getFilePath())) {
                studioService.showErrorMessageDialog(
                        Messages.getString("ExcelWizardLauncherFactory.error.dialog.title"),
                        Messages.getString(
                                "ExcelWizardLauncherFactory.error.dialog.msg.no.exist.file",
                                constraint.getFilePath()));
                return;
            }

            // Display the waiting for completing operations modal dialog
            setVisibleModalDialog(true);

            // First, download Excel file by FileManager.
            // Second, launch Excel Wizard by command process.
            // Third, feedback parameter to valueHolder.
            File tmpDir = new File(LocalSystem.getTmpDir(), GID.nextID());
            // getTmpFileName is applied here and in doDownload to the same remote file, so this
            // path names exactly the file the download writes. For example, a remote name a%b.xls
            // becomes a_b.xls in both places.
            String excelFilePath = tmpDir.getAbsolutePath() + File.separator
                    + getTmpFileName(fm.getFileFor(constraint.getFilePath()));
            // Returns at once after starting the worker thread. The worker logs its own errors, so
            // only setup failures reach the catch below.
            operateExcelWizard(tmpDir, excelFilePath, fm);
            
        } catch (Exception ex) {
            Res.studio().fwarn(Messages.getString(
                    "ExcelWizardLauncherFactory.fwarn.msg.failure.operation"), ex);
        }
    }

    private void operateExcelWizard(final File tmpDir,
                                    final String excelFilePath,
                                    final FileManager fmProxy) {
        // Runs in its own thread, since the modal dialog blocks the event dispatch thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // False means the directory could not be made and nothing was downloaded, so
                    // neither launch nor feedback happens. The finally block still hides the
                    // dialog.
                    if (prepareTmpFile(tmpDir, fmProxy)) {
                        // Create new parameter file to transmit parameter to Excel Wizard. 
                        File parameterFile = createParameterFile(tmpDir);
                        // Launch Excel Wizard and waiting until the closing.
                        launchExcelWizard(excelFilePath);
                        // Feedback wizard parameter
                        feedBackWizardParameter(tmpDir, parameterFile);
                    }
                } catch (Exception ex) {
                    Res.studio().
                            fwarn(Messages.getString("ExcelWizardLauncherFactory.fwarn.msg.failure.operation"), ex);
                } finally {
                    // Hide the waiting dialog
                    setVisibleModalDialog(false);
                }
            }
        }.start();
    }


    private void feedBackWizardParameter(final File tmpDir, final File parameterFile) {
        // The read and the call to valueHolder run on the event dispatch thread. This runnable is
        // queued before the worker's finally block queues the dialog hide, so the two reach the
        // event queue in that order.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    InputStream in = null;
                    try {
                        in = new FileInputStream(parameterFile);
                        ByteArrayOutputStream out = null;
                        try {
                            out = new ByteArrayOutputStream();
                            writeBuffer(in, out);
                            // The whole parameter file is handed over as raw bytes; an empty file
                            // yields an empty array.
                            valueHolder.actionPerformed(out.toByteArray());
                        } finally {
                            if (out != null) out.close();
                        }
                    } finally {
                        if (in != null) in.close();
                    }
                } catch (Exception ex) {
                    Res.studio().
                            fwarn(Messages.getString("ExcelWizardLauncherFactory.fwarn.msg.failure.operation"), ex);
                } finally {
                    // Runs whether or not reading succeeded, so each click's temporary directory
                    // is removed once the feedback attempt ends.
                    deleteTmpDir(tmpDir);
                }
            }
        });
    }

    private boolean prepareTmpFile(File tmpDir, FileManager fm) throws Exception {

        // mkdir returns false if the directory already exists, its parent is missing or creation
        // fails. Only a freshly made directory is downloaded into.
        if (tmpDir.mkdir()) {
            doDownload(tmpDir, fm);
            return true;
        } else {
            Res.studio().fwarn(Messages.getString("ExcelWizardLauncherFactory.fwarn.msg.failure.create.tmpdir"));
        }

        return false;
    }

    private void doDownload(File tmpDir, FileManager fm) throws Exception {
        InputStream in = null;
        try {
            // The remote file is resolved again here and read through the FileManager proxy. The
            // local copy uses the same name transformation as the path built in actionPerformed.
            DSFile dsFile = fm.getFileFor(constraint.getFilePath());
            in = fm.getInputStream(dsFile.getAbsolutePath());
            OutputStream out = null;
            try {
                out = new FileOutputStream(tmpDir.getAbsolutePath() +
                                   File.separator + getTmpFileName(dsFile));
                writeBuffer(in, out);
            } finally {
                if (out != null) out.close();
            }
        } finally {
            if (in != null) in.close();
        }
    }

    private File createParameterFile(File tmpDir) throws Exception {
        FileOutputStream fos = null;
        try {
            // parameter.xml is written before the launch and read back by feedBackWizardParameter
            // after the process exits.
            File parameterFile = new File(tmpDir, PARAMETER_FILENAME);
            fos = new FileOutputStream(parameterFile);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(fos);
                Document paramDoc = constraint.getParamDoc();
                XMLUtil.print(bos, paramDoc);
                return parameterFile;
            } finally {
                if (bos != null) bos.close();
            }
        } finally {
            if (fos != null) fos.close();
        }
    }

    private void launchExcelWizard(String excelFilePath) throws Exception {

        String launchScriptFullPath = STUDIO_CLASSES_DIR + LAUNCH_SCRIPT_NAME;
        String excelFullPath = escapeFilePath(excelFilePath, File.separator);
        String addinFullPath = STUDIO_CLASSES_DIR + ADDIN_FILE_NAME;
        String initProcedureName = constraint.getType().getInitProcedureName();
        String activeSheetName = escapeSheetName(constraint.getSheetName());
        // The command line has five space-separated tokens in a fixed order: launcher script,
        // workbook, add-in, init procedure name and active sheet name. The paths and the sheet
        // name go through the escape helpers because cmd splits this line again.
        StringBuilder launcherCommandOption = new StringBuilder();
        launcherCommandOption.append(launchScriptFullPath).append(' ');
        launcherCommandOption.append(excelFullPath).append(' ');
        launcherCommandOption.append(addinFullPath).append(' ');
        launcherCommandOption.append(initProcedureName).append(' ');
        launcherCommandOption.append(activeSheetName);

        // The whole launcher line is passed as one argument after cmd /c, so cmd, not
        // ProcessBuilder, splits it into tokens.
        ProcessBuilder pb = new ProcessBuilder("cmd", "/c", launcherCommandOption.toString());
        if (Res.studio().isDebugEnabled()) {
            StringBuilder sb = new StringBuilder("LaunchExcelWizard command : ");
            for (String cmd : pb.command()) sb.append(cmd).append(' ');
            Res.studio().debug(sb.toString());
        }
        // The process is stored before waiting so the dialog's close handler can destroy it.
        // waitFor blocks this worker thread, not the event dispatch thread, until the process ends
        // or is destroyed.
        launchProcess = pb.start();
        launchProcess.waitFor();
    }
    
    /**
     * Copies in to out in 1 KB chunks until read reports end of stream as -1. Closing the buffered
     * wrappers also closes the underlying streams passed in.
     */
    private void writeBuffer(InputStream in, OutputStream out) throws IOException {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(in);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(out);

                byte[] buf = new byte[1024]; // 1KB
                int size = bis.read(buf);
                while (size > 0) {
                    bos.write(buf, 0, size);
                    size = bis.read(buf);
                }
                bos.flush();
            } finally {
                if (bos != null) bos.close();
            }
        } finally {
            if (bis != null) bis.close();
        }
    }

    private void deleteTmpDir(File tmpDir) {
        if (tmpDir != null && tmpDir.exists()) {
            // Only direct children are deleted, which covers the flat layout made here: the
            // workbook and parameter.xml. File.delete fails on a non-empty directory, so children
            // go first. A failed deletion is only logged.
            for (File child : tmpDir.listFiles()) {
                if (!child.delete())
                    Res.studio().
                            fwarn(Messages.getString("ExcelWizardLauncherFactory.fwarn.msg.failure.delete.tmpfile"));
            }
            if (!tmpDir.delete())
                Res.studio().
                        fwarn(Messages.getString("ExcelWizardLauncherFactory.fwarn.msg.failure.delete.tmpdir"));
        }
    }

    /**
     * Both showing and hiding go through invokeLater, so the calling thread returns at once.
     * Because the dialog is modal, setVisible(true) blocks inside its event-queue task until a
     * later hide runs.
     */
    private void setVisibleModalDialog(final boolean visible) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.setVisible(visible);
            }
        });
    }

    private static String getTmpFileName(DSFile file) {
        // cmd expands text between percent signs, and this name ends up on the command line, so
        // each '%' becomes '_': a%b.xls turns into a_b.xls.
        return file.getName().replaceAll("%", "_");
    }

    private static String escapeSheetName(String sheetName) {
        // Sheet names containing white space, '^', '&', '|', '<' or '>' are quoted.
        if (sheetName.indexOf('"') >= 0) {
            // A double quote would end the quoting that escapeSymbol adds, so it is replaced with
            // '?'.
            sheetName = sheetName.replace('"', '?');
        }
        if (sheetName.indexOf('%') >= 0) {
            // cmd expands percent signs, so '%' is replaced with ':' before the name reaches the
            // command line.
            sheetName = sheetName.replace('%', ':');
        }
        // The name is passed as a single segment, so no separator is added. Q1 & Q2 comes back
        // wrapped in double quotes, while Sheet1 comes back unchanged.
        return escapeSymbol(new String[]{sheetName}, new char[]{' ', '^', '&', '|', '<', '>'});
    }

    private static String escapeFilePath(String excelFilePath, String delimiter) {
        // The delimiter is escaped with a backslash so split matches it literally. split drops
        // trailing empty strings, so a trailing delimiter disappears.
        String[] excelFilePaths = excelFilePath.split("\\" + delimiter);
        // Path segments containing white space, '^' or '&' are quoted.
        return escapeSymbol(excelFilePaths, new char[]{' ', '^', '&'});
    }

    /**
     * Rejoins the segments with File.separator and wraps a whole segment in double quotes when it
     * contains any target character. On Windows, the segments C:, My Docs and a.xls become C:\"My
     * Docs"\a.xls. An empty array gives an empty string.
     */
    private static String escapeSymbol(String[] orgStrings, char[] escapeTargetSymbols) {
        StringBuilder sb = new StringBuilder();
        int length = orgStrings.length;
        for (int i = 0; i < length; i++) {
            if (i > 0) sb.append(File.separator);

            boolean escape = false;
            for (char escapeTargetSymbol : escapeTargetSymbols) {
                if (orgStrings[i].indexOf(escapeTargetSymbol) >= 0) {
                    escape = true;
                    break;
                }
            }

            if (escape) {
                sb.append('"').append(orgStrings[i]).append('"');
            } else {
                sb.append(orgStrings[i]);
            }
        }
        return sb.toString();
    }

    /**
     * This modal dialog will be displayed while the Excel Wizard operations are running.
     */
    private class WaitingWizardOperationModalDialog extends JDialog {

        /**
         * Kept as the parent for the warning shown when the dialog is closed.
         */
        private final Frame owner;
        
        private WaitingWizardOperationModalDialog(Frame owner) {
            super(owner);
            this.owner = owner;
            setTitle(Messages.getString("ExcelWizardLauncherFactory.ModalDialog.title"));
            setLocationRelativeTo(owner);
            setModal(true);
            // The fixed preferred size lets pack() settle on 325x90 even though the label is added
            // afterwards.
            setPreferredSize(new java.awt.Dimension(325, 90));
            pack();
            Container container = getContentPane();
            java.awt.FlowLayout layout = new java.awt.FlowLayout(FlowLayout.CENTER, 15, 15);
            container.setLayout(layout);
            container.add(new JLabel(Messages.getString("ExcelWizardLauncherFactory.ModalDialog.label")));
            // Closing the dialog from its title bar does not stop the worker thread itself. The
            // listener below warns the user and kills the launched process.
            addWindowListener(new ClosingModalDialogListener());
        }

        private class ClosingModalDialogListener extends WindowAdapter {
            public void windowClosing(WindowEvent event) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JideOptionPane.showMessageDialog(owner,
                                Messages.getString("ExcelWizardLauncherFactory.ModalDialog.closing.msg"),
                                Messages.getString("ExcelWizardLauncherFactory.ModalDialog.closing.title"),
                                JideOptionPane.WARNING_MESSAGE);

                        try {
                            // destroy makes the worker's waitFor return, after which the worker
                            // still reads back parameter.xml and removes the temporary directory.
                            // Before the first launch, launchProcess is null and nothing is
                            // destroyed.
                            if (launchProcess != null) launchProcess.destroy();
                        } catch (Exception ignore) {
                            // Ignore all because this is the closing and terminating process.
                        }

                    }
                });
            }
        }
    }
}
