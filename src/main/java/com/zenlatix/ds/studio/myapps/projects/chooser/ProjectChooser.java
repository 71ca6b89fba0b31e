/*
 * Lets the user pick one existing project from a list and returns its ProjectInfo, or null when
 * the user cancels or closes the window. showDialog opens the chooser through launchManager and
 * then returns retValue, which only approve and cancel set. Picking a file in the list copies its
 * name into the text field, and focusing the field clears the list selection. approve checks the
 * typed name against the proxy, then resolves the project from the list selection or from the
 * name. Approval can come from the OK button, the default button or Enter in the field or on OK;
 * Cancel, Enter on Cancel and closing the frame all cancel.
 */
package com.zenlatix.ds.studio.myapps.projects.chooser;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.explorer.FileListViewPanel;
import com.zenlatix.ds.studio.common.explorer.FileOperationToolBar;
import com.zenlatix.ds.studio.common.explorer.ServerProxy;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.myapps.FileSelectionEvent;
import com.zenlatix.ds.studio.myapps.FileSelectionListener;
import com.zenlatix.ds.studio.myapps.MyAppsToolBar;
import com.zenlatix.ds.studio.myapps.projects.LocalProjectManagerProxy;
import com.zenlatix.ds.studio.myapps.projects.MyProjects;
import com.zenlatix.ds.studio.myapps.projects.MyProjectsFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * 프로젝트 선택 다이얼로그 클래스
 * 
 *
 */
public class ProjectChooser extends MyProjects {

    /**
     * Stays null unless approve finds the project; cancel puts it back to null, so a cancelled or
     * closed chooser returns null from showDialog.
     */
    private ProjectInfo retValue = null;

    private JTextField projectNameTextField;
    private JButton approveButton;
    private JButton cancelButton;

    /**
     * One instance serves as both action and key listener for the OK button, and addListeners also
     * attaches it to the text field as a key listener.
     */
    private ApproveListener approveListener;
    private CancelListener cancelListener;
    
    /**
     * 생성자
     * 
     * @param studioManager StudioManager 객체
     * @param launchManager LaunchManager 객체
     * @param owner 소유 윈도우
     * @throws Exception 예외
     */
    public ProjectChooser(StudioManager studioManager, LaunchManager launchManager, DataSpiderInternalFrame owner) throws Exception {
        super(studioManager, launchManager);
        setOwnerFrame(owner);
        changeToListView();
    }

    /**
     * 다이얼로그 표시
     * 
     * @return 프로젝트 정보 객체, Cancel 인 경우 null
     */
    public ProjectInfo showDialog() {
        // Returns whatever retValue holds once showInternalDialog returns.
        launchManager.showInternalDialog(this, 1);
        return retValue;
    }

    protected ServerProxy createServerProxy() throws Exception {
        StudioContext ctx = studioManager.getStudioContext();
        // getSelectedProjectInfo casts proxy to LocalProjectManagerProxy, so this method must keep
        // returning that type.
        return new LocalProjectManagerProxy(ctx.getShell(), false);
    }

    protected void initGUI() throws Exception {
        fileListViewPanel = createFileListViewPanel();
        // With single selection, files[0] in the selection listener and getSelectedFile in
        // getSelectedProjectInfo refer to the only chosen project.
        fileListViewPanel.setMultiSelectionEnabled(false);

        toolBar = createToolBar();
        toolBar.setBorder(new EmptyBorder(2,2,2,2));
        toolBar.setDirectoryComboBoxEditable(true);

        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(4,10,10,10));
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(toolBar, BorderLayout.NORTH);
        // createBottomPanel creates projectNameTextField, approveButton and approveListener, so it
        // must run before the default-button line below and before addListeners, or both would hit
        // null fields.
        mainPanel.add(createCenterPanel(), BorderLayout.CENTER);
        mainPanel.add(createBottomPanel(), BorderLayout.SOUTH);

        Container contentPane = getContentPane();
        contentPane.setLayout(new GridLayout(1,1));
        contentPane.add(mainPanel);
        
        // Pressing Enter anywhere in the frame that does not consume it triggers OK, and so
        // approve.
        this.getRootPane().setDefaultButton(approveButton);

        setIconifiable(false);
        setMaximizable(false);
        setResizable(false);
        setFrameIcon(getMyAppsRootDirectoryIcon());
        setSize(480, 360);
    }

    protected void addListeners() {
        // The superclass listeners are attached first and the chooser's own ones after them.
        super.addListeners();

        addInternalFrameListener(new ProjectChooserInternalFrameListener());
        addFileSelectionListener(new ProjectChooserFileSelectionListener());
        
        // Clearing the list selection on focus keeps a typed name from being paired with a
        // different file still selected in the list.
        projectNameTextField.addFocusListener(new ProjectNameTextFieldFocusListener());
        projectNameTextField.addKeyListener(approveListener);
    }

    protected JPanel createCenterPanel() throws Exception {
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1,1));
        panel.add(this.fileListViewPanel);
        return panel;
    }

    protected FileOperationToolBar createToolBar() {
        return new MyAppsToolBar(studioManager.getStudioContext(), this, true);
    }

    protected String getApplicationTitle() {
        return Messages.getString("chooser.title");
    }

    protected FileListViewPanel createFileListViewPanel() {
        return new ProjectChooserFileListViewPanel(
                studioManager.getStudioContext(), this);
    }

    /**
     * 정보가 확정되었을때 수행되는 메소드
     */
    public void approve() {
        // A null or empty name returns at once, so retValue is unchanged and the chooser stays
        // open.
        String projectName = projectNameTextField.getText();
        if (projectName == null || projectName.equals("")) {
            return;
        }

        try {
            // Example: if "Sales" exists, its ProjectInfo goes into retValue and the chooser
            // closes; if it does not, a not-found message is shown and the chooser stays open for
            // another try.
            if (proxy.exists(projectName)) {
                retValue = getSelectedProjectInfo(projectName);
                dispose();
            }
            else {
                showProjectNotFoundDialog(projectName);
            }
        }
        catch (Exception ex) {
            // Any failure in the lookup leaves retValue as it was and keeps the chooser open after
            // the error dialog.
            showErrorDialog(
                    Messages.getString("error.dialog.title"),
                    Messages.getString("error.dialog.message.general"),
                    ex);
        }
    }

    /**
     * Cancel 를 선택했을때 수행되는 메소드
     */
    public void cancel() {
        retValue = null;
        dispose();
    }

    /**
     * A file selected in the list takes precedence over the typed name; the name lookup is used
     * only when nothing is selected, and an assertion fails if neither yields a file.
     */
    private ProjectInfo getSelectedProjectInfo(String projectName) throws Exception {
        Assert.notNull(projectName, "Project name");

        LocalProjectManagerProxy lpmProxy = (LocalProjectManagerProxy)proxy;
        MyProjectsFile file = (MyProjectsFile)getSelectedFile();
        if (file == null) {
            file = lpmProxy.getMyProjectsFile(projectName);
        }

        Assert.notNull(file, "MyProjectsFile");

        return lpmProxy.getProjectInfo(file.getAbsolutePath());
    }

    private void showProjectNotFoundDialog(String projectName) {
        // Only the message dialog is opened here; the chooser is not disposed, so the user can
        // correct the name.
        launchManager.showInternalDialog(
                new ProjectNotFoundDialog(studioManager, this, projectName),
                1);
    }

    /**
     * Lays out, left to right, a label column, a 15-pixel gap, the text field column, a 10-pixel
     * gap and a column holding OK above Cancel; the small vertical rigid areas offset each column
     * so they line up.
     */
    private JPanel createBottomPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));

        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.PAGE_AXIS));
        labelPanel.add(Box.createRigidArea(new Dimension(1,4)));

        JLabel projectNameLabel = new JLabel(
                Messages.getString("projectname.label.text"));
        projectNameLabel.setDisplayedMnemonic(
                Messages.getString("projectname.label.mnemonic").charAt(0));
        projectNameLabel.setAlignmentY(Component.TOP_ALIGNMENT);

        labelPanel.add(projectNameLabel);
        labelPanel.add(Box.createRigidArea(new Dimension(1,12)));
        panel.add(labelPanel);

        // separator
        panel.add(Box.createRigidArea(new Dimension(15,0)));

        JPanel textFieldPanel = new JPanel();
        textFieldPanel.add(Box.createRigidArea(new Dimension(1,8)));
        textFieldPanel.setLayout(new BoxLayout(textFieldPanel, BoxLayout.Y_AXIS));

        // Overriding getMaximumSize lets the field stretch horizontally in the BoxLayout while its
        // height stays at the preferred height.
        projectNameTextField = new JTextField(35) {
               public Dimension getMaximumSize() {
                   return new Dimension(Short.MAX_VALUE, super.getPreferredSize().height);
               }
           };
        projectNameLabel.setLabelFor(projectNameTextField);

        textFieldPanel.add(projectNameTextField);
        textFieldPanel.add(Box.createRigidArea(new Dimension(1,12)));
        panel.add(textFieldPanel);

        // separator
        panel.add(Box.createRigidArea(new Dimension(10,1)));

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

        // Both buttons report the wider button's preferred size as their maximum, so the Y_AXIS
        // BoxLayout stretches them to one width; example: OK 50 pixels wide and Cancel 70 gives
        // both a maximum of 70. The override reads cancelButton, so layout must not run before
        // that field is assigned below.
        approveButton = new JButton(SwingResources.OK_BUTTON_TEXT) {
            public Dimension getMaximumSize() {
                Dimension d1 = approveButton.getPreferredSize();
                Dimension d2 = cancelButton.getPreferredSize();
                return d1.width > d2.width ? d1 : d2;
            }
        };
        approveListener = new ApproveListener();
        approveButton.addActionListener(approveListener);
        // Enter pressed while the OK button has focus approves.
        approveButton.addKeyListener(approveListener);
        
        buttonPanel.add(Box.createRigidArea(new Dimension(1,8)));
        buttonPanel.add(approveButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(1,6)));

        cancelButton = new JButton(SwingResources.CANCEL_BUTTON_TEXT) {
            public Dimension getMaximumSize() {
                Dimension d1 = approveButton.getPreferredSize();
                Dimension d2 = cancelButton.getPreferredSize();
                return d1.width > d2.width ? d1 : d2;
            }
        };
        cancelListener = new CancelListener();
        cancelButton.addActionListener(cancelListener);
        // Enter pressed while Cancel has focus cancels instead of triggering the default OK
        // button.
        cancelButton.addKeyListener(cancelListener);
        
        buttonPanel.add(cancelButton);

        panel.add(buttonPanel);
        
        return panel;
    }

    private class ProjectChooserFileSelectionListener implements FileSelectionListener {

        public void fileSelectionChanged(FileSelectionEvent e) {
            StudioFile[] files = e.getFiles();
            // A null or empty selection leaves the text field as it is; otherwise the first file's
            // name replaces its text.
            if (files != null && files.length > 0) {
                MyProjectsFile file = (MyProjectsFile)files[0];
                projectNameTextField.setText(file.getName());
            }
        }
    }

    private class ProjectChooserInternalFrameListener implements InternalFrameListener {

        public void internalFrameActivated(InternalFrameEvent e) {
        }

        public void internalFrameClosed(InternalFrameEvent e) {
        }

        public void internalFrameClosing(InternalFrameEvent e) {
            // Closing the frame counts as a cancel, so showDialog returns null.
            cancel();
        }

        public void internalFrameDeactivated(InternalFrameEvent e) {
        }

        public void internalFrameDeiconified(InternalFrameEvent e) {
        }

        public void internalFrameIconified(InternalFrameEvent e) {
        }

        public void internalFrameOpened(InternalFrameEvent e) {
        }
    }

    private class ProjectNameTextFieldFocusListener extends FocusAdapter {

        public void focusGained(FocusEvent e) {
            fileListViewPanel.clearSelection();
        }
    }
    
    private class CancelListener implements ActionListener, KeyListener {

        public void actionPerformed(ActionEvent e) {
            cancel();
        }

        public void keyPressed(KeyEvent e) {
            if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                cancel();
            }
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
        }
    }

    private class ApproveListener implements ActionListener, KeyListener {
        
        public void actionPerformed(ActionEvent e) {
            approve();
        }

        public void keyPressed(KeyEvent e) {
            if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                approve();
            }
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
        }
    }
    
}
