/*
 * Wizard page that gathers a commit comment and an optional tag, and shows which scripts the
 * commit will add, update or delete. Existing tags from every project version are read once in the
 * constructor. A validator on the tag field rejects any of those tags, and statusChanged() clears
 * the last button flag while the tag has an error. The table lists uncommitted scripts as New or
 * Update, followed by removed script entries as Delete. ProjectCommitDialog reads the results
 * through getComment() and getTag().
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.script.project.LocalEntry;
import com.zenlatix.ds.script.project.ProjectVersionInfo;
import com.zenlatix.ds.script.project.ScriptEntry;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public class ProjectCommitPage extends BasicWizardPage {

    private final ProjectModel project;

    /**
     * Every label already on any version of the project, gathered once in the constructor;
     * duplicates are kept and later matching is exact.
     */
    private final List<String> allTagList;

    private final StringField tagField = new StringField("tag");

    private JTextArea commentEditor;
    private TextFieldFieldEditor tagFieldEditor;
    private JTable scriptList;

    public ProjectCommitPage(Services services, ProjectModel project) {
        // The icon comes from a static helper because it must be computed before super() returns,
        // when no instance state exists yet.
        super(Messages.getString("ProjectCommitPage.Title"), Messages.getString("ProjectCommitPage.Desc"), getImageIcon(services));
        this.project = project;
        this.allTagList = getAllTagList();
    }

    protected void initButtons() {
        // Only the last flag is set at the start, so the page can finish with an empty comment and
        // no tag.
        setButtonsEnabled(false, false, true);
    }

    protected void initContentPane() {
        FormPanel panel = new FormPanel();

        commentEditor = new JTextArea(6, 50); // rows, columns
        // A JTextArea would otherwise insert a tab character; Tab moves focus forward, or backward
        // with Shift, and the key is consumed so no tab reaches the text.
        commentEditor.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (KeyEvent.VK_TAB == e.getKeyCode()) {
                    if (e.isShiftDown()) {
                        commentEditor.transferFocusBackward();
                    } else {
                        commentEditor.transferFocus();
                    }
                    e.consume();
                }
            }
        });
        JScrollPane commentScrollPane = new JScrollPane(commentEditor);
        commentScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        panel.appendWithTopLabel(Messages.getString("ProjectCommitPage.Comment.Label"), commentScrollPane);

        // tag
        this.tagField.addFieldValueValidator(new FieldValueValidator() {

            public Status validate(Object newValue) {
                // Exact, case-sensitive match against existing labels: if an older version carries
                // "v1", entering "v1" gives an ERROR status while "V1" passes.
                if (ProjectCommitPage.this.allTagList.contains(newValue)) {
                    return new Status(Status.ERROR, Messages.getString("ProjectCommitPage.TagIsAlreadyUsed"));
                }
                return Status.STATUS_OK;
            }
        });
        monitorStatusChangeEvent(this.tagField);
        this.tagFieldEditor = new TextFieldFieldEditor(this.tagField);
        panel.appendWithTopLabel(Messages.getString("ProjectCommitPage.Label.Label"), this.tagFieldEditor);

        // script list
        DefaultTableModel scriptListTableModel = new DefaultTableModel(new String[0][2] /* data */, new String[] { Messages.getString("ProjectCommitPage.Script.Label"),
                Messages.getString("ProjectCommitPage.Operation.Label") } /* columnNames */);
        ScriptModel[] scriptModels = project.getAllScripts();
        for (ScriptModel scriptModel : scriptModels) {
            try {
                // Already committed scripts are left out; a script whose checks throw is logged
                // and skipped, so one bad script does not hide the rest.
                if (scriptModel.isNotCommitted()) {
                    String status;
                    if (scriptModel.isNew()) {
                        status = Messages.getString("ProjectCommitPage.New.Label");
                    } else {
                        status = Messages.getString("ProjectCommitPage.Update.Label");
                    }
                    scriptListTableModel.addRow(new Object[] { scriptModel.getScriptFullPath(), status });
                }
            } catch (Exception e) {
                Res.designer().warn(e.getMessage(), e);
            }
        }
        // The TreeSet sorts the deleted names and drops duplicates; they are added after all New
        // and Update rows.
        Set<String> removedEntryNameList = new TreeSet<String>();
        for (LocalEntry removedEntry : project.getServerModel().getRemovedLocalEntries()) {
            if ((Object) removedEntry instanceof ScriptEntry) {
                try {
                    removedEntryNameList.add(removedEntry.getName());
                } catch (Exception e) {
                    Res.designer().warn(e.getMessage(), e);
                }
            }
        }
        for (String removedEntryName : removedEntryNameList) {
            scriptListTableModel.addRow(new Object[] { removedEntryName, Messages.getString("ProjectCommitPage.Delete.Label") });
        }
        this.scriptList = new JTable(scriptListTableModel) {

            // Every cell is read-only.
            public boolean isCellEditable(int i, int j) {
                return false;
            }
        };
        JTableHeader tableHeader = this.scriptList.getTableHeader();
        // Column order is fixed, so column 1 stays the operation column.
        tableHeader.setReorderingAllowed(false);
        TableColumn statusColumn = tableHeader.getColumnModel().getColumn(1);
        // The operation column is capped at 100 px and cannot be resized, which leaves the
        // remaining width to script paths.
        statusColumn.setMaxWidth(100);
        statusColumn.setResizable(false);
        JScrollPane scrollPane = new JScrollPane(this.scriptList);
        scrollPane.setPreferredSize(new Dimension(200, 250));
        panel.appendWithTopLabel(Messages.getString("ProjectCommitPage.CommitScriptList.Label"), scrollPane);

        addComponent(panel);
    }

    protected void statusChanged() {
        // Only the tag field's status is checked: an ERROR clears the last flag, and any other
        // severity sets it.
        if (this.tagField.getStatus().getSeverity() == Status.ERROR) {
            setButtonsEnabled(false, false, false);
        } else {
            setButtonsEnabled(false, false, true);
        }
    }

    String getComment() {
        return this.commentEditor.getText();
    }

    String getTag() {
        // Returns the untrimmed text; ProjectCommitDialog trims it only to decide whether to set a
        // label.
        return this.tagFieldEditor.getText();
    }

    private List<String> getAllTagList() {
        List<String> tagList = new ArrayList<String>();
        // If reading versions fails, a warning is logged and the tags gathered before the failure,
        // possibly none, are returned; the duplicate check then covers only those.
        try {
            for (ProjectVersionInfo info : this.project.getVersions()) {
                // Versions without labels are skipped.
                if (info.getLabels() != null) {
                    for (String tag : info.getLabels()) {
                        tagList.add(tag);
                    }
                }
            }
        } catch (Exception e) {
            Res.designer().warn("ProjectCommitPage project.getVersions() failed.", e);
        }
        return tagList;
    }

    private static ImageIcon getImageIcon(Services services) {
        // Fails fast on null services before any lookup.
        Assert.notNull(services, "Services");
        StudioService desktopService = services.find(StudioService.class);
        return desktopService.getStudioContext().getStudioResources().getProjectLargeIcon();
    }
}
