/*
 * Acts as the studio service facade, handing frame display and tool launching to the LaunchManager
 * and taking shell and manager proxies from the StudioContext. It builds the file, directory and
 * project choosers, help requests, and message, confirmation and error dialogs. Dialogs are
 * parented to the LaunchManager's current internal frame. Choosers are passed to a named tool
 * launch, and the selection is read from the chooser object once launch returns. Most chooser,
 * help and migration calls catch any exception, log a warning and return null or false rather than
 * propagating.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.studio.common.comp.ConfirmationDialog;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderDirectoryChooser;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderFileChooser;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderFileFilter;
import com.zenlatix.ds.studio.fo.chooser.SelectionResult;
import com.zenlatix.ds.studio.myapps.projects.chooser.ProjectChooser;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class StudioServiceImpl implements StudioService {

    /**
     * Every show and launch method forwards to this manager, which also supplies the current
     * internal frame used as dialog parent.
     */
    private final LaunchManager launchManager;

    private final StudioManager studioManager;

    /**
     * Source of the shell, from which FileManager and MigrationManager proxies are fetched anew on
     * each call.
     */
    private final StudioContext studioContext;

    /**
     * All three collaborators are checked with Assert, so later methods dereference the fields
     * without null checks.
     */
    public StudioServiceImpl(StudioManager studioManager, StudioContext studioContext, LaunchManager launchManager) {
        Assert.notNull(studioManager, "StudioManager");
        Assert.notNull(studioContext, "StudioContext");
        Assert.notNull(launchManager, "LaunchManager");
        this.studioManager = studioManager;
        this.studioContext = studioContext;
        this.launchManager = launchManager;
    }

    @Override
    public DataSpiderShell getShell() {
        return studioContext.getShell();
    }

    @Override
    public DataSpiderInternalFrame getCurrentInternalFrame() {
        return launchManager.getCurrentInternalFrame();
    }

    @Override
    public void showInternalFrame(DataSpiderInternalFrame frame) {
        launchManager.showInternalFrame(frame);
    }
    
    @Override
    public void showInternalFrame(DataSpiderInternalFrame frame, int locationType) {
        launchManager.showInternalFrame(frame, locationType);
    }

    @Override
    public void showSingleInternalFrame(DataSpiderInternalFrame frame) {
        launchManager.showSingleInternalFrame(frame);
    }
    
    @Override
    public void showSingleInternalFrame(DataSpiderInternalFrame frame, int locationType) {
        launchManager.showSingleInternalFrame(frame, locationType);
    }

    @Override
    public void showInternalDialog(DataSpiderInternalFrame frame) {
        launchManager.showInternalDialog(frame);
    }
    
    @Override
    public void showInternalDialog(DataSpiderInternalFrame frame, int locationType) {
        launchManager.showInternalDialog(frame, locationType);
    }

    @Override
    public void showModalInternalDialog(BasicWizardDialogPane dialog) {
        // Passes width 0 and height 1 to the sized overload; they only reach createInternalFrame
        // when a current internal frame exists.
        showModalInternalDialog(dialog, 0, 1);
    }

    @Override
    public void showModalInternalDialog(BasicWizardDialogPane dialog, int width, int height) {
    	DataSpiderInternalFrame parent = launchManager.getCurrentInternalFrame();
    	DataSpiderInternalFrame frame;
    	// With a current frame the dialog is built against it using the given size; with none the
    	// no-argument createInternalFrame is used and width and height are ignored. Either way it
    	// is shown with location type 1.
    	if (parent != null) {
    		frame = dialog.createInternalFrame(launchManager.getCurrentInternalFrame(), width, height);
    	} else {
    		frame = dialog.createInternalFrame();
    	}
        launchManager.showInternalDialog(frame, 1);
    }

    @Override
    public void launch(String toolKey, Object userObject) {
        launchManager.launch(toolKey, userObject);
    }

    @Override
    public ProjectInfo openProjectChooser() {
        try {
            // The chooser gets this service as a collaborator; a null result can come from
            // showDialog itself or from a caught failure.
            ProjectChooser chooser = new ProjectChooser(studioManager, this, getCurrentInternalFrame());
            return chooser.showDialog();
        } catch (Exception e) {
            Res.studio().warn("Failed to open project chooser.", e);
            return null;
        }
    }

    @Override
    public String openFileChooser(Component parent, boolean localFileSystem, String dir, final String[] extensions, final String description) {
        try {
            FileManager fileManager = studioContext.getShell().getProxy(FileManager.class);

            DataSpiderFileChooser chooser = new DataSpiderFileChooser(studioManager, fileManager, dir, localFileSystem);
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

            // An anonymous filter: a null or empty extensions array accepts every file. Otherwise
            // the text after the last dot is compared case-insensitively, so "Report.CSV" with
            // {"csv"} gives index 6 and extension "CSV", a match. "a.tar.gz" is tested only as
            // "gz", and a name with no dot is rejected.
            chooser.setFileFilter(new DataSpiderFileFilter() {

                @Override
                public boolean accept(DSFile file) {
                    if (extensions == null || extensions.length == 0) {
                        return true;
                    }
                    String fileName = file.getName();
                    int index = fileName.lastIndexOf(".");
                    if (index != -1) {
                        String extension = fileName.substring(index + 1);
                        for (int i = 0, length = extensions.length; i < length; i++) {
                            if (extension.equalsIgnoreCase(extensions[i])) {
                                return true;
                            }
                        }
                    }
                    return false;
                }

                @Override
                public String getDescription() {
                    return description;
                }
            });

            chooser.setDialogType(JFileChooser.OPEN_DIALOG);
            // The chooser is the user object of the "DSFileChooser" tool launch; a null result
            // afterwards means no path is returned.
            launch("DSFileChooser", chooser);
            SelectionResult result = chooser.getResult();
            if (result == null) {
                return null;
            }
            return result.getSelectedFileAbsolutePath();
        } catch (Exception e) {
            Res.studio().warn("Failed to open file chooser.", e);
            return null;
        }
    }

    @Override
    public String openDirectoryChooser(Component parent, boolean localFileSystem, String currentDir) {
        try {
            FileManager fileManager = studioContext.getShell().getProxy(FileManager.class);
            DataSpiderDirectoryChooser chooser = new DataSpiderDirectoryChooser(studioContext, fileManager, currentDir, localFileSystem);
            // Launched through the StudioManager under "DSDirectoryChooser"; a null selected
            // directory maps to a null path.
            getStudioManager().launch("DSDirectoryChooser", chooser);
            DSFile file = chooser.getSelectedDirectory();
            if (file == null) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Res.studio().warn("Failed to open directory chooser.", e);
            return null;
        }
    }

    @Override
    public File openLocalFileChooser() {
        // A plain Swing chooser on the local disk with no parent component; the selected file is
        // returned only on APPROVE_OPTION, and null otherwise.
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        int returnVal = chooser.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    @Override
    public void openHelpInternalFrame() {
        try {
            // A null user object opens help without targeting any content.
            getStudioManager().launch("Help", null);
        } catch (Exception e) {
            Res.studio().warn("Failed to open help.", e);
        }
    }
    
    @Override
    public void updateHelpContent(String helpContentID) {
    	updateHelpContent(helpContentID, false);
    }
    
    @Override
    public void updateHelpContent(String helpContentID, boolean withOpen) {
        // The guard skips building the concatenated debug string when debug logging is off.
        if (Res.studio().isDebugEnabled()) {
            Res.studio().debug("HELP_CONTENT_ID=" + helpContentID);
        }
        try {
            // A non-empty id is wrapped in a HelpCommand whose flag is the inverse of withOpen,
            // e.g. updateHelpContent("x") gives HelpCommand("x", true). A null or empty id falls
            // back to the same plain launch as openHelpInternalFrame.
            if (helpContentID != null && !"".equals(helpContentID)) {
                HelpCommand command = new HelpCommand(helpContentID, !withOpen);
                getStudioManager().launch("Help", command);
            } else {
                getStudioManager().launch("Help", null);
            }
        } catch (Exception e) {
            Res.studio().warn("Failed to open help.", e); //$NON-NLS-1$
        }
    }

    @Override
    public StudioContext getStudioContext() {
        return studioContext;
    }

    @Override
    public StudioManager getStudioManager() {
        return studioManager;
    }

    @Override
    public LaunchManager getLaunchManager() {
        return launchManager;
    }

    @Override
    public void showMessageDialog(String title, String message) {
        // The message goes in a read-only text area inside a scroll pane, so long text scrolls
        // instead of growing the dialog past the trimSize limits.
        JTextArea textArea = new JTextArea(message);
        textArea.setName("StudioServiceImpl.JTextArea.message");
        textArea.setEditable(false);
        
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        // Minimum, preferred and maximum sizes are all capped, so the BoxLayout cannot stretch the
        // scroll pane beyond 800 by 600.
        scrollPane.setMinimumSize(trimSize(scrollPane.getMinimumSize()));
        scrollPane.setPreferredSize(trimSize(scrollPane.getPreferredSize()));
        scrollPane.setMaximumSize(trimSize(scrollPane.getMaximumSize()));
        
        // set same color as panel so it's not obvious there's a text field
        textArea.setBackground(scrollPane.getBackground());
        
        // glue above and below centers the scroll pane vertically in the panel
        panel.add(Box.createVerticalGlue());
        panel.add(scrollPane);
        panel.add(Box.createVerticalGlue());
        
        JOptionPane optionPane = new JOptionPane(
                panel,
                JOptionPane.INFORMATION_MESSAGE);
        
        // The option pane becomes an internal frame over the current frame; the icon is removed
        // and the frame is named after the title. The method returns without waiting for the user.
        JInternalFrame internalFrame = optionPane.createInternalFrame(getCurrentInternalFrame(), title);
        internalFrame.setFrameIcon(null);
        internalFrame.setVisible(true);
        internalFrame.setName("StudioServiceImpl." + title);
    }

    /**
     * Caps width at 800 and height at 600 independently, returning a new Dimension and leaving the
     * argument untouched; e.g. 1000x300 becomes 800x300.
     */
    private static Dimension trimSize(Dimension size) {
        Dimension trimmedSize = new Dimension();
        trimmedSize.width = size.width > 800 ? 800 : size.width;
        trimmedSize.height = size.height > 600 ? 600 : size.height;
        return trimmedSize;
    }
    
    @Override
    public int showConfirmationDialog(String title, String message) {
        // The dialog is packed before display so its size fits its content. It is shown with
        // location type 1, and its result is read after showInternalDialog returns.
        DataSpiderInternalFrame parent = getCurrentInternalFrame();
        ConfirmationDialog dialog = new ConfirmationDialog(parent, title, message);
        dialog.pack();
        showInternalDialog(dialog, 1);
        return dialog.getResult();
    }

    @Override
    public int showWarningConfirmationDialog(String title, String message) {
        DataSpiderInternalFrame parent = getCurrentInternalFrame();
        // Same flow as showConfirmationDialog, differing only in the WARNING icon type.
        ConfirmationDialog dialog = new ConfirmationDialog(parent, title, message, ConfirmationDialog.IconType.WARNING);
        dialog.pack();
        showInternalDialog(dialog, 1);
        return dialog.getResult();
    }

    @Override
    public void showErrorMessageDialog(String title, String message) {
    	// Both error variants hand the current internal frame to ErrorDialogUtil as the parent.
    	ErrorDialogUtil.showDialog(getCurrentInternalFrame(), title, message);
    }
    
    @Override
    public void showErrorMessageDialog(String title, String message, Throwable t) {
    	ErrorDialogUtil.showDialog(getCurrentInternalFrame(), title, message, t);
    }
    
    @Override
    public boolean isMigrationKitInstalled() {
        try {
            // Any failure is logged and reported as false, so callers cannot tell "not installed"
            // from a failed lookup.
            MigrationManager migrationManager = getShell().getProxy(MigrationManager.class);
            return migrationManager.isMigrationKitInstalled();
        } catch (Exception e) {
            Res.studio().warn("Failed to get migration kit instalation status.", e); //$NON-NLS-1$
            return false;
        }
    }

}
