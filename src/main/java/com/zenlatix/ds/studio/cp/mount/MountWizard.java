/*
 * Hosts the mount page in a one-page wizard and performs the mount when Finish is pressed. The
 * constructor checks its collaborators and installs the page list and the Finish and Cancel
 * actions. createDialogInternalFrame must then be called to wrap the wizard in an internal frame.
 * MountAction calls mount, which passes the page's path and parameters to FileManager.mount;
 * CancelAction and closing the frame both call cancel. Each closes the frame and records
 * MOUNT_OPTION or CANCEL_OPTION, which callers read through getReturnValue and getMountPointPath.
 */
package com.zenlatix.ds.studio.cp.mount;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.WizardDialogPane;
import com.jidesoft.wizard.WizardStyle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class MountWizard extends WizardDialogPane {

    public static final int MOUNT_OPTION = 1;
    public static final int CANCEL_OPTION = -1;

    private final Component owner;
    private final StudioContext context;
    private final StudioManager studioManager;
    private final FileManager fileManager;

    private MountPage page;
    /**
     * Stays 0, which matches neither option constant, until a mount succeeds or cancel runs; a
     * failed mount leaves it unchanged.
     */
    private int retValue;
    private String mountPointPath;
    private DataSpiderInternalFrame frame;

    public MountWizard(Component owner, StudioContext context, StudioManager studioManager, 
            FileManager fileManager) {
        // Delegates with a default-constructed MountWizardParam as the source of the initial path
        // values.
        this(owner, context, studioManager, fileManager, new MountWizardParam());
    }

    public MountWizard(Component owner, StudioContext context, StudioManager studioManager, 
            FileManager fileManager, MountWizardParam param) {
        Assert.notNull(context, "StudioContext");
        Assert.notNull(studioManager, "StudioManager");
        Assert.notNull(fileManager, "FileManager");

        this.owner = owner;
        this.context = context;
        this.studioManager = studioManager;
        this.fileManager = fileManager;

        initGUI(param);
    }
    
    @Override
    public JComponent createBannerPanel() {
        JComponent banner = super.createBannerPanel();
        
        // clear the preferred size so that the layout computes the banner size
        banner.setPreferredSize(null);
        return banner;
    }

    /**
     * 새로운 모달 다이얼로그를 생성한다. 
     */
    public DataSpiderInternalFrame createDialogInternalFrame(DataSpiderInternalFrame owner) {
        // The frame is kept in a field so that mount and cancel can hide and dispose it; before
        // this method runs it is null, and those methods then only set the return value.
        frame = new DataSpiderInternalFrame(Messages.getString("mount.title"), owner);
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosing(InternalFrameEvent e) {
                cancel();
            }
        });

        // The wizard has to be in the frame's content pane before initComponents runs and before
        // getRootPane is used below, because the root pane is taken from the containing frame.
        Container contentPane = frame.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this, BorderLayout.CENTER);
        initComponents();

        // give the internal frame 100 pixels more height than the wizard pane prefers
        Dimension d = getPreferredSize();
        frame.setPreferredSize(new Dimension(d.width, d.height + 100));

        frame.pack();

        // Makes Finish the root pane's default button, then registers Enter key listeners on the
        // Finish and Cancel buttons through SwingUtil.
        setFinishButtonAsDefault();
        addEnterKeyListeners();

        return frame;
    }

    public int getReturnValue() {
        return retValue;
    }

    public String getMountPointPath() {
        return mountPointPath;
    }

    private void initGUI(MountWizardParam param) {
        WizardStyle.setStyle(0);
        PageList model = new PageList();

        page = new MountPage(context, studioManager, fileManager,
                Messages.getString("mount.page.banner.title"), 
                Messages.getString("mount.page.banner.desc", LocalSystem.getProductionAbbreviation()), 
                param);
        model.append(page);

        setPageList(model);
        setFinishAction(new MountAction());
        setCancelAction(new CancelAction());
    }

    private void mount() {
        // The path is stored before mounting, so getMountPointPath returns it even when the mount
        // then fails.
        mountPointPath = page.getPath();
        try {
            fileManager.mount(mountPointPath, page.getMountParam());
        } catch (Exception e) {
            // On failure an error dialog showing the exception appears and the method returns
            // early; the frame stays open and retValue keeps its previous value.
            new ErrorDialog((Frame) null, 
                    Messages.getString("mount.error.title"),
                    Messages.getString("mount.error.msg"), 
                    e, 
                    true).setVisible(true);
            return;
        }

        if (frame != null) {
            frame.setVisible(false);
            frame.dispose();
        }

        retValue = MOUNT_OPTION;
    }

    private void cancel() {
        if (frame != null) {
            frame.setVisible(false);
            frame.dispose();
        }

        retValue = CANCEL_OPTION;
    }

    private void setFinishButtonAsDefault() {
        ButtonPanel buttonPanel = getButtonPanel();
        JButton finishButton = (JButton) buttonPanel.getButtonByName("FINISH");
        getRootPane().setDefaultButton(finishButton);
    }

    private void addEnterKeyListeners() {
        ButtonPanel buttonPanel = getButtonPanel();
        JButton finishButton = (JButton) buttonPanel.getButtonByName("FINISH");
        JButton cancelButton = (JButton) buttonPanel.getButtonByName("CANCEL");

        SwingUtil.addEnterKeyListener(finishButton);
        SwingUtil.addEnterKeyListener(cancelButton);
    }

    private class MountAction extends AbstractAction {

        private MountAction() {
            super(Messages.getString("mount.finish.button.text"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            mount();
        }

    }

    private class CancelAction extends AbstractAction {

        private CancelAction() {
            super(SwingResources.CANCEL_BUTTON_TEXT);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            cancel();
        }

    }

}
