/*
 * Wizard page that shows a directory tree backed by a FileManagerProxy, with a toolbar for moving
 * to the parent and creating a new directory. The constructor resolves the start directory.
 * createWizardContent builds the tree and expands it to that directory, and getSelectedDirectory
 * turns the tree selection into a DSFile for the chooser. The server-local flag sets the proxy
 * mode and the default start path, and blocks creating a directory directly under "/". Errors from
 * content creation and toolbar actions are shown in error dialogs.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.explorer.ExplorerFile;
import com.zenlatix.ds.studio.common.explorer.FileManagerProxy;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.jidesoft.wizard.AbstractWizardPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

class DataSpiderDirectoryChooserPage extends AbstractWizardPage {

    private final StudioContext context;

    private final FileManagerProxy proxy;

    /**
     * Created in createWizardContent, so toolbar actions and getSelectedDirectory depend on that
     * having run.
     */
    private DataSpiderDirectoryTree tree;

    private final StudioFile currentDirectory;

    private boolean serverLocalFileOperation = false;

    DataSpiderDirectoryChooserPage(StudioContext context, FileManager fileManager,
            String currentDirectoryPath, boolean serverLocalFileOperation) throws Exception {
        super(Messages.getString("dir.chooser.banner.title"), Messages
                .getString("dir.chooser.banner.message"), IconManager.getDirectoriesIcon());

        this.context = context;
        proxy = new FileManagerProxy(fileManager, serverLocalFileOperation);
        // Must be assigned before getCurrentDirectoryFile runs, because that method reads it to
        // pick the default path.
        this.serverLocalFileOperation = serverLocalFileOperation;
        currentDirectory = getCurrentDirectoryFile(currentDirectoryPath);
    }

    public JComponent createWizardContent() {
        try {
            JPanel panel = createDirectoryTreePanel();
            panel.setBorder(getContentThinBorder());
            // Expands the freshly built tree to the start directory resolved in the constructor.
            tree.exploreTo(currentDirectory);

            return panel;
        } catch (Exception e) {
            new ErrorDialog(this, Messages.getString("dialog.error.title"), Messages
                    .getString("dir.chooser.init.error"), e, true).setVisible(true);
            // An empty panel keeps the wizard showable after the error has been reported.
            return new JPanel();
        }
    }

    public void setupWizardButtons() {
        fireButtonEvent(7000, "BACK");
        fireButtonEvent(7000, "NEXT");
        fireButtonEvent(6999, "FINISH");
    }

    DSFile getSelectedDirectory() {
        StudioFile selectedStudioFile = tree.getSelectedDirectory();
        // The tree's StudioFile is cast to ExplorerFile to reach the underlying DSFile.
        return ((ExplorerFile) selectedStudioFile).getDSFile();
    }

    private JPanel createDirectoryTreePanel() throws Exception {
        DirectoryChooserToolBar toolBar = new DirectoryChooserToolBar();

        tree = new DataSpiderDirectoryTree(context, proxy);
        JScrollPane scrollPane = new JScrollPane(tree);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(toolBar, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);

        return panel;
    }

    private StudioFile getCurrentDirectoryFile(String currentDirectoryPath) throws Exception {
        // Null or empty means use the default: "/" in server-local mode, "/data" otherwise, which
        // the proxy then resolves to a StudioFile.
        if (currentDirectoryPath == null || currentDirectoryPath.equals("")) {
            currentDirectoryPath = serverLocalFileOperation ? "/" : "/data";
        }
        return proxy.getFileFor(currentDirectoryPath);
    }

    private class DirectoryChooserToolBar extends JToolBar {

        private final Insets nomargin = new Insets(0, 0, 0, 0);

        private DirectoryChooserToolBar() {
            initGUI();
        }

        private void initGUI() {
            setFloatable(false);
            // Rollover-style buttons, as used by the toolbar look.
            putClientProperty("JToolBar.isRollover", Boolean.TRUE);
            setBorder(null);

            JButton upDirectoryButton = new JButton(new ChangeToParentDirectoryAction());
            // Clears any action text so only the icon and tooltip show.
            upDirectoryButton.setText(null);
            upDirectoryButton.setIcon(getStudioResources().getUpDirectoryIcon());
            upDirectoryButton.setToolTipText(Messages.getString("updirectory.button.tooltip"));
            upDirectoryButton.setAlignmentX(0.0F);
            upDirectoryButton.setAlignmentY(0.5F);
            upDirectoryButton.setMargin(nomargin);
            upDirectoryButton.setFocusPainted(false);
            add(upDirectoryButton);

            add(createSeparator());

            JButton newDirectoryButton = new JButton(new NewDirectoryAction());
            newDirectoryButton.setText(null);
            newDirectoryButton.setIcon(getStudioResources().getNewDirectorySmallIcon());
            newDirectoryButton.setToolTipText(Messages.getString("newdirectory.button.tooltip"));
            newDirectoryButton.setAlignmentX(0.0F);
            newDirectoryButton.setAlignmentY(0.5F);
            newDirectoryButton.setMargin(nomargin);
            newDirectoryButton.setFocusPainted(false);
            add(newDirectoryButton);
        }

        private JSeparator createSeparator() {
            JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
            separator.setAlignmentX(0.0F);
            separator.setAlignmentY(0.5F);
            separator.setPreferredSize(new Dimension(1, 16));
            // Maximum equals preferred, 1 by 16 pixels, so the toolbar cannot stretch the
            // separator.
            separator.setMaximumSize(separator.getPreferredSize());

            return separator;
        }

        private StudioResources getStudioResources() {
            return context.getStudioResources();
        }
    }

    private class ChangeToParentDirectoryAction extends AbstractAction {

        public void actionPerformed(ActionEvent event) {
            try {
                StudioFile selectedStudioFile = tree.getSelectedDirectory();
                // With nothing selected the button does nothing.
                if (selectedStudioFile == null) {
                    return;
                }

                StudioFile parentDir = proxy.getParentDirectory(selectedStudioFile);
                // A null parent, as at the top of the tree, leaves the view unchanged.
                if (parentDir != null) {
                    tree.exploreTo(parentDir);
                }
            } catch (Exception e) {
                new ErrorDialog(DataSpiderDirectoryChooserPage.this, Messages
                        .getString("dialog.error.title"), Messages
                        .getString("dialog.error.msg.general"), e, true).setVisible(true);
            }
        }
    }

    private class NewDirectoryAction extends AbstractAction {

        public void actionPerformed(ActionEvent event) {
            try {
                StudioFile selectedDir = tree.getSelectedDirectory();
                if (selectedDir == null) {
                    return;
                }

                // In server-local mode, creating a directory directly in the directory named "/"
                // is refused; the IOException routes to the prohibited-message handler below.
                if (serverLocalFileOperation && selectedDir.getName().contentEquals("/")) {
                    throw new IOException(Messages.getString("dir.chooser.create.prohibited"));
                }

                StudioFile newDir = proxy.createNewDirectory(selectedDir);
                if (newDir != null) {
                    // Refreshes first so the new directory exists as a node before the tree
                    // expands to it.
                    tree.refresh();
                    tree.exploreTo(newDir);
                }
            } catch (IOException e) {
                new ErrorDialog(DataSpiderDirectoryChooserPage.this, Messages
                        .getString("dialog.error.title"), Messages
                        .getString("dir.chooser.create.prohibited"), e, true).setVisible(true);
            } catch (Exception e) {
                new ErrorDialog(DataSpiderDirectoryChooserPage.this, Messages
                        .getString("dialog.error.title"), Messages
                        .getString("dialog.error.msg.general"), e, true).setVisible(true);
            }
        }
    }
}
