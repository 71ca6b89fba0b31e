/*
 * Wizard page that collects a new folder's name and its parent location. The parent is a
 * slash-separated path whose first segment names a project and whose remaining segments name
 * folders inside it. A FolderTree of the workspace supplies that path: selecting a node writes the
 * node's path string into the parent-path editor. Two fields validate the input: the parent path
 * must resolve to a project, and the name must pass the folder model's rules and must not match an
 * existing folder. The page enables its finishing button only while both are OK, and the owning
 * dialog reads the result through getTargetProject, getFolderPath and getFolderName.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.FolderTree;
import com.zenlatix.ds.designer.model.FolderModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.NamingService;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Dimension;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The FolderConfigPage used for the Folder-configuration.
 * 
 */
class FolderConfigPage extends BasicWizardPage {

    /**
     * Fixed Status instances are reused, because this page compares statuses by identity with
     * Status.STATUS_OK.
     */
    private static final Status PROJECT_NOT_FOUND = new Status(Status.ERROR, Messages
            .getString("FolderConfigPage.ProjectNotFound"));

    private static final Status ALREADY_EXISTS = new Status(Status.ERROR, Messages
            .getString("FolderConfigPage.FolderAlreadyExists"));

    /**
     * parentPath and folderName are the value fields that carry validation status; parentPathField
     * and folderField are the text editors bound to them.
     */
    private ParentPathField parentPath;

    private FolderNameField folderName;

    private TextFieldFieldEditor folderField;

    private TextFieldFieldEditor parentPathField;

    private FolderTree parentFolderTree;

    private final Services services;

    FolderConfigPage(Services services, int configType) throws Exception {
        super(FolderModel.LABEL, createDescription(FolderModel.LABEL, configType), getImageIcon(services));

        Assert.notNull(services, "Services");
        this.services = services;

        // init runs only after services is assigned, because it looks up ContextService,
        // NamingService and the tree's services through it.
        init();
    }

    public void disposeContent() {
        try {
            // A failure disposing the tree is only logged, and the finally block still lets the
            // superclass dispose the rest of the content.
            parentFolderTree.dispose();
        } catch (Exception e) {
            Res.designer().warn("Failed to dispose FolderTree.", e);
        } finally {
            super.disposeContent();
        }
    }

    protected void initButtons() {
        // The first two flags stay off and the third starts enabled; statusChanged later switches
        // only the third.
        setButtonsEnabled(false, false, true);
    }

    protected void statusChanged() {
        // Both the parent path and the name must be OK; the name's status is read from its editor,
        // folderField.
        if (parentPath.getStatus() == Status.STATUS_OK && folderField.getStatus() == Status.STATUS_OK) {
            setButtonsEnabled(false, false, true);
        } else {
            setButtonsEnabled(false, false, false);
        }
    }

    protected void initContentPane() {
        FormPanel panel = new FormPanel();

        JScrollPane treePane = new JScrollPane(parentFolderTree);
        // Keeps the scroll pane's own preferred width but sets its preferred height to 100.
        treePane.setPreferredSize(new Dimension(treePane.getPreferredSize().width, 100));

        panel.append(Messages.getString("FolderConfigPage.FolderName.Label"), folderField);
        panel.append(new JSeparator());
        panel.appendWithTopLabel(Messages.getString("FolderConfigPage.TargetFolder.Label"), parentPathField);
        panel.append(treePane);

        addComponent(panel);
    }

    public JComponent getDefaultFocusComponent() {
        // Selecting the text first lets typing replace the suggested default name at once.
        folderField.selectAll();
        return folderField;
    }

    ProjectModel getTargetProject() {
        String path = parentPathField.getText();
        return getTargetProject(path);
    }

    /**
     * Only the first non-empty segment matters: "proj/a/b" and "/proj/" both resolve to the
     * project named proj, while an empty or all-slash path gives null, because StringTokenizer
     * skips empty tokens.
     */
    private ProjectModel getTargetProject(String parentPath) {
        ContextService contextService = services.find(ContextService.class);
        WorkspaceModel workspace = contextService.getWorkspace();

        StringTokenizer tokenizer = new StringTokenizer(parentPath, "/");
        if (tokenizer.countTokens() == 0) {
            return null;
        }
        String projectName = tokenizer.nextToken();
        return workspace.getProject(projectName);
    }

    /**
     * Drops the project segment and rejoins the rest with a slash after each part, so "proj/a/b"
     * gives "a/b/" and "proj" alone gives an empty string; a path with no segment throws
     * IllegalStateException.
     */
    String getFolderPath() {
        String path = parentPathField.getText();
        StringTokenizer tokenizer = new StringTokenizer(path, "/");
        if (tokenizer.countTokens() == 0) {
            throw new IllegalStateException("ParentProject is not specified.: path=" + path);
        }
        tokenizer.nextToken();
        StringBuilder sb = new StringBuilder();
        while (tokenizer.hasMoreTokens()) {
            sb.append(tokenizer.nextToken());
            sb.append("/");
        }
        return sb.toString();
    }

    String getFolderName() {
        return folderField.getText();
    }

    /**
     * folderName is created before parentPath because parentPath's change listener updates it, and
     * parentPathField before the tree because the tree's selection listener writes into it.
     */
    private void init() throws Exception {
        ContextService contextService = services.find(ContextService.class);
        WorkspaceModel workspace = contextService.getWorkspace();
        
        NamingService namingService = services.find(NamingService.class);
        String defaultName = namingService.newFolderName();

        folderName = new FolderNameField();
        monitorStatusChangeEvent(folderName);
        folderField = new TextFieldFieldEditor(folderName);
        folderField.selectAll();
        folderField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

        parentPath = new ParentPathField();
        monitorStatusChangeEvent(parentPath);
        parentPathField = new TextFieldFieldEditor(parentPath);

        parentPathField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

        parentFolderTree = new FolderTree(workspace);
        parentFolderTree.init(services);
        parentFolderTree.addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent e) {
                // Only ClientModel nodes update the path; selecting any other node leaves the text
                // as it was.
                Object o = parentFolderTree.getSelectedObject();
                if (o instanceof ClientModel) {
                    parentPathField.setText(ClientModelUtil.getPathString((ClientModel) o));
                }
            }
        });

        // The initial tree selection runs the listener above, which fills the parent path from the
        // current selection or, when there is none, from the first row.
        ClientContainerModel model = getSelectedContainer();
        if (model != null) {
            parentFolderTree.setSelectionPath(new TreePath(model.getPath()));
        } else {
            parentFolderTree.setSelectionRow(0);
        }
        
        // The default name is set after the parent path because the duplicate check reads the
        // parent path text and is skipped while no project can be resolved.
        folderField.setText(defaultName);
    }

    /**
     * Maps the current selection to the nearest container: a selected folder or project is
     * returned as is, otherwise its nearest FolderModel ancestor, then its nearest ProjectModel
     * ancestor. No selection, a non-ClientModel selection or a model with neither ancestor gives
     * null.
     */
    private ClientContainerModel getSelectedContainer() {
        SelectionService s = services.find(SelectionService.class);
        Selection selection = s.getCurrent();
        if (selection != null && selection.getSelection() != null) {
            Object o = selection.getSelection();
            if (o instanceof ClientModel) {
                ClientModel model = (ClientModel) o;
                if (model instanceof FolderModel) {
                    return (FolderModel) model;
                } else if (model instanceof ProjectModel) {
                    return (ProjectModel) model;
                } else {
                    FolderModel folder = ClientModelUtil.getAncestorOfClass(model, FolderModel.class);
                    if (folder != null) {
                        return folder;
                    }
                    ProjectModel project = ClientModelUtil.getAncestorOfClass(model, ProjectModel.class);
                    if (project != null) {
                        return project;
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Static because it runs as an argument to the super constructor, before this.services is
     * assigned, so it checks services itself.
     */
    private static ImageIcon getImageIcon(Services services) {
        Assert.notNull(services, "Services");
        StudioService desktopService = services.find(StudioService.class);
        return desktopService.getStudioContext().getStudioResources().getDirectoryLargeIcon();
    }

    private class ParentPathField extends StringField {

        ParentPathField() {
            super("parentPath");

            // The validator casts the new value to String and checks only that its first segment
            // names an existing project; the folders after it are not checked.
            addFieldValueValidator(new FieldValueValidator() {

                public Status validate(Object newValue) {
                    return validateParentPath((String) newValue);
                }
            });

            // The name's duplicate check depends on the parent path, so each change here
            // re-validates the name.
            addFieldValueChangeListener(new FieldValueChangeListener() {

                public void fieldValueChanged(FieldValueChangeEvent e) {
                    folderName.updateStatus();
                }
            });
        }

        Status validateParentPath(String path) {
            ProjectModel targetProject = getTargetProject(path);
            if (targetProject == null) {
                return PROJECT_NOT_FOUND;
            }
            return Status.STATUS_OK;
        }
    }

    private class FolderNameField extends FolderModel.NameField {

        protected Status validateName(String name) {
            // The folder model's basic name rules run first, and their failure status is returned
            // unchanged.
            Status stat = super.validateName(name);
            if (stat != Status.STATUS_OK) {
                return stat;
            }

            // Target project is exists?

            ProjectModel targetProject = getTargetProject();
            // With no resolvable project the name is accepted; ParentPathField then reports
            // PROJECT_NOT_FOUND, and statusChanged keeps finishing disabled.
            if (targetProject == null) {
                return Status.STATUS_OK;
            }

            // Check same name folder already exists.

            String folderPath = getFolderPath() + "/" + name;
            // A non-null child at the combined path means a folder with this name already exists
            // under the chosen parent.
            if (ClientModelUtil.getChildByPath(targetProject, folderPath) != null) {
                return ALREADY_EXISTS;
            }

            return Status.STATUS_OK;
        }

        /**
         * Re-runs validation on the unchanged current value and stores the result, so a
         * parent-path change can refresh the name's status.
         */
        void updateStatus() {
            Status status = validateName(getValue());
            setStatus(status);
        }
    }
}
