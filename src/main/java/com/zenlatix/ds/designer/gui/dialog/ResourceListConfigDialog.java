/*
 * Runs a modal dialog that lists the resources known to a ResourceFieldEditor and lets the user
 * add or remove them and edit each one's configuration. Selecting an entry calls
 * setCurrentResource. It rebuilds a PropertyConfigurator from the project's latest properties for
 * that resource, attaches one shared listener to every property holder and keeps a snapshot of the
 * properties. After each value change the listener either applies immediately, when any holder
 * carries an AutoUpdatingConstraint, or compares against the snapshot to enable Apply and Revert.
 * The configurator, the snapshot and the auto-apply flag are shared state that each new selection
 * resets; apply writes the name and properties back to the selected model.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.constraint.internal.AutoUpdatingConstraint;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.gui.field.ComplexConfigElementEditorFactory;
import com.zenlatix.ds.designer.gui.field.ConfigElementTabbedPane;
import com.zenlatix.ds.designer.gui.field.ResourceFieldEditor;
import com.zenlatix.ds.designer.model.GlobalResourceModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.PropertyConfigurator;
import com.zenlatix.ds.designer.model.ResourceModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.dialog.XDialog;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.PropertyValueListener;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ResourceListConfigDialog extends XDialog implements ScriptDesignerConstants {
    private static final String ACTION_KEY_CLOSE_DIALOG = "closeDialog";
    private static final String ACTION_KEY_REMOVE_RESOURCE = "removeResource";
    private final ProjectModel project;
    private final Services services;
    private final ResourceFieldEditor fieldEditor;
    /**
     * A single listener instance, so setCurrentResource can detach it from the previous
     * configurator's holders before attaching it to the new ones.
     */
    private final PropertyValueListener propertyValueListener = new PropertyValueListenerImpl();
    private JList resourceList;
    private JTextField resourceNameField;
    private ConfigElementTabbedPane configPane;
    private JButton applyButton;
    private JButton revertButton;
    private String originalName;
    private PropertyConfigurator configurator;
    /**
     * Snapshot of the properties when a resource was loaded or last applied; Apply and Revert are
     * enabled only while the live properties differ from it.
     */
    private Properties originalProperties;
    /**
     * True when at least one holder of the current configurator has an AutoUpdatingConstraint;
     * then every value change is applied at once and Apply and Revert stay disabled.
     */
    private boolean autoApplyEnabled = false;

    /**
     * Project and editor must be non-null; services come from the editor, and initComponents fills
     * the list, so a failure reading resource names aborts construction.
     */
    public ResourceListConfigDialog(Component owner, ProjectModel project, ResourceFieldEditor editor) throws Exception {
        super(owner, Messages.getString("ResourceListConfigDialog.Title"));
        Assert.notNull(project, "Project");
        Assert.notNull(editor, "Editor");
        this.project = project;
        fieldEditor = editor;
        services = editor.getServices();
        initComponents();
        setModal(true);
        setResizable(true);
        // Escape closes the dialog in the same way as the Close button.
        getRootPane().getActionMap().put(ACTION_KEY_CLOSE_DIALOG, new CloseAction());
        getRootPane().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ACTION_KEY_CLOSE_DIALOG);
    }

    private void initComponents() throws Exception {
        FormLayout layout = new FormLayout(PlatformEncodedSpecs.translateColumn("ucp, pref, rcp, pref, 50dlu, ucp, pref, ucp, max(pref;125dlu):grow, pref, rcp, pref, ucp"), PlatformEncodedSpecs.translateRow("ucp, pref, rcp, pref, rcp, pref, ucp, pref, max(pref;250dlu):grow, rcp, pref, ucp, pref, ucp"));
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        resourceList = new JList();
        resourceList.getActionMap().put(ACTION_KEY_REMOVE_RESOURCE, new RemoveAction());
        // The Delete key on the list runs the same removal as the Remove button.
        resourceList.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), ACTION_KEY_REMOVE_RESOURCE);
        builder.add(new JLabel(Messages.getString("ResourceListConfigDialog.ResourceList.Label")), cc.xy(2, 2));
        builder.add(new JLabel(Messages.getString("ResourceListConfigDialog.ResourceSetting.Label")), cc.xy(7, 2));
        // The list spans columns 2 to 5 and rows 4 to 9; the settings side uses columns 7 to 12.
        builder.add(new JScrollPane(resourceList), cc.xywh(2, 4, 4, 6));
        builder.add(new JButton(new AddAction()), cc.xy(2, 11));
        builder.add(new JButton(new RemoveAction()), cc.xy(4, 11));
        JLabel resourceNameLabel = new JLabel();
        builder.add(resourceNameLabel, cc.xy(7, 4));
        resourceNameField = new JTextField();
        builder.add(resourceNameField, cc.xyw(9, 4, 4));
        // Starts with no configurator, so the settings area stays empty until a list entry is
        // selected.
        configPane = new ConfigElementTabbedPane(new ComplexConfigElementEditorFactory(project, services), null, false);
        builder.add(configPane, cc.xywh(7, 6, 6, 4));
        applyButton = new JButton(new ApplyAction());
        builder.add(applyButton, cc.xy(10, 11));
        revertButton = new JButton(new RevertAction());
        builder.add(revertButton, cc.xy(12, 11));
        builder.add(new JButton(new CloseAction()), cc.xy(12, 13));
        resourceNameLabel.setLabelFor(resourceNameField);
        FormUtil.setTextWithMnemonic(resourceNameLabel, MLABEL_NAME);
        // The name is shown read-only, yet apply still copies this field's text into the model as
        // its name.
        resourceNameField.setEditable(false);
        // Both start disabled; they are only enabled by updateApplyRevertButtonStatus once a
        // loaded resource has unapplied changes.
        applyButton.setEnabled(false);
        revertButton.setEnabled(false);
        this.getContentPane().add(builder.getPanel());
        // The list is filled before the selection listener is attached, so this first fill does
        // not load any resource.
        this.refreshResourceList();
        resourceList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                String selectedResourceName = (String)resourceList.getSelectedValue();
                ResourceListConfigDialog.this.setCurrentResource(selectedResourceName);
            }
        });
    }

    /**
     * Replaces the whole model; JList.setModel clears the selection, which fires the listener with
     * a null value and so empties the settings pane.
     */
    private void refreshResourceList() throws Exception {
        DefaultListModel model = new DefaultListModel();
        for (String name : fieldEditor.getResourceNames()) {
            model.addElement(name);
        }

        resourceList.setModel(model);
    }

    private void setCurrentResource(String resourceName) {
        try {
            // Detaching first keeps edits on the previously shown holders from triggering apply or
            // button updates for the newly selected resource.
            if (configurator != null) {
                for (PropertyValueHolder field : configurator.getAllPropertyValueHolders()) {
                    field.removeValueListener(propertyValueListener);
                }
            }

            // A null or empty name, as after the selection is cleared, only empties the settings
            // pane.
            if (resourceName != null && !resourceName.equals("")) {
                this.resourceNameField.setText(resourceName);
                ResourceModel selectedModel = fieldEditor.getResourceModel(resourceName);
                // Reloads the newest properties from the project so the configurator starts from
                // current values rather than the model's cached ones.
                selectedModel.setProperties(this.project.getLatestResourceProperties(selectedModel));
                ContextService contextService = services.find(ContextService.class);
                ProjectModel project = contextService.getEditingProject();
                ServerService serverService = services.find(ServerService.class);
                // Built for the context's editing project, which also backs the
                // PropertyConfigurator, rather than the dialog's project field.
                ConfigElementContainer baseConfigurator = serverService.createResourceConfigurator(project, selectedModel.getModuleName(), selectedModel.getResourceName(), selectedModel.getProperties());
                configurator = new PropertyConfigurator(project, baseConfigurator);
                // Reset for each resource; one holder with an AutoUpdatingConstraint turns on
                // auto-apply for the whole resource.
                autoApplyEnabled = false;
                for (PropertyValueHolder field : configurator.getAllPropertyValueHolders()) {
                    field.addValueListener(propertyValueListener);
                    if ((Object)field.getConstraint() instanceof AutoUpdatingConstraint) {
                        autoApplyEnabled = true;
                    }
                }

                this.configPane.setConfigurator(configurator, false);
                if (selectedModel instanceof GlobalResourceModel) {
                    GlobalResourceModel globalResourceModel = (GlobalResourceModel)selectedModel;
                    PoolConf conf = globalResourceModel.getPoolConf();
                    // For a global resource whose pool configuration is not writable for
                    // "default", every tab's content is disabled, leaving it view-only.
                    if (!serverService.canWrite(conf, "default")) {
                        for (Component tabContent : configPane.getTabContents()) {
                            SwingUtil.setEnabled(tabContent, false);
                        }
                    }
                }

                // Cloned so the snapshot is a separate object from the one getProperties returned.
                originalProperties = (Properties)configurator.getProperties().clone();
                updateApplyRevertButtonStatus();
            } else {
                this.configPane.setConfigurator(null, false);
            }
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, e);
        }

    }

    /**
     * Example: a value changed from 10 to 20 makes the properties differ from the snapshot and
     * enables both buttons; changing it back to 10 makes them equal and disables both again.
     */
    private void updateApplyRevertButtonStatus() throws Exception {
        if (autoApplyEnabled) {
            this.applyButton.setEnabled(false);
            this.revertButton.setEnabled(false);
        } else if (!originalProperties.equals(configurator.getProperties())) {
            this.applyButton.setEnabled(true);
            this.revertButton.setEnabled(true);
        } else {
            this.applyButton.setEnabled(false);
            this.revertButton.setEnabled(false);
        }

    }

    /**
     * Null when nothing is selected; otherwise the editor's model for the selected name.
     */
    private ResourceModel getSelectedResource() throws Exception {
        String selectedResourceName = (String)resourceList.getSelectedValue();
        if (selectedResourceName == null) {
            return null;
        } else {
            return fieldEditor.getResourceModel(selectedResourceName);
        }
    }

    /**
     * Only entries that ResourceModel recognises as global are undefined on the server, disposed
     * and cleared from the pane; other entries are left as they are and the list is just reloaded.
     * The list is then refilled and its first entry selected, which loads that entry through the
     * selection listener; an empty list stays unselected with an empty pane.
     */
    private void removeSelectedResource() {
        try {
            ResourceModel selectedResource = getSelectedResource();
            if (selectedResource == null) {
                return;
            }

            if (ResourceModel.isGlobalResource(selectedResource.getDataProcessingResourceConfigEntry())) {
                ServerService serverService = services.find(ServerService.class);
                serverService.undefineGlobalResource(selectedResource.getName());
                selectedResource.dispose();
                configPane.resetContent();
            }

            this.refreshResourceList();
            if (resourceList.getModel().getSize() > 0) {
                resourceList.setSelectedIndex(0);
            }
        } catch (Exception ex) {
            ErrorDialogUtil.showDialog(this, MessageFormat.format(ERR_TITLE, Messages.getString("ResourceListConfigDialog.Resource")), MessageFormat.format(ERR_MESSAGE, Messages.getString("ResourceListConfigDialog.Resource")), ex);
        }

    }

    private class PropertyValueListenerImpl implements PropertyValueListener {
        /**
         * Nothing is done before a value changes; only the completed change matters.
         */
        public void valueUpdating(Object oldValue, Object newValue) {
        }

        /**
         * Failures here are only logged, not shown, since this runs on every field edit.
         */
        public void valueUpdated(Object oldValue, Object newValue) {
            try {
                if (autoApplyEnabled) {
                    apply();
                }

                updateApplyRevertButtonStatus();
            } catch (Exception e) {
                Res.designer().warn("Failed to update apply/revert button status.", e);
            }

        }
    }

    private class AddAction extends AbstractAction {
        AddAction() {
            this.putValue(NAME, Messages.getString("ResourceListConfigDialog.Add.Label"));
            this.putValue(MNEMONIC_KEY, KeyEvent.VK_A);
        }

        public void actionPerformed(ActionEvent e) {
            try {
                // The editor creates the resource; the reload that follows clears the selection,
                // so the settings pane is emptied until the user picks an entry.
                fieldEditor.showCreateResourceDialog(false);
                refreshResourceList();
            } catch (Exception ex) {
                ErrorDialogUtil.showDialog(ResourceListConfigDialog.this, MessageFormat.format(ERR_TITLE, Messages.getString("ResourceListConfigDialog.Resource")), MessageFormat.format(ERR_MESSAGE, Messages.getString("ResourceListConfigDialog.Resource")), ex);
            }

        }
    }

    private class RemoveAction extends AbstractAction {
        RemoveAction() {
            this.putValue(NAME, Messages.getString("ResourceListConfigDialog.Remove.Label"));
            this.putValue(MNEMONIC_KEY, KeyEvent.VK_R);
            this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
        }

        public void actionPerformed(ActionEvent e) {
            removeSelectedResource();
        }
    }

    private class ApplyAction extends AbstractAction {
        ApplyAction() {
            this.putValue(NAME, SwingResources.APPLY_BUTTON_TEXT);
        }

        public void actionPerformed(ActionEvent e) {
            apply();
        }
    }

    /**
     * Does nothing with no selection. Writes the name field and current properties into the model
     * and refreshes related component IO. The current properties then become the new snapshot, so
     * both buttons turn off.
     */
    private void apply() {
        try {
            ResourceModel selectedResource = getSelectedResource();
            if (selectedResource == null) {
                return;
            }

            selectedResource.setName(resourceNameField.getText());
            selectedResource.setProperties(configurator.getProperties());
            selectedResource.refreshRelatedComponentIO();
            originalProperties = configurator.getProperties();
            updateApplyRevertButtonStatus();
        } catch (Exception ex) {
            ErrorDialogUtil.showDialog(this, MessageFormat.format(ERR_TITLE, Messages.getString("ResourceListConfigDialog.Resource")), MessageFormat.format(ERR_MESSAGE, Messages.getString("ResourceListConfigDialog.Resource")), ex);
        }

    }

    private class RevertAction extends AbstractAction {
        RevertAction() {
            // Labelled with the shared cancel text rather than a revert label.
            this.putValue(NAME, SwingResources.CANCEL_BUTTON_TEXT);
        }

        /**
         * Discards unapplied edits by reloading the selected resource from the project's latest
         * properties; does nothing when no entry is selected.
         */
        public void actionPerformed(ActionEvent e) {
            String selectedResourceName = (String)resourceList.getSelectedValue();
            if (selectedResourceName == null) {
                return;
            }

            resourceNameField.setText(originalName);
            setCurrentResource(selectedResourceName);
        }
    }

    private class CloseAction extends AbstractAction {
        CloseAction() {
            this.putValue(NAME, Messages.getString("ResourceListConfigDialog.Close.Label"));
        }

        /**
         * Shared by the Close button and the Escape key; the dialog is hidden, then its resources
         * released.
         */
        public void actionPerformed(ActionEvent e) {
            setVisible(false);
            dispose();
        }
    }
}
