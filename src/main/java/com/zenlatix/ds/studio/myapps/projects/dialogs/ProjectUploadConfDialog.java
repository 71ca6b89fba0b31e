/*
 * Lets the user either overwrite an existing project with the given name and the same test flag,
 * or create one under a new name that is checked as it is edited. The constructor builds the whole
 * frame through initGUI. Two grouped radio buttons drive updateOverwritePanel and
 * updateNewNamePanel through change listeners; these enable the matching input and store OVERWRITE
 * or NEW_NAME in returnValue. Cancel and the frame's closing event store CANCEL, while OK only
 * disposes the frame. NewNameField's validator switches OK on or off while the name field is
 * enabled. The caller then reads getReturnValue and either getOverwriteDestProject or
 * getNewProjectName.
 */
package com.zenlatix.ds.studio.myapps.projects.dialogs;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.InvalidFileNameException;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.myapps.projects.MyProjectsFile;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Every element of files is cast to MyProjectsFile when filtering and checking duplicates, so
 * callers must pass only such files.
 */
public class ProjectUploadConfDialog extends StudioInternalFrame {

    /**
     * Extra pixels added to the preferred width of OK and Cancel.
     */
    private static final int BUFFER_WIDTH = 20;

    /**
     * Existing projects the choice is checked against. They supply the overwrite candidates, the
     * names given to NamingManager, and the names a new name may not reuse.
     */
    private final StudioFile[] files;

    private JRadioButton overwriteRadioButton;
    private JRadioButton newNameRadioButton;
    private JComboBox<StudioFile> overwriteProjectCombo;
    private StringField newNameField;
    private TextFieldFieldEditor newNameTextField;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Only projects whose test flag equals this one are offered for overwriting.
     */
    private final boolean testProject;

    /**
     * The radio update methods set OVERWRITE or NEW_NAME whenever their button is selected, and
     * cancel sets CANCEL.
     */
    private int returnValue;

    /**
     * These are distinct result codes read through getReturnValue. CANCEL is zero, which is also
     * the field's value before initGUI selects a radio button.
     */
    public static final int OVERWRITE = 0x0008;
    public static final int NEW_NAME = 0x0040;
    public static final int CANCEL = 0x0000;
    /**
     * Kept so initGUI can disable the radio button, label and combo together when no project can
     * be overwritten.
     */
    private JPanel overwritePanel;

    public ProjectUploadConfDialog(StudioManager studioManager,
            DataSpiderInternalFrame owner, String projectName,
            StudioFile[] files, boolean testProject) {

        super(studioManager, Messages.getString("upload.conf.title"), owner,
                false, true, false, false);

        this.files = files;
        this.testProject = testProject;
        this.initGUI(projectName);
    }

    /**
     * Meaningful after the frame closes. OK leaves whichever code the selected radio button last
     * stored.
     */
    public int getReturnValue() {
        return this.returnValue;
    }

    /**
     * Returns the chosen overwrite target. With an empty combo nothing is selected and JComboBox
     * returns null.
     */
    public StudioFile getOverwriteDestProject() {
        return (StudioFile) this.overwriteProjectCombo.getSelectedItem();
    }

    /**
     * Returns the text field's current content; callers use it when getReturnValue is NEW_NAME.
     */
    public String getNewProjectName() {
        return this.newNameTextField.getText();
    }

    /**
     * Does not touch returnValue, so the result is the code stored by the update method of the
     * selected radio button.
     */
    private void ok() {
        this.dispose();
    }

    /**
     * Shared by the Cancel button and the frame-closing event, so dismissing the frame from its
     * close control also yields CANCEL.
     */
    private void cancel() {
        this.returnValue = CANCEL;
        this.dispose();
    }

    /**
     * Panels must exist before addListeners attaches to their radio buttons. Listeners are
     * attached before the radio selection below, so selecting a button already runs its update
     * method.
     */
    private void initGUI(String projectName) {

        this.setName(ProjectUploadConfDialog.class.getSimpleName());
        this.setFrameIcon(this.getStudioResources().getProjectSmallIcon());

        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this.createMessagePanel(projectName), BorderLayout.NORTH);
        contentPane.add(this.createCenterPanel(projectName), BorderLayout.CENTER);
        contentPane.add(this.createBottomPanel(), BorderLayout.SOUTH);
        
        this.addListeners();
        
        this.pack();

        this.getRootPane().setDefaultButton(this.okButton);

        // The group makes the two buttons exclusive. Without overwrite candidates, the whole
        // overwrite panel, including its radio button, is disabled and new name is forced.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(this.overwriteRadioButton);
        buttonGroup.add(this.newNameRadioButton);
        if (this.overwriteProjectCombo.getItemCount() > 0) {
            this.overwriteRadioButton.setSelected(true);
        } else {
            SwingUtil.setEnabled(this.overwritePanel, false);
            this.newNameRadioButton.setSelected(true);
        }
        // Starts enabled; only NewNameField's validator turns it off, and only while the new-name
        // field is enabled.
        this.okButton.setEnabled(true);
        
        // Seeds the text field with NamingManager's suggestion for projectName, given the names of
        // every listed project of either type and sharing state.
        NamingManager namingManager = new NamingManager(this.getNames());
        this.newNameTextField.setText(namingManager.newName(projectName));

        // Runs the updates again after the text is set. If new name is selected, the suggested
        // name is validated and OK reflects the result.
        this.updateOverwritePanel();
        this.updateNewNamePanel();
    }

    /**
     * Collects the name of every file, in array order and with duplicates kept.
     */
    private String[] getNames() {

        List<String> list = new ArrayList<String>();
        for(StudioFile file : this.files) {
            list.add(file.getName());
        }
        return list.toArray(new String[list.size()]);
    }

    private JPanel createMessagePanel(String projectName) {

        JLabel messageLabel = new JLabel(Messages.getString("upload.conf.message", projectName)); //$NON-NLS-1$

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 1));
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));

        panel.add(messageLabel);

        return panel;
    }

    private JPanel createCenterPanel(String projectName) {

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(new EmptyBorder(5, 20, 5, 20));

        this.overwritePanel = this.createOverwritePanel(projectName);
        panel.add(this.overwritePanel);

        panel.add(this.createNewNamePanel());

        return panel;
    }

    private JPanel createOverwritePanel(String projectName) {

        this.overwriteRadioButton = new JRadioButton(Messages.getString("radio.overwrite")); //$NON-NLS-1$
        this.overwriteRadioButton.setMnemonic(Messages.getString("radio.overwrite.mnemonic").charAt(0)); //$NON-NLS-1$
        this.overwriteRadioButton.setName(ProjectUploadConfDialog.class.getSimpleName() + ".overwriteRadioButton");
        
        JLabel overwriteProjectLabel = new JLabel(Messages.getString("label.overwrite")); //$NON-NLS-1$
        
        this.overwriteProjectCombo = this.createOverwriteProjectComboBox(projectName);
        
        // Columns are a 10dlu indent, the label, a 5dlu gap, and the combo, which is at least
        // 100dlu wide and takes any extra width. The outer two-row grid places the radio button
        // above this row.
        PanelBuilder builder = new PanelBuilder(new FormLayout("10dlu, pref, 5dlu, 100dlu:grow", "pref"));
        CellConstraints cc = new CellConstraints();
        builder.add(overwriteProjectLabel, cc.xy(2, 1));
        builder.add(this.overwriteProjectCombo, cc.xy(4, 1));
        JPanel overwriteProjectPanel = builder.getPanel();

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2, 1));
        panel.add(this.overwriteRadioButton);
        panel.add(overwriteProjectPanel);

        return panel;
    }

    /**
     * Keeps only files whose name equals projectName exactly and whose test flag matches
     * testProject. For a test project named Sales, a non-test Sales or a test Sales2 is left out.
     */
    private JComboBox<StudioFile> createOverwriteProjectComboBox(String projectName) {

        List<StudioFile> items = new ArrayList<StudioFile>();
        for(StudioFile studioFile : this.files) {
            if (studioFile.getName().equals(projectName)) {
                if (this.isSameProjectType(studioFile)) {
                    items.add(studioFile);
                }
            }
        }

        JComboBox<StudioFile> comboBox = new JComboBox<StudioFile>(items.toArray(new StudioFile[items.size()]));
        // Shows a MyProjectsFile as name, owner and, when shared, the sharing label. Any other
        // value keeps the default rendering.
        comboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {

                Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (comp instanceof JLabel && value instanceof MyProjectsFile) {
                    JLabel label = (JLabel) comp;
                    label.setText(createOverwriteProjectText((MyProjectsFile) value));
                    return label;
                }
                return comp;
            }
        });

        return comboBox;
    }

    private boolean isSameProjectType(StudioFile sameNameStudioFile) {

        // Class.cast throws ClassCastException for a file that is not a MyProjectsFile, instead of
        // skipping it.
        return MyProjectsFile.class.cast(sameNameStudioFile).isTestProject() == this.testProject;
    }

    /**
     * Example: a shared project Sales owned by admin renders as "Sales - admin" followed by a
     * space and the sharing label.
     */
    private static String createOverwriteProjectText(MyProjectsFile file) {
        
        StringBuilder sb = new StringBuilder();
        
        sb.append(file.getName()).append(" - ").append(file.getOwner()); //$NON-NLS-1$
        if (file.isShared()) {
            sb.append(" ").append(Messages.getString("label.sharing")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return sb.toString();
    }

    private JPanel createNewNamePanel() {

        this.newNameRadioButton = new JRadioButton(Messages.getString("radio.newname")); //$NON-NLS-1$
        this.newNameRadioButton.setMnemonic(Messages.getString("radio.newname.mnemonic").charAt(0)); //$NON-NLS-1$
        this.newNameRadioButton.setName(ProjectUploadConfDialog.class.getSimpleName() + ".newNameRadioButton");

        JLabel newNameLabel = new JLabel(Messages.getString("label.newname")); //$NON-NLS-1$

        // The editor is bound to this StringField, whose validator checks each new value and
        // toggles OK.
        this.newNameField = new NewNameField();
        this.newNameTextField = new TextFieldFieldEditor(this.newNameField);
        this.newNameTextField.setName(ProjectUploadConfDialog.class.getSimpleName() + ".newNameTextField");

        PanelBuilder builder = new PanelBuilder(new FormLayout("10dlu, pref, 5dlu, 100dlu:grow", "pref"));
        CellConstraints cc = new CellConstraints();
        builder.add(newNameLabel, cc.xy(2, 1));
        builder.add(this.newNameTextField, cc.xy(4, 1));
        JPanel newNamePanel = builder.getPanel();

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2, 1));
        panel.add(this.newNameRadioButton);
        panel.add(newNamePanel);

        return panel;
    }

    private JPanel createBottomPanel() {

        this.okButton = new JButton(new OKAction());
        this.cancelButton = new JButton(new CancelAction());

        // Width grows by BUFFER_WIDTH while height stays as computed. The 1x2 grid then gives both
        // buttons the larger of the two widths.
        this.okButton.setPreferredSize(new Dimension(this.okButton.getPreferredSize().width + BUFFER_WIDTH, this.okButton.getPreferredSize().height));
        this.okButton.setName(ProjectUploadConfDialog.class.getSimpleName() + ".okButton");

        this.cancelButton.setPreferredSize(new Dimension(this.cancelButton.getPreferredSize().width + BUFFER_WIDTH, this.cancelButton.getPreferredSize().height));
        this.cancelButton.setName(ProjectUploadConfDialog.class.getSimpleName() + ".cancelButton");

        SwingUtil.addEnterKeyListener(this.okButton);
        SwingUtil.addEnterKeyListener(this.cancelButton);

        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        buttonPanel.add(this.okButton);
        buttonPanel.add(this.cancelButton);

        JPanel panel = new JPanel();
        // The right-aligned flow keeps the button pair at its preferred size instead of stretching
        // it across the frame.
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel.add(buttonPanel);

        return panel;
    }

    /**
     * Called from the radio listener on every ChangeEvent of the new-name button, which Swing also
     * fires for rollover and press, and twice during initGUI.
     */
    private void updateNewNamePanel() {
        if (this.newNameRadioButton.isSelected()) {
            this.newNameTextField.setEnabled(true);
            this.newNameTextField.requestFocus();
            // Enabling the field must come first, because setOKButtonEnabled ignores results while
            // the field is disabled. Validating here disables OK again when the current name is
            // invalid.
            this.newNameField.calculateStatus(this.newNameField.getValueObject());
            this.returnValue = NEW_NAME;
        } else {
            // Leaves OK untouched; updateOverwritePanel enables it when overwrite is the
            // selection.
            this.newNameTextField.setEnabled(false);
        }
    }

    private void updateOverwritePanel() {
        if (this.overwriteRadioButton.isSelected()) {
            this.overwriteProjectCombo.setEnabled(true);
            // Re-enabled unconditionally, overriding a disable left by an invalid new name, since
            // an overwrite target needs no name check.
            this.okButton.setEnabled(true);
            this.returnValue = OVERWRITE;
        } else {
            this.overwriteProjectCombo.setEnabled(false);
        }
    }

    private StudioResources getStudioResources() {
        return this.studioManager.getStudioContext().getStudioResources();
    }

    private class OKAction extends AbstractAction {
        private OKAction() {
            super(UIManager.getString("OptionPane.okButtonText")); //$NON-NLS-1$
        }
        public void actionPerformed(ActionEvent event) {
            ok();
        }
    }

    private class CancelAction extends AbstractAction {
        private CancelAction() {
            super(UIManager.getString("OptionPane.cancelButtonText")); //$NON-NLS-1$
        }
        public void actionPerformed(ActionEvent event) {
            cancel();
        }
    }

    private class OverwriteRadioButtonChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent event) {
            updateOverwritePanel();
        }
    }

    private class NewNameRadioButtonChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent event) {
            updateNewNamePanel();
        }
    }

    private class NewNameField extends StringField {

        NewNameField() {
            super("New Project Name"); //$NON-NLS-1$
            this.addFieldValueValidator(new FieldValueValidator() {
                public Status validate(Object newValue) {
                    String value = (String) newValue;
                    Status status = validateName(value);
                    setOKButtonEnabled(status);
                    return status;
                }
            });
        }

        /**
         * Checks emptiness, then file-name validity, then duplicates, and returns the first
         * failure. A name that is both invalid and taken reports only the invalid-character error.
         */
        private Status validateName(String name) {

            if (name == null || name.length() == 0) {
                return new Status(Status.ERROR,
                        Messages.getString("error.project.name.empty")); //$NON-NLS-1$
            }
            if (!this.isValidProjectName(name)) {
                return new Status(Status.ERROR,
                        Messages.getString("error.project.name.invalid.char")); //$NON-NLS-1$
            }
            if (this.sameNameExists(name)) {
                return new Status(Status.ERROR,
                        Messages.getString("error.project.name.duplicate")); //$NON-NLS-1$
            }
            return Status.STATUS_OK;
        }

        private boolean isValidProjectName(String name) {

            // Any InvalidFileNameException means the name is rejected; the exception's message is
            // discarded.
            try {
                FilePath.checkValidFileName(name);
            } catch (InvalidFileNameException ifne) {
                return false;
            }
            
            return true;
        }

        /**
         * Only unshared projects count, of either test flag, and matching is exact and
         * case-sensitive. A shared project named Sales does not block the name Sales.
         */
        private boolean sameNameExists(String name) {
    
            for(StudioFile file : ProjectUploadConfDialog.this.files) {
                MyProjectsFile pFile = (MyProjectsFile) file;
                if (!pFile.isShared() && pFile.getName().equals(name)) {
                    return true;
                }
            }

            return false;
        }

        private void setOKButtonEnabled(Status status) {
            // Keeps validation from disabling OK while overwrite is selected and the field is
            // disabled.
            if (!newNameTextField.isEnabled()) return;
            
            // Identity comparison works because validateName returns the STATUS_OK constant itself
            // on success.
            if (status ==  Status.STATUS_OK) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }
    }

    /**
     * Only the closing event is handled, so dismissing the frame from its window controls counts
     * as Cancel.
     */
    private class ProjectPropertiesDialogListener implements InternalFrameListener {
    
        public void internalFrameActivated(InternalFrameEvent event) {
        }
        public void internalFrameClosed(InternalFrameEvent event) {
        }
        public void internalFrameClosing(InternalFrameEvent event) {
            cancel();
        }
        public void internalFrameDeactivated(InternalFrameEvent event) {
        }
        public void internalFrameDeiconified(InternalFrameEvent event) {
        }
        public void internalFrameIconified(InternalFrameEvent event) {
        }
        public void internalFrameOpened(InternalFrameEvent event) {
        }
    }
    
    /**
     * Needs the radio buttons created by createCenterPanel, so initGUI calls it only after
     * building the panels.
     */
    private void addListeners() {
        
        this.addInternalFrameListener(new ProjectPropertiesDialogListener());
        this.overwriteRadioButton.addChangeListener(new OverwriteRadioButtonChangeListener());
        this.newNameRadioButton.addChangeListener(new NewNameRadioButtonChangeListener());
    }
}
