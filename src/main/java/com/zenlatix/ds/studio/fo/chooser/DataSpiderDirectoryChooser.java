/*
 * A single-page wizard pane for choosing a directory through a FileManager. The constructor builds
 * the page and the finish and cancel actions. createDialogInternalFrame then wraps the pane in an
 * internal frame. Finish, cancel or closing the frame records the return value and the selected
 * directory, and callers read them once the frame is hidden. Failures during setup are shown in an
 * error dialog instead of being thrown, so the pane can exist without a page.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.StudioContext;
import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.WizardDialogPane;
import com.jidesoft.wizard.WizardStyle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class DataSpiderDirectoryChooser extends WizardDialogPane {

    public static final int APPROVE_OPTION = 1;

    public static final int CANCEL_OPTION = -1;

    /**
     * Stays 0, matching neither option constant, until approve or cancel runs.
     */
    private int retValue;

    /**
     * Set only on approve and cleared on cancel.
     */
    private DSFile selectedDirectory;

    private DataSpiderDirectoryChooserPage page;

    /**
     * Null until createDialogInternalFrame runs, in which case approve and cancel only update
     * state.
     */
    private DataSpiderInternalFrame frame;

    /**
     * コンストラクター
     * 
     * @param context the studio context.
     * @param fileManager the file manager.
     */
    public DataSpiderDirectoryChooser(StudioContext context, FileManager fileManager) {
        // Null start path lets the page pick its default directory.
        this(context, fileManager, (String) null);
    }

    /**
     * コンストラクター
     * 
     * @param context the studio context.
     * @param fileManager the file manager.
     * @param currentDirectoryPath the current directory.
     */
    public DataSpiderDirectoryChooser(StudioContext context, FileManager fileManager,
            String currentDirectoryPath) {
        this(context, fileManager, currentDirectoryPath, false);
    }

    /**
     * コンストラクター
     * 
     * @param context the studio context.
     * @param fileManager the file manager.
     * @param currentDirectoryPath the current directory.
     * @param serverLocalFileSystem the flag for server local file system.
     */
    public DataSpiderDirectoryChooser(StudioContext context, FileManager fileManager,
            String currentDirectoryPath, boolean serverLocalFileSystem) {
        Assert.notNull(context, "StudioContext");
        Assert.notNull(fileManager, "FileManager");
        try {
            initGUI(context, fileManager, currentDirectoryPath, serverLocalFileSystem);
        } catch (Exception e) {
            new ErrorDialog(this, Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.msg.init"), e, true).setVisible(true);
        }
    }

    public JComponent createBannerPanel() {
        JComponent banner = super.createBannerPanel();
        // Fixes the banner's preferred height at 80 pixels; the width of 0 is left for the
        // container's layout to decide.
        banner.setPreferredSize(new Dimension(0, 80));

        return banner;
    }

    public DataSpiderInternalFrame createDialogInternalFrame(DataSpiderInternalFrame owner) {
        frame = new DataSpiderInternalFrame(Messages.getString("dir.chooser.title"), owner);
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            // Closing through the frame's own control counts as cancel, so the return value
            // becomes CANCEL_OPTION and the selection is cleared.
            public void internalFrameClosing(InternalFrameEvent e) {
                cancel();
            }
        });

        Container contentPane = frame.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this, BorderLayout.CENTER);
        // The first pack puts the pane in a realized frame before initComponents builds the wizard
        // contents; the frame then adopts the pane's new preferred size and is packed again to fit
        // them.
        frame.pack();
        initComponents();
        frame.setPreferredSize(getPreferredSize());
        frame.pack();
        return frame;
    }

    /**
     * 本ダイアログ終了時の戻り値を返す。
     * 
     * @return 承認なら{@link #APPROVE_OPTION}、 取消なら{@link #CANCEL_OPTION}。
     */
    public int getReturnValue() {
        return retValue;
    }

    /**
     * 選択したディレクトリを返す。
     * 
     * @return ユーザが選択したディレクトリ。本ダイアログで承認しなかった場合はnull。
     */
    public DSFile getSelectedDirectory() {
        return selectedDirectory;
    }

    private void initGUI(StudioContext context, FileManager fileManager,
            String currentDirectoryPath, boolean serverLocalFileSystem) throws Exception {
        WizardStyle.setStyle(0);
        PageList model = new PageList();
        page = new DataSpiderDirectoryChooserPage(context, fileManager, currentDirectoryPath,
                serverLocalFileSystem);
        model.append(page);
        setPageList(model);

        setFinishAction(new ApproveAction());
        setCancelAction(new CancelAction());
    }

    /**
     * Hides the frame but, unlike cancel, does not dispose it, and reads the selection from the
     * page's tree afterwards.
     */
    private void approve() {
        if (frame != null) {
            frame.setVisible(false);
        }
        retValue = APPROVE_OPTION;
        selectedDirectory = page.getSelectedDirectory();
    }

    /**
     * Hides and disposes the frame, then clears the selection so getSelectedDirectory returns
     * null.
     */
    private void cancel() {
        if (frame != null) {
            frame.setVisible(false);
            frame.dispose();
        }
        retValue = CANCEL_OPTION;
        selectedDirectory = null;
    }

    private class ApproveAction extends AbstractAction {

        private ApproveAction() {
            // Labels come from the look and feel's option pane texts, so they match standard
            // dialogs.
            super(UIManager.getString("OptionPane.okButtonText"));
        }

        public void actionPerformed(ActionEvent event) {
            approve();
        }
    }

    private class CancelAction extends AbstractAction {

        private CancelAction() {
            super(UIManager.getString("OptionPane.cancelButtonText"));
        }

        public void actionPerformed(ActionEvent event) {
            cancel();
        }
    }
}
