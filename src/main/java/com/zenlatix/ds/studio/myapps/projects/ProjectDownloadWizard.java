/*
 * Runs a two-page wizard in an internal frame that asks which version of a project to download
 * (all versions, or one row from a version table) and which local directory to download it into.
 * Both pages write their choices into one shared ProjectDownloadInfo. Finish only closes the frame
 * and leaves that object in place, while Cancel or closing the frame sets it to null first. The
 * constructor builds the pages, and showWizard must then be called to attach this pane to the
 * frame and show it. The version table, its model and its renderer all read the outer versionInfos
 * and columns arrays, and the team-development setting decides whether the table has three or five
 * columns.
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.script.project.ProjectVersionInfo;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.fo.chooser.LocalDirectoryInputField;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageList;
import com.jidesoft.swing.MultilineLabel;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardDialogPane;
import com.jidesoft.wizard.WizardStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class ProjectDownloadWizard extends WizardDialogPane {

    /**
     * Parent of the wizard's own internal frame, passed on when the frame is created.
     */
    private final DataSpiderInternalFrame owner;
    private final StudioManager studioManager;
    private final LaunchManager launchManager;
    /**
     * Hosts this wizard pane; ok and cancel both end the wizard by disposing it.
     */
    private final DataSpiderInternalFrame frame;
    private VersionSelectionPage versionSelectionPage;
    private DownloadDestDirSelectionPage dirSelectionPage;
    /**
     * Result object that both pages fill in; cancel replaces it with null so callers can tell an
     * abandoned wizard from a finished one.
     */
    private ProjectDownloadInfo projectDownloadInfo;
    /**
     * Starts as an empty array so that a null argument gives a table with zero rows. The table
     * sets no sorter, so a selected row index is used directly as an index into this array.
     */
    private ProjectVersionInfo[] versionInfos = new ProjectVersionInfo[0];
    /**
     * When false, the "all" radio is disabled and Next stays off until a version row is picked.
     */
    private final boolean canDownloadAll;

    /**
     * Used both as TableColumn model indexes and as the cases in VersionTableModel.getValueAt;
     * indexes 3 and 4 exist only when team development is enabled.
     */
    private static final int INDEX_COL_VERSION = 0;
    private static final int INDEX_COL_MODIFIED = 1;
    private static final int INDEX_COL_MODIFIER = 2;
    private static final int INDEX_COL_COMMENT = 3;
    private static final int INDEX_COL_TAG = 4;
    /**
     * Filled in by the VersionTable constructor; its length (3 or 5) is the model's column count.
     */
    private String[] columns;

    ProjectDownloadWizard(final DataSpiderInternalFrame owner, final StudioManager studioManager,
            final LaunchManager launchManager,
            final String projectName, final String repositoryPath, final ProjectVersionInfo[] versionInfos,
            final boolean canDownloadAll) {

        // versionInfos may be null and is checked below, so only these five arguments are
        // required.
        Assert.notNull(owner, "Owner component");
        Assert.notNull(studioManager, "StudioManager");
        Assert.notNull(launchManager, "LaunchManager");
        Assert.notNull(projectName, "project name");
        Assert.notNull(repositoryPath, "repository path");

        this.owner = owner;
        this.studioManager = studioManager;
        this.launchManager = launchManager;
        this.projectDownloadInfo = new ProjectDownloadInfo(projectName, repositoryPath);
        this.canDownloadAll = canDownloadAll;

        if (versionInfos != null) {
            this.versionInfos = versionInfos;
        }

        final String title = Messages.getString("title.project.download.wizard", projectName);
        frame = new DataSpiderInternalFrame(title, owner);
        // The page constructors read projectDownloadInfo and studioManager, so both fields must be
        // assigned before this call.
        initGUI();
    }

    /**
     * Returns null after a cancel or frame close. Otherwise it holds the selected version (null
     * when all versions were chosen) and the destination path.
     */
    ProjectDownloadInfo getProjectDownloadInfo() {
        return projectDownloadInfo;
    }

    /**
     * Must be called once after construction. It puts this pane into the frame's content pane,
     * builds the components, and hands the frame to the launch manager for display.
     */
    void showWizard() {
        frame.setFrameIcon(IconManager.getImage("myprojects.icon.small"));
        frame.addInternalFrameListener(new ProjectDownloadWizardListener());
        frame.setName("ProjectDownloadWizard.frame");

        final Container contentPane = frame.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this, BorderLayout.CENTER);

        // Builds the button panel, so it must run before addEnterKeyListeners looks up the buttons
        // by name; pack then sizes the frame from the 540x420 preferred size set in initGUI.
        super.initComponents();
        frame.pack();
        addEnterKeyListeners();
        launchManager.showInternalDialog(frame, 1);
    }

    private void initGUI() {
        WizardStyle.setStyle(0);
        // The page order set here makes the version page first and the directory page second,
        // which matches how each page configures Back, Next and Finish.
        final PageList model = new PageList();
        versionSelectionPage = new VersionSelectionPage();
        dirSelectionPage = new DownloadDestDirSelectionPage();
        model.append(versionSelectionPage);
        model.append(dirSelectionPage);
        setPageList(model);

        // Finish only runs ok(); the chosen values are already stored in projectDownloadInfo by
        // the page listeners.
        setFinishAction(new OKAction());
        setCancelAction(new CancelAction());

        setPreferredSize(new Dimension(540, 420));
    }

    private void ok() {
        frame.dispose();
    }

    private void cancel() {
        // Cleared before dispose so the result already reads as cancelled when the frame goes
        // away.
        projectDownloadInfo = null;
        frame.dispose();
    }

    private ImageIcon getProjectLargeIcon() {
        final StudioContext context = studioManager.getStudioContext();
        return context.getStudioResources().getProjectLargeIcon();
    }

    /**
     * Looks up the four wizard buttons by their panel names and gives each one an Enter-key
     * listener through SwingUtil.
     */
    private void addEnterKeyListeners() {
        final ButtonPanel buttonPanel = getButtonPanel();
        final JButton backButton = (JButton) buttonPanel.getButtonByName("BACK");
        final JButton nextButton = (JButton) buttonPanel.getButtonByName("NEXT");
        final JButton finishButton = (JButton) buttonPanel.getButtonByName("FINISH");
        final JButton cancelButton = (JButton) buttonPanel.getButtonByName("CANCEL");
        SwingUtil.addEnterKeyListener(backButton);
        SwingUtil.addEnterKeyListener(nextButton);
        SwingUtil.addEnterKeyListener(finishButton);
        SwingUtil.addEnterKeyListener(cancelButton);
    }

    /**
     * Each page calls this from setupWizardButtons, so the root pane's default button changes to
     * suit the page being shown.
     */
    private void setDefaultButtonByName(final String buttonName) {
        final ButtonPanel buttonPanel = getButtonPanel();
        final JButton button = (JButton) buttonPanel.getButtonByName(buttonName);
        getRootPane().setDefaultButton(button);
    }

    /**
     * First page: chooses between downloading all versions and one version picked in the table,
     * and keeps Next enabled only when a valid choice exists.
     */
    private class VersionSelectionPage extends AbstractWizardPage {

        private JRadioButton allRadio;
        private JRadioButton selectedVersionRadio;
        private VersionTable versionTable;

        private VersionSelectionPage() {

            super(Messages.getString("download.version.selection.title"), Messages.getString(
                    "download.version.selection.desc",
                    projectDownloadInfo.getProjectName()),
                    getProjectLargeIcon());

            setName("VersionSelectionPage");
        }

        public JComponent createWizardContent() {
            final JPanel panel = createVersionSelectionPanel();
            panel.setBorder(getContentThinBorder());
            // Listeners are added before the initial radio selection, so that setSelected fires
            // the item listener. The listener then records the starting version choice and sets
            // Next.
            addListeners();
            initializeRadioButtonState();
            return panel;
        }

        // button event 7001 enables the named button, 7002 disables it
        public void setupWizardButtons() {
            // Back is off on the first page, and Finish is off because a destination directory is
            // still needed.
            fireButtonEvent(7002, "BACK");
            if (canDownloadAll) {
                fireButtonEvent(7001, "NEXT");
            } else {
                fireButtonEvent(7002, "NEXT");
            }
            fireButtonEvent(7002, "FINISH");
            setDefaultButtonByName("NEXT");
        }

        private JPanel createVersionSelectionPanel() {
            allRadio = new JRadioButton(Messages.getString("radio.all"));
            allRadio.setMnemonic(Messages.getString("radio.all.mnemonic").charAt(0));
            allRadio.setName("VersionSelectionPage.allRadio");
            selectedVersionRadio = new JRadioButton(Messages.getString("radio.selected.version"));
            selectedVersionRadio.setMnemonic(Messages.getString("radio.selected.version.mnemonic")
                    .charAt(0));
            selectedVersionRadio.setName("VersionSelectionPage.selectedVersionRadio");

            versionTable = new VersionTable();
            // Starts disabled and is enabled only while the selected-version radio is on; the
            // renderer then paints it with the panel background.
            versionTable.setEnabled(false);
            final JScrollPane scrollPane = new JScrollPane(versionTable);

            final JPanel versionPanel = new JPanel();
            versionPanel.setLayout(new BorderLayout(5, 5));
            versionPanel.add(selectedVersionRadio, BorderLayout.NORTH);
            versionPanel.add(Box.createHorizontalStrut(10), BorderLayout.WEST);
            versionPanel.add(scrollPane, BorderLayout.CENTER);

            // The group makes the radios exclusive, so switching from one to the other fires
            // DESELECTED on the old radio and SELECTED on the new one.
            final ButtonGroup group = new ButtonGroup();
            group.add(allRadio);
            group.add(selectedVersionRadio);

            final JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout(10, 10));
            panel.add(allRadio, BorderLayout.NORTH);
            panel.add(versionPanel, BorderLayout.CENTER);
            return panel;
        }

        private void addListeners() {
            allRadio.addItemListener(new ItemListener() {
                public void itemStateChanged(final ItemEvent event) {
                    final int state = event.getStateChange();
                    if (state == ItemEvent.SELECTED) {
                        setSelectedVersionAndEnableNextButton();
                    }
                }
            });

            selectedVersionRadio.addItemListener(new ItemListener() {
                public void itemStateChanged(final ItemEvent event) {
                    final int state = event.getStateChange();
                    if (state == ItemEvent.SELECTED) {
                        versionTable.setEnabled(true);
                        setSelectedVersionAndEnableNextButton();
                    }
                    // On switching to "all", the table is greyed out and the recorded version is
                    // set to null.
                    if (state == ItemEvent.DESELECTED) {
                        versionTable.setEnabled(false);
                        setSelectedVersionAndEnableNextButton();
                    }
                }
            });

            versionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(final ListSelectionEvent event) {
                    // Skips intermediate events while a selection is still being dragged, so only
                    // the settled row updates the choice.
                    if (event.getValueIsAdjusting()) {
                        return;
                    }
                    setSelectedVersionAndEnableNextButton();
                }
            });
        }

        private void initializeRadioButtonState() {
            if (canDownloadAll) {
                allRadio.setSelected(true);
            } else {
                allRadio.setEnabled(false);
                selectedVersionRadio.setSelected(true);
            }
        }

        /**
         * Records the choice and then sets Next. If the selected-version radio is on and row 2 is
         * selected, versionInfos[2] is stored and Next is enabled. If "all" is on, null is stored
         * and Next is enabled.
         */
        private void setSelectedVersionAndEnableNextButton() {
            if (selectedVersionRadio.isSelected()) {
                final int row = versionTable.getSelectedRow();
                // With no row selected (-1), the version stored earlier is kept. Next then depends
                // on whether that earlier value is non-null.
                if (row != -1) {
                    projectDownloadInfo.setSelectedVersion(versionInfos[row]);
                }
            } else {
                projectDownloadInfo.setSelectedVersion(null);
            }

            if (allRadio.isSelected()) {
                fireButtonEvent(7001, "NEXT");
            } else {
                if (selectedVersionRadio.isSelected() && projectDownloadInfo.getSelectedVersion() != null) {
                    fireButtonEvent(7001, "NEXT");
                } else {
                    fireButtonEvent(7002, "NEXT");
                }
            }
        }
    }

    /**
     * Second page: collects the local destination directory and enables Finish once a path is
     * entered.
     */
    private class DownloadDestDirSelectionPage extends AbstractWizardPage {

        private LocalDirectoryInputField destDirField;

        private DownloadDestDirSelectionPage() {
            super(Messages.getString("download.dir.selection.title"), Messages.getString(
                    "download.dir.selection.desc",
                    projectDownloadInfo.getProjectName()),
                    getProjectLargeIcon());

            setName("DownloadDestDirSelectionPage");
        }

        public JComponent createWizardContent() {
            final JPanel panel = createDirSelectionPanel();
            panel.setBorder(getContentThinBorder());
            addListeners();
            return panel;
        }

        public void setupWizardButtons() {
            // Back returns to the version page, and Next is off because this is the last page.
            fireButtonEvent(7001, "BACK");
            fireButtonEvent(7002, "NEXT");
            // Checks the field again on every visit, so Finish reflects a path entered on an
            // earlier visit.
            enableFinishButtonIfNeeded();
            setDefaultButtonByName("FINISH");
        }

        private JPanel createDirSelectionPanel() {
            destDirField = new LocalDirectoryInputField();
            destDirField.setBrowseButtonText(Messages.getString("browse.button.text"));
            destDirField.setBrowseButtonMnemonic(Messages.getString("browse.button.mnemonic")
                    .charAt(0));
            destDirField.setName("DownloadDestDirSelectionPage.destDirField");

            final MultilineLabel descLabel = new MultilineLabel(Messages.getString(
                    "label.desc.download.finish"));

            final JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout(10, 10));
            panel.add(destDirField, BorderLayout.NORTH);
            panel.add(descLabel, BorderLayout.CENTER);
            return panel;
        }

        private void addListeners() {
            destDirField.addChangeListener(new ChangeListener() {
                public void stateChanged(final ChangeEvent event) {
                    enableFinishButtonIfNeeded();
                }
            });
        }

        /**
         * A null or empty path turns Finish off. Any other path is stored in projectDownloadInfo
         * and turns Finish on.
         */
        private void enableFinishButtonIfNeeded() {
            final String filePath = destDirField.getFilePath();
            if (filePath == null || filePath.equals("")) {
                fireButtonEvent(7002, "FINISH");
            } else {
                projectDownloadInfo.setDestinationPath(filePath);
                fireButtonEvent(7001, "FINISH");
            }
        }
    }

    /**
     * Read-only, single-selection table listing versionInfos, with comment and tag columns and
     * comment tooltips added only under team development.
     */
    private class VersionTable extends JTable {
        private VersionTable() {
            setName("VersionTable");
            if (studioManager.getStudioContext().isTeamDevelopmentEnabled()) {
                columns = new String[] { Messages.getString("table.col.version"),
                        Messages.getString("table.col.modified"),
                        Messages.getString("table.col.modifier"),
                        Messages.getString("table.col.comment"), Messages.getString("table.col.tag") };
            } else {
                columns = new String[] { Messages.getString("table.col.version"),
                        Messages.getString("table.col.modified"),
                        Messages.getString("table.col.modifier") };
            }
            // columns must be assigned above before this call, because the model reports
            // columns.length as its column count.
            setModel(new VersionTableModel());
            // Replaces the auto-created column model so each column gets its header from columns
            // and shares one renderer.
            setColumnModel(createColumnModel());
            getTableHeader().setReorderingAllowed(false);
            // Single selection lets getSelectedRow identify exactly one version.
            getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }

        private TableColumnModel createColumnModel() {
            final VersionTableCellRenderer renderer = new VersionTableCellRenderer();

            final TableColumn versionCol = new TableColumn(INDEX_COL_VERSION);
            versionCol.setHeaderValue(columns[INDEX_COL_VERSION]);
            versionCol.setCellRenderer(renderer);

            final TableColumn modifiedCol = new TableColumn(INDEX_COL_MODIFIED);
            modifiedCol.setHeaderValue(columns[INDEX_COL_MODIFIED]);
            modifiedCol.setCellRenderer(renderer);

            final TableColumn modifierCol = new TableColumn(INDEX_COL_MODIFIER);
            modifierCol.setHeaderValue(columns[INDEX_COL_MODIFIER]);
            modifierCol.setCellRenderer(renderer);

            final DefaultTableColumnModel colModel = new DefaultTableColumnModel();
            colModel.addColumn(versionCol);
            colModel.addColumn(modifiedCol);
            colModel.addColumn(modifierCol);

            if (studioManager.getStudioContext().isTeamDevelopmentEnabled()) {

                final TableColumn commentCol = new TableColumn(INDEX_COL_COMMENT);
                commentCol.setHeaderValue(columns[INDEX_COL_COMMENT]);
                commentCol.setCellRenderer(renderer);

                final TableColumn tagCol = new TableColumn(INDEX_COL_TAG);
                tagCol.setHeaderValue(columns[INDEX_COL_TAG]);
                tagCol.setCellRenderer(renderer);

                colModel.addColumn(commentCol);
                colModel.addColumn(tagCol);
            }

            return colModel;
        }

        @Override
        public String getToolTipText(final MouseEvent e) {
            // Tooltips show full comments, so they are offered only when the comment column
            // exists.
            if (!studioManager.getStudioContext().isTeamDevelopmentEnabled()) {
                return null;
            }

            final int row = rowAtPoint(e.getPoint());
            // trim is used only to detect a blank comment; the tooltip below uses the untrimmed
            // text.
            final String comment = versionInfos[row].getComment().trim();
            if (comment.isEmpty()) {
                return null;
            }
            // Wrapping in html with br tags makes Swing show a multi-line tooltip, e.g. "a\nb"
            // becomes "<html>a<br>b</html>".
            return "<html>" + versionInfos[row].getComment().replaceAll("\n", "<br>") + "</html>";
        }
    }

    /**
     * Maps versionInfos rows and the INDEX_COL_ constants to cell text.
     */
    private class VersionTableModel extends AbstractTableModel {

        /**
         * Each model instance has its own formatter; getModified is passed to Date as epoch
         * milliseconds.
         */
        private final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        public int getColumnCount() {
            return columns.length;
        }

        public int getRowCount() {
            // Returns zero rows for a null array.
            if (versionInfos == null) {
                return 0;
            }
            return versionInfos.length;
        }

        public Object getValueAt(final int row, final int col) {
            final ProjectVersionInfo info = versionInfos[row];
            switch (col) {
            case INDEX_COL_VERSION:
                return info.getVersion();
            case INDEX_COL_MODIFIED:
                return dateFormat.format(new Date(info.getModified()));
            case INDEX_COL_MODIFIER:
                return info.getModifier();
            case INDEX_COL_COMMENT:
                // The cell shows an abbreviated comment; the tooltip shows the full text.
                return ProjectVersionInfo.toAbbreviationCommentString(info.getComment());
            case INDEX_COL_TAG:
                return ProjectVersionInfo.toDisplayLabelsString(info.getLabels());
            default:
                throw new IllegalArgumentException("unknown col index: " + col);
            }
        }

        /**
         * AbstractTableModel reports cells as not editable, and this override stores nothing.
         */
        public void setValueAt(final Object value, final int row, final int col) {
        }
    }

    private class VersionTableCellRenderer extends DefaultTableCellRenderer {

        /**
         * Taken from a new JPanel so that a disabled table matches the look-and-feel panel
         * background.
         */
        private final Color disabledColor = new JPanel().getBackground();

        public Component getTableCellRendererComponent(final JTable table, final Object value,
                final boolean isSelected, final boolean hasFocus, final int row, final int col) {

            // The superclass call sets the text, font and foreground; only the background is
            // overridden below.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

            if (table.isEnabled()) {
                // When enabled, unselected rows are painted white and the selected row uses the
                // table's selection color.
                setBackground(isSelected ? table.getSelectionBackground() : Color.WHITE);
            } else {
                setBackground(disabledColor);
            }
            return this;
        }
    }

    /**
     * Treats closing the frame from its title bar the same as pressing Cancel.
     */
    private class ProjectDownloadWizardListener extends InternalFrameAdapter {
        @Override
        public void internalFrameClosing(final InternalFrameEvent event) {
            cancel();
        }
    }

    private class OKAction extends AbstractAction {
        private OKAction() {
            super(SwingResources.OK_BUTTON_TEXT);
        }

        public void actionPerformed(final ActionEvent event) {
            ok();
        }
    }

    private class CancelAction extends AbstractAction {
        private CancelAction() {
            super(SwingResources.CANCEL_BUTTON_TEXT);
        }

        public void actionPerformed(final ActionEvent event) {
            cancel();
        }
    }
}
