/*
 * Wizard page that collects a new script's name, its parent location as a project/folder path and,
 * when enabled, a parallel-streaming option. Choosing a node in the folder tree writes its path
 * into the parent path editor. The parent path validator only resolves the project from the first
 * path segment. The name validator applies the base name rules and then checks for an existing
 * child at the target location. A change of parent path re-runs the name validation. Finish is
 * enabled while both statuses are OK, and the dialog then reads getTargetProject, getScriptPath
 * and isParallelStreaming.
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
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.NamingService;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;

import java.awt.Dimension;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The page to input basic configurations of Script.
 * 
 */
/* package */class ScriptCreationPage extends BasicWizardPage {

    private static final Status PROJECT_NOT_FOUND = new Status(Status.ERROR, Messages.getString("ScriptCreationPage.Error.ScriptNotFound"));
    private static final Status ALREADY_EXISTS = new Status(Status.ERROR, Messages.getString("ScriptCreationPage.Error.ScriptAlreadyExists"));

    private ParentPathField parentPath;
    private ScriptNameField scriptName;
    private TextFieldFieldEditor scriptNameField;
    private TextFieldFieldEditor parentPathField;
    private FolderTree parentFolderTree;
    private JCheckBox pspBox;

    /** Services */
    private final Services services;

    /**
     * Model for the parent path text; its status drives half of the Finish condition in
     * statusChanged.
     */
    private class ParentPathField extends StringField {

        ParentPathField() {
            super("parentPath");
            addFieldValueValidator(new FieldValueValidator() {

                @Override
                public Status validate(Object newValue) {
                    return validateParentPath((String)newValue);
                }
            });
            addFieldValueChangeListener(new FieldValueChangeListener() {

                @Override
                public void fieldValueChanged(FieldValueChangeEvent e) {
                    // The duplicate-name check depends on the parent location, so every parent
                    // change re-validates the current name even though the name itself did not
                    // change.
                    scriptName.updateStatus();
                }
            });
        }

        /**
         * Only the project, the first segment, must exist. Folder segments after it are not
         * checked here, so "Proj/missing" is accepted when Proj exists.
         */
        Status validateParentPath(String path) {
            ProjectModel targetProject = getTargetProject(path);
            if (targetProject == null) {
                return PROJECT_NOT_FOUND;
            }
            return Status.STATUS_OK;
        }
    }

    private class ScriptNameField extends ScriptModel.NameField {

        @Override
        protected Status validateName(String name) {
            Status stat = super.validateName(name);
            if (stat != Status.STATUS_OK) {
                return stat;
            }

            // Reads the editor text rather than the value being validated; the text is the same
            // parent path the user sees.
            ProjectModel targetProject = getTargetProject();
            if (targetProject == null) {
                // A missing project is already reported by the parent path field, so the name is
                // not marked as an error as well.
                return Status.STATUS_OK;
            }
            // getTargetProject returned non-null above, so the path has at least one segment and
            // getTargetPath will not throw here.
            String scriptPath = getTargetPath() + "/" + name;
            if (ClientModelUtil.getChildByPath(targetProject, scriptPath) != null) {
                return ALREADY_EXISTS;
            }
            return Status.STATUS_OK;
        }

        void updateStatus() {
            // Re-runs validation on the current value and stores the result, so the status monitor
            // reports the change and Finish is updated.
            Status status = validateName(getValue());
            setStatus(status);
        }
    }

    ScriptCreationPage(Services services, int configType) throws Exception {
        super(ScriptModel.LABEL, createDescription(ScriptModel.LABEL, configType), getImageIcon(services));

        // getImageIcon is evaluated as an argument to super, so its own notNull check on services
        // runs before this one.
        Assert.notNull(services, "Services");
        this.services = services;

        // All fields, editors and the tree are created here, so they exist before any content or
        // button setup that uses them.
        init();
    }

    @Override
    public void disposeContent() {
        try {
            // A failure while disposing the tree is logged as a warning and not rethrown. The
            // finally block still runs the base disposal, even after the return in the catch
            // block.
            parentFolderTree.dispose();
        } catch (Exception e) {
            Res.designer().warn("Failed to dispose FolderTree.", e);
            return;
        } finally {
            super.disposeContent();
        }
    }

    @Override
    protected void initButtons() {
        setButtonsEnabled(false, false, true);
    }

    @Override
    protected void statusChanged() {
        // Both checks compare against the shared STATUS_OK instance; for example, a valid project
        // with a duplicate name gives ALREADY_EXISTS on the name, and Finish is disabled.
        if (parentPath.getStatus() == Status.STATUS_OK) {
            if (scriptNameField.getStatus() == Status.STATUS_OK) {
                setButtonsEnabled(false, false, true);
            } else {
                setButtonsEnabled(false, false, false);
            }
        } else {
            setButtonsEnabled(false, false, false);
        }
    }

    @Override
    protected void initContentPane() {
        FormPanel panel = new FormPanel();
        JScrollPane treePane = new JScrollPane(parentFolderTree);
        treePane.setPreferredSize(new Dimension(treePane.getPreferredSize().width, 100));
        panel.append(Messages.getString("ScriptCreationPage.ScriptName.Label"), scriptNameField);
        // When PSP creation is disabled, the check box is never shown and stays unselected, so
        // isParallelStreaming returns false.
        if (PSPConfigurationUtil.isPSPScriptCreationEnabled(services)) {
            panel.append(pspBox);
            panel.append(new MessagePane(0, Messages.getString("ScriptCreationPage.Label.WhatIsPSP"), Messages.getString("ScriptCreationPage.HelpContent.PSP"),
                new DialogActions.PSPHelpAction(services)));
        }
        panel.append(new JSeparator());
        panel.appendWithTopLabel(Messages.getString("ScriptCreationPage.SpecifyCreationTarget"), parentPathField);
        panel.append(treePane);

        addComponent(panel);
    }

    @Override
    public JComponent getDefaultFocusComponent() {
        // Selecting the default name lets the user replace it by typing straight away.
        scriptNameField.selectAll();
        return scriptNameField;
    }

    boolean isParallelStreaming() {
        return pspBox.isSelected();
    }

    ProjectModel getTargetProject() {
        String path = parentPathField.getText();
        return getTargetProject(path);
    }

    private ProjectModel getTargetProject(String parentPath) {
        ContextService contextService = services.find(ContextService.class);
        WorkspaceModel workspace = contextService.getWorkspace();
        // The first '/'-separated token is the project name; "Proj/f1/f2" resolves Proj, while ""
        // or "///" has no tokens and gives null.
        StringTokenizer tokenizer = new StringTokenizer(parentPath, "/");
        if (tokenizer.countTokens() == 0) {
            return null;
        }
        String projectName = tokenizer.nextToken();
        return workspace.getProject(projectName);
    }

    /**
     * Returns the full-path of this Script.
     * 
     * @return the full-path of this Script.
     */
    String getScriptPath() {
        // Example: a parent of "Proj/f1/f2" and a name of "s" give a target path of "f1/f2/" and a
        // result of "f1/f2/s". A parent of just "Proj" gives an empty target path and a result of
        // "s".
        String parentPath = getTargetPath();
        String scriptName = getScriptName();
        if (parentPath == null || parentPath.equals("")) {
            return scriptName;
        }
        return parentPath + scriptName;
    }

    private String getTargetPath() {
        String path = parentPathField.getText();
        // Throws if the parent path has no segment; callers reach this only once a project has
        // been resolved or Finish is enabled.
        StringTokenizer tokenizer = new StringTokenizer(path, "/");
        if (tokenizer.countTokens() == 0) {
            throw new IllegalStateException("ParentProject is not specified.: path=" + path);
        }
        // Skip project name.
        tokenizer.nextToken();
        StringBuilder sb = new StringBuilder();
        // Each folder segment after the project is followed by "/", so the result is empty or ends
        // with a slash and the script name can be appended directly.
        while (tokenizer.hasMoreTokens()) {
            sb.append(tokenizer.nextToken());
            sb.append("/");
        }
        return sb.toString();
    }

    private String getScriptName() {
        return scriptNameField.getText();
    }

    private void init() throws Exception {
        ContextService contextService = services.find(ContextService.class);
        WorkspaceModel workspace = contextService.getWorkspace();

        NamingService namingService = services.find(NamingService.class);
        String defaultName = namingService.newScriptName();

        // The name field is created before ParentPathField because the parent path change listener
        // calls scriptName.updateStatus.
        this.scriptName = new ScriptNameField();
        monitorStatusChangeEvent(scriptName);
        this.scriptNameField = new TextFieldFieldEditor(scriptName);
        this.scriptNameField.selectAll();
        this.scriptNameField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());
        this.pspBox = new JCheckBox();
        FormUtil.setTextWithMnemonic(pspBox, Messages.getString("ScriptCreationPage.Label.EnablePSP"));

        // Init parent path field
        this.parentPath = new ParentPathField();
        monitorStatusChangeEvent(parentPath);
        this.parentPathField = new TextFieldFieldEditor(parentPath);
        this.parentPathField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

        // Init target tree.
        this.parentFolderTree = new FolderTree(workspace);
        this.parentFolderTree.init(services);
        // The listener is added before the initial tree selection below, so that selection already
        // fills the parent path editor.
        this.parentFolderTree.addTreeSelectionListener(new TreeSelectionListener() {

            @Override
            public void valueChanged(TreeSelectionEvent e) {
                Object selected = parentFolderTree.getSelectedObject();
                if (selected instanceof ClientModel) {
                    parentPathField.setText(ClientModelUtil.getPathString((ClientModel)selected));
                }
            }
        });

        ClientContainerModel selectedContainer = getSelectedContainer();
        if (selectedContainer != null) {
            // The tree starts at the folder or project nearest to the current selection; with
            // none, the first row is selected.
            parentFolderTree.setSelectionPath(new TreePath(selectedContainer.getPath()));
        } else {
            parentFolderTree.setSelectionRow(0);
        }

        // The default name is set last, once the parent path is filled, so its validation can
        // check for duplicates under the real target.
        scriptNameField.setText(defaultName);
    }

    /**
     * Returns the selected folder or project itself, or else the nearest ancestor that is a
     * folder, and failing that one that is a project. For example, a selected script inside a
     * folder gives that folder, and null is returned when none applies.
     */
    private ClientContainerModel getSelectedContainer() {
        SelectionService selectionService = services.find(SelectionService.class);
        Selection selection = selectionService.getCurrent();
        if (selection == null || selection.getSelection() == null) {
            return null;
        }

        Object selected = selection.getSelection();
        if (!(selected instanceof ClientModel)) {
            return null;
        }

        ClientModel model = (ClientModel)selected;
        if (model instanceof FolderModel) {
            return (FolderModel)model;
        }
        if (model instanceof ProjectModel) {
            return (ProjectModel)model;
        }
        FolderModel folder = ClientModelUtil.getAncestorOfClass(model, FolderModel.class);
        if (folder != null) {
            return folder;
        }
        ProjectModel project = ClientModelUtil.getAncestorOfClass(model, ProjectModel.class);
        if (project != null) {
            return project;
        }
        return null;
    }

    private static ImageIcon getImageIcon(Services services) {
        Assert.notNull(services, "Services");
        return ResourceManager.getImageIcon("Script_large.png");
    }

}
