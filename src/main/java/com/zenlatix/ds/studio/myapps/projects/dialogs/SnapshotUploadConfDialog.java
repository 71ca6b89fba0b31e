/*
 * Asks the user where a snapshot of the project named projectName should go: into an existing
 * project shown in a read-only field, or into a new project whose name is validated as it is
 * typed. The existing project is either preselected or picked with a ProjectChooser. The
 * constructor builds the widgets, attaches listeners, then applies defaults, and that order
 * matters. The defaults select a radio button, and its change listener stores COMMIT_TO or
 * NEW_PROJECT in returnValue and enables the matching controls. OK only closes the frame, while
 * Cancel or closing sets CANCEL; the caller then reads getReturnValue and getRepositoryPath, which
 * derives the path from the selected option.
 */
package com.zenlatix.ds.studio.myapps.projects.dialogs;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.InvalidFileNameException;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.myapps.projects.MyProjectsFile;
import com.zenlatix.ds.studio.myapps.projects.chooser.ProjectChooser;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class SnapshotUploadConfDialog extends StudioInternalFrame {

    /**
     * Return codes for getReturnValue: COMMIT_TO and NEW_PROJECT are stored by the radio-button
     * change listeners, and CANCEL is both the initial value and what cancel() restores.
     */
    public static final int COMMIT_TO = 8;
    public static final int NEW_PROJECT = 64;

    public static final int CANCEL = 0;

    /**
     * Extra pixels added to the preferred width of OK and Cancel, so a 60-pixel button becomes 80.
     */
    private static final int BUFFER_WIDTH = 20;

    /**
     * Columns are a 10dlu indent, the label, a 5dlu gap, a field at least 100dlu wide that takes
     * spare width, a 1dlu gap and the Browse button, all in one row.
     */
    private static final FormLayout commitToPanelLayout =
            new FormLayout("10dlu, pref, 5dlu, 100dlu:grow, 1dlu, pref", "pref");
    /**
     * Same as the commit row minus the Browse column, so the name field also takes the spare
     * width.
     */
    private static final FormLayout newProjectPanelLayout = new FormLayout(
            "10dlu, pref, 5dlu, 100dlu:grow", "pref");

    private final LaunchManager launchManager;

    private JRadioButton commitToRadioButton;
    private JRadioButton newProjectRadioButton;
    private CommitToField commitToField;
    private StringField newNameField;
    private TextFieldFieldEditor newNameFieldEditor;
    private JButton projectBrowseButton;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Stays CANCEL until a radio button becomes selected; ok() leaves it alone, so OK reports
     * whichever option was last selected.
     */
    private int returnValue = CANCEL;

    /**
     * Fetched once in the constructor; it is compared with project owners and used to build the
     * default project directory.
     */
    private final String loginUserName;
    private final String projectName;
    /**
     * Projects offered as commit targets and used for name checks; when this is null or empty,
     * initialize disables the commit option.
     */
    private final StudioFile[] files;
    /**
     * Only projects whose test flag equals this value are preselected or offered by the chooser.
     */
    private final boolean testProject;

    public SnapshotUploadConfDialog(StudioManager studioManager, LaunchManager launchManager,
            DataSpiderInternalFrame owner, String projectName, StudioFile[] myProjectsFiles,
            boolean testProject) throws Exception {
        super(studioManager, Messages.getString("upload.conf.title"), owner, false, true, false,
                false);
        this.launchManager = launchManager;
        this.projectName = projectName;
        this.files = myProjectsFiles;
        this.testProject = testProject;
        loginUserName = getLoginUserName();

        // Widgets come first, then listeners, then defaults: initialize selects a radio button,
        // and only with the listeners already attached does that selection set returnValue and
        // enable the right controls.
        initGUI();
        addListeners();
        initialize();
    }

    public int getReturnValue() {
        return returnValue;
    }

    /**
     * For the commit option this returns the path stored in CommitToField, which is either a
     * project file's absolute path or the path of a chooser result. For the new option it returns
     * the user's default project directory, then SEPARATOR, then the typed name. It returns null
     * when neither option is selected.
     */
    public String getRepositoryPath() throws Exception {
        if (commitToRadioButton.isSelected()) {
            return commitToField.getRepositoryPath();
        }
        if (newProjectRadioButton.isSelected()) {
            return DataSpiderSystem.getDefaultProjectDirectory(loginUserName)
                    + DataSpiderSystem.SEPARATOR + newNameField.getValue();
        }
        return null;
    }

    /**
     * Asks the shell's UserManager proxy for the current user; any failure propagates out of the
     * constructor.
     */
    private String getLoginUserName() throws Exception {
        DataSpiderShell shell = studioManager.getStudioContext().getShell();
        UserManager userManager = shell.getProxy(UserManager.class);
        return userManager.getUser().getName();
    }

    /**
     * Leaves returnValue as the selected radio button's listener set it.
     */
    private void ok() {
        dispose();
    }

    private void cancel() {
        returnValue = CANCEL;
        dispose();
    }

    private void initGUI() {
        setName("SnapshotUploadConfDialog");
        setFrameIcon(getStudioResources().getProjectSmallIcon());
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(createMessagePanel(), BorderLayout.NORTH);
        contentPane.add(createCenterPanel(), BorderLayout.CENTER);
        contentPane.add(createBottomPanel(), BorderLayout.SOUTH);
        pack();
        // Enter in the frame then triggers OK while it is enabled.
        getRootPane().setDefaultButton(okButton);
    }

    private JPanel createMessagePanel() {
        JLabel messageLabel =
                new JLabel(Messages.getString("snapshot.upload.conf.message", projectName));

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 1));
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        panel.add(messageLabel);
        return panel;
    }

    private JPanel createCenterPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(new EmptyBorder(5, 20, 5, 20));
        panel.add(createCommitToPanel());
        panel.add(Box.createVerticalStrut(5));
        panel.add(createNewProjectPanel());
        panel.add(Box.createVerticalStrut(5));
        return panel;
    }

    /**
     * Builds two rows: the radio button, then an indented row holding the label, the read-only
     * project field and Browse, laid out by commitToPanelLayout.
     */
    private JPanel createCommitToPanel() {
        commitToRadioButton = new JRadioButton(Messages.getString("radio.committo"));
        // The mnemonic is the first character of the localized mnemonic string, so an empty string
        // would throw StringIndexOutOfBoundsException.
        commitToRadioButton.setMnemonic(Messages.getString("radio.committo.mnemonic").charAt(0));
        commitToRadioButton.setName("SnapshotUploadConfDialog.commitToRadioButton");

        commitToField = new CommitToField();
        commitToField.setName("SnapshotUploadConfDialog.commitToField");

        projectBrowseButton = new JButton(new ProjectBrowseAction());
        projectBrowseButton.setName("SnapshotUploadConfDialog.projectBrowseButton");
        FormUtil.setTextWithMnemonic(projectBrowseButton, Messages
                .getString("browse.button.text"));

        PanelBuilder builder = new PanelBuilder(commitToPanelLayout);
        CellConstraints cc = new CellConstraints();
        builder.add(new JLabel(Messages.getString("label.committo")), cc.xy(2, 1));
        builder.add(commitToField, cc.xy(4, 1));
        // Column indexes are 1-based; 2, 4 and 6 are the label, field and button columns, skipping
        // the indent and gap columns.
        builder.add(projectBrowseButton, cc.xy(6, 1));

        JPanel commitToChooserPanel = builder.getPanel();

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2, 1));
        panel.add(commitToRadioButton);
        panel.add(commitToChooserPanel);

        return panel;
    }

    /**
     * Same structure as the commit block, with the name field wrapped in a TextFieldFieldEditor
     * and no Browse button.
     */
    private JPanel createNewProjectPanel() {
        newProjectRadioButton = new JRadioButton(Messages.getString("radio.newproject"));
        newProjectRadioButton.setMnemonic(Messages.getString("radio.newproject.mnemonic").charAt(0));
        newProjectRadioButton.setName("SnapshotUploadConfDialog.newProjectRadioButton");

        JLabel newNameLabel = new JLabel(Messages.getString("label.newname"));
        newNameField = new NewNameField();
        newNameFieldEditor = new TextFieldFieldEditor(newNameField);
        newNameFieldEditor.setName("SnapshotUploadConfDialog.newNameFieldEditor");

        PanelBuilder builder = new PanelBuilder(newProjectPanelLayout);
        CellConstraints cc = new CellConstraints();
        builder.add(newNameLabel, cc.xy(2, 1));
        builder.add(newNameFieldEditor, cc.xy(4, 1));

        JPanel newNamePanel = builder.getPanel();

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2, 1));
        panel.add(newProjectRadioButton);
        panel.add(newNamePanel);

        return panel;
    }

    private JPanel createBottomPanel() {
        okButton = new JButton(new OKAction());
        okButton.setName("SnapshotUploadConfDialog.okButton");
        cancelButton = new JButton(new CancelAction());
        cancelButton.setName("SnapshotUploadConfDialog.cancelButton");
        // Widening both buttons and then placing them in a one-row GridLayout gives them equal
        // width, that of the wider button.
        okButton.setPreferredSize(new Dimension(okButton.getPreferredSize().width + BUFFER_WIDTH,
                okButton.getPreferredSize().height));
        cancelButton.setPreferredSize(new Dimension(cancelButton.getPreferredSize().width
                + BUFFER_WIDTH, cancelButton.getPreferredSize().height));

        SwingUtil.addEnterKeyListener(okButton);
        SwingUtil.addEnterKeyListener(cancelButton);

        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel.add(buttonPanel);

        return panel;
    }

    private StudioResources getStudioResources() {
        return studioManager.getStudioContext().getStudioResources();
    }

    /**
     * Groups the radio buttons so only one can be selected, proposes a new name, then picks the
     * default option. Every branch selects a radio button, which fires the listeners registered
     * earlier.
     */
    private void initialize() {
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(commitToRadioButton);
        buttonGroup.add(newProjectRadioButton);

        // Set default new project name.
        NamingManager namingManager = new NamingManager(getNames());
        // The names of all given projects, shared or not, are passed as the names already in use.
        newNameFieldEditor.setText(namingManager.newName(projectName));

        // With no candidates, the commit field shows placeholder text but keeps a null path, and
        // the new-project option is forced.
        if (files == null || files.length == 0) {
            // There is no Project to be committed.
            commitToRadioButton.setEnabled(false);
            commitToField.setEnabled(false);
            commitToField.setText(Messages.getString("combobox.no.existing.project.available"));
            projectBrowseButton.setEnabled(false);
            newProjectRadioButton.setSelected(true);
            newNameFieldEditor.requestFocus();
            // This runs after the radio button is selected, so OK ends up enabled even if the
            // listener's check of the proposed name disabled it.
            okButton.setEnabled(true);
            return;
        }

        // Set default selected project to be committed.
        Optional<StudioFile> suitableCommitProject = findDefaultSelectedCommitProject();
        if (suitableCommitProject.isPresent()) {
            // The listener runs first and disables OK because the path is still empty;
            // setStudioFile then fills the path and re-enables OK.
            commitToRadioButton.setSelected(true);
            commitToField.setEnabled(true);
            projectBrowseButton.setEnabled(true);
            commitToField.setStudioFile(suitableCommitProject.get());
            // With the editor disabled, validation of the new name cannot change OK while the
            // commit option is active.
            newNameFieldEditor.setEnabled(false);
            okButton.setEnabled(!commitToField.isEmpty());

        } else {
            // There is no same-name project of the same type, so the new-project option becomes
            // the default.
            newProjectRadioButton.setSelected(true);
            commitToField.setEnabled(false);
            projectBrowseButton.setEnabled(false);
            newNameFieldEditor.setEnabled(true);
            newNameFieldEditor.requestFocus();
            okButton.setEnabled(true);
        }
    }

    /**
     * The cast requires every entry in files to be a MyProjectsFile; any other entry throws
     * ClassCastException.
     */
    private boolean isSameProjectType(StudioFile sameNameStudioFile) {
        return MyProjectsFile.class.cast(sameNameStudioFile).isTestProject() == testProject;
    }

    /**
     * Keeps the files named exactly projectName that have the same test flag. None gives empty,
     * and a single match is returned as is. With several, the first one owned by the login user
     * and not shared wins, otherwise the first match. For example, matches of [a shared project of
     * another user, an unshared project of the login user] pick the second. It is only reached
     * when files is non-empty.
     */
    private Optional<StudioFile> findDefaultSelectedCommitProject() {
        List<StudioFile> sameNameProjects = new ArrayList<StudioFile>();
        for (StudioFile file : files) {
            if (file.getName().equals(projectName) && isSameProjectType(file)) {
                sameNameProjects.add(file);
            }
        }

        if (sameNameProjects.isEmpty()) {
            return Optional.empty();
        }

        if (sameNameProjects.size() == 1) {
            return Optional.of(sameNameProjects.get(0));
        }

        for (StudioFile sameNameProject : sameNameProjects) {
            if (sameNameProject.getOwner().equals(loginUserName) && !isShared(sameNameProject)) {
                return Optional.of(sameNameProject);
            }
        }

        return Optional.of(sameNameProjects.get(0));
    }

    private String[] getNames() {
        List<String> list = new ArrayList<String>();
        if (files == null) {
            return new String[0];
        }
        for (StudioFile file : files) {
            list.add(file.getName());
        }
        return list.toArray(new String[list.size()]);
    }

    private void addListeners() {
        addInternalFrameListener(new SnapshotUploadConfDialogListener());
        commitToRadioButton.addChangeListener(new CommitToRadioButtonChangeListener());
        newProjectRadioButton.addChangeListener(new NewProjectRadioButtonChangeListener());
    }

    /**
     * Returns the first file with exactly that name; when includeSharedProject is false, shared
     * files are skipped and the search continues past them.
     */
    private Optional<StudioFile> findSameNameStudioFile(String name, boolean includeSharedProject) {
        if (files == null) {
            return Optional.empty();
        }
        for (StudioFile file : files) {
            if (file.getName().equals(name)) {
                if (includeSharedProject) {
                    return Optional.of(file);
                }

                if (!isShared(file)) {
                    return Optional.of(file);
                }
            }
        }

        return Optional.empty();
    }

    private boolean sameNameExists(String name, boolean includeSharedProject) {
        return findSameNameStudioFile(name, includeSharedProject).isPresent();
    }

    /**
     * Files that are not a MyProjectsFile count as not shared.
     */
    private boolean isShared(StudioFile file) {
        if (file instanceof MyProjectsFile) {
            return ((MyProjectsFile) file).isShared();
        } else {
            return false;
        }
    }

    /**
     * Read-only display of the commit target: the text is for the user, while repositoryPath holds
     * the value that getRepositoryPath returns.
     */
    private class CommitToField extends JTextField {

        private String repositoryPath;

        CommitToField() {
            setEditable(false);
            setBackground(Color.WHITE);
        }

        public String getRepositoryPath() {
            return repositoryPath;
        }

        /**
         * Stays true until setProjectInfo or setStudioFile runs; the placeholder text set in
         * initialize does not change it.
         */
        public boolean isEmpty() {
            return repositoryPath == null || repositoryPath.isEmpty();
        }

        public void setProjectInfo(ProjectInfo projectInfo) {
            setText(projectInfo.getRepositoryName(), projectInfo.getOwner(), projectInfo.getACL()
                    .isShared());
            repositoryPath = projectInfo.getPath();
        }

        public void setStudioFile(StudioFile studioFile) {
            setText(studioFile.getName(), studioFile.getOwner(), isShared(studioFile));
            repositoryPath = studioFile.getAbsolutePath();
        }

        /**
         * An overload of JTextField.setText that formats the label: the name, then " - " and the
         * owner when the owner differs from the login user, then the sharing label if shared. For
         * example, a shared project Sales owned by another account u2 shows "Sales - u2" followed
         * by the sharing label.
         */
        private void setText(String name, String owner, boolean shared) {
            StringBuilder sb = new StringBuilder(name);
            if (!loginUserName.equals(owner)) {
                sb.append(" - " + owner);
            }
            if (shared) {
                sb.append(" " + Messages.getString("label.sharing"));
            }
            setText(sb.toString());

            // Any displayed project makes OK usable, even if a listener had just disabled it.
            if (!okButton.isEnabled()) {
                okButton.setEnabled(true);
            }
        }

    }

    /**
     * Its validator computes a status for each new value and switches OK on or off to match.
     */
    private class NewNameField extends StringField {

        NewNameField() {
            super("New Project Name");

            addFieldValueValidator(new FieldValueValidator() {
                public Status validate(Object newValue) {
                    String value = (String) newValue;
                    Status status = validateName(value);
                    setOKButtonEnabled(status);
                    return status;
                }
            });
        }

        /**
         * Checks run in order: empty, then characters rejected by FilePath.checkValidFileName,
         * then a duplicate among unshared projects, and the first failure is returned. A name used
         * only by shared projects passes.
         */
        private Status validateName(String name) {
            if (name == null || name.length() == 0) {
                return new Status(Status.ERROR, Messages.getString("error.project.name.empty"));
            } else if (!isValidProjectName(name)) {
                return new Status(Status.ERROR,
                        Messages.getString("error.project.name.invalid.char"));
            } else if (sameNameExists(name, false)) {
                return new Status(Status.ERROR, Messages.getString("error.project.name.duplicate"));
            } else {
                return Status.STATUS_OK;
            }
        }

        private boolean isValidProjectName(String name) {
            try {
                FilePath.checkValidFileName(name);
                return true;
            } catch (InvalidFileNameException ifne) {
                return false;
            }
        }

        /**
         * Ignored while the editor is disabled, so validation cannot change OK while the commit
         * option is active. The identity test works because validateName returns the STATUS_OK
         * constant itself.
         */
        private void setOKButtonEnabled(Status status) {
            if (!newNameFieldEditor.isEnabled()) {
                return;
            }
            if (status == Status.STATUS_OK) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }

    }

    private class SnapshotUploadConfDialogListener implements InternalFrameListener {
        public void internalFrameActivated(InternalFrameEvent event) {
            // nothing to do
        }

        public void internalFrameClosed(InternalFrameEvent event) {
            // nothing to do
        }

        /**
         * Closing the frame counts as Cancel.
         */
        public void internalFrameClosing(InternalFrameEvent event) {
            cancel();
        }

        public void internalFrameDeactivated(InternalFrameEvent event) {
            // nothing to do
        }

        public void internalFrameDeiconified(InternalFrameEvent event) {
            // nothing to do
        }

        public void internalFrameIconified(InternalFrameEvent event) {
            // nothing to do
        }

        public void internalFrameOpened(InternalFrameEvent event) {
            // nothing to do
        }
    }

    private class CommitToRadioButtonChangeListener implements ChangeListener {

        /**
         * A ChangeListener also fires on rollover, arm and press, so the state is read from
         * isSelected rather than assumed.
         */
        public void stateChanged(ChangeEvent event) {
            if (commitToRadioButton.isSelected()) {
                commitToField.setEnabled(true);
                projectBrowseButton.setEnabled(true);
                // OK stays off until a target path has been chosen.
                okButton.setEnabled(!commitToField.isEmpty());
                returnValue = COMMIT_TO;
            } else {
                commitToField.setEnabled(false);
                projectBrowseButton.setEnabled(false);
            }
        }

    }

    private class NewProjectRadioButtonChangeListener implements ChangeListener {

        public void stateChanged(ChangeEvent event) {
            if (newProjectRadioButton.isSelected()) {
                // The editor is enabled before recomputing the status, because setOKButtonEnabled
                // ignores statuses while the editor is disabled.
                newNameFieldEditor.setEnabled(true);
                newNameFieldEditor.requestFocus();
                // Recomputes the status of the current name, so OK follows that name rather than
                // the state left by the commit option.
                newNameField.calculateStatus(newNameField.getValueObject());
                returnValue = NEW_PROJECT;
            } else {
                newNameFieldEditor.setEnabled(false);
            }
        }

    }

    private class ProjectBrowseAction extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
            try {
                // The chooser lists only projects whose test flag matches this dialog's flag.
                ProjectChooser chooser =
                        new ProjectChooser(studioManager, launchManager, getOwnerFrame()) {
                            public boolean accept(StudioFile file) {
                                // Every entry the chooser offers must be a MyProjectsFile, or the
                                // cast throws.
                                MyProjectsFile f = (MyProjectsFile) file;
                                ProjectInfo projectInfo = f.getProjectInfo();
                                return projectInfo.isTestProject() == testProject;
                            }
                        };
                ProjectInfo projectInfo = chooser.showDialog();
                // Null means nothing was chosen, and the current target is kept.
                if (projectInfo == null) {
                    return;
                }
                commitToField.setProjectInfo(projectInfo);
            } catch (Exception e) {
                new ErrorDialog(getOwnerFrame(), Messages.getString("project.choosing.error.title"),
                        Messages.getString("project.choosing.error.message"), e, true)
                        .setVisible(true);
                // After the error dialog, a chooser failure closes this dialog as cancelled.
                cancel();
            }
        }
    }

    private class OKAction extends AbstractAction {

        private OKAction() {
            // The label comes from the look and feel's standard OK text.
            super(UIManager.getString("OptionPane.okButtonText"));
        }

        public void actionPerformed(ActionEvent event) {
            ok();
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
