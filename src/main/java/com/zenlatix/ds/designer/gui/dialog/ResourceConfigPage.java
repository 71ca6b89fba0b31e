/*
 * Shows a wizard page where the user names a new resource and edits its configuration, for one
 * resource type or a choice among several. The constructor stores its inputs and builds a helper
 * that asks ServerService and NamingService for labels, icons, default names, configurators and
 * the pool flag. initContentPane lays out the form, adding a type combo box only when more than
 * one type is offered. Every type choice goes through setSelectedResource, which refreshes the
 * titles, icon and default name and swaps the configurator shown in the tabbed pane. The
 * package-private getters read the final name, module, resource name, properties and pool flag
 * from the current selection.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.gui.field.ComplexConfigElementEditorFactory;
import com.zenlatix.ds.designer.gui.field.ConfigElementTabbedPane;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.PropertyConfigurator;
import com.zenlatix.ds.designer.model.ResourceModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.NamingService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.ScaledIcon;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

class ResourceConfigPage extends BasicWizardPage implements ScriptDesignerConstants {
    private final Services services;
    private final ResourceIdentifier[] availableResources;
    private final Properties initialResourceProps;
    private final ResourceInfoAccessor accessor;
    /**
     * Zero means the configurator's fields are filled with initial values (setInitialValue is
     * true); any other value leaves them unset.
     */
    private final int configType;
    /**
     * Model behind the name text field; its status alone decides the button flags in
     * statusChanged, and its resource identifier is reset on each type change.
     */
    private ResourceModel.NameField name;
    private TextFieldFieldEditor nameField;
    /**
     * Created only when more than one resource type is offered; with a single type it stays null,
     * which is why getSelectedResource checks the array length first.
     */
    private JComboBox resourceTypeBox;
    private ConfigElementTabbedPane tabbedPane;
    private final ProjectModel project;
    /**
     * Replaced on every type change, so getProperties always reads the configurator of the type
     * currently selected.
     */
    private PropertyConfigurator configurator;

    /**
     * Project, services and availableResources must be non-null and the array non-empty;
     * initalResourceProps is handed to every configurator the helper builds, whichever type is
     * chosen.
     */
    ResourceConfigPage(ProjectModel project, Services services, int configType, ResourceIdentifier[] availableResources, Properties initalResourceProps, String resourceType) throws Exception {
        // Blank title and description are placeholders; setSelectedResource sets the real ones
        // from the chosen resource's label.
        super(" ", " ", null);
        Assert.notNull(project, "Project");
        Assert.notNull(services, "Services");
        Assert.notNull(availableResources, "AvailableResources");
        this.project = project;
        this.services = services;
        this.configType = configType;
        this.availableResources = availableResources;
        initialResourceProps = initalResourceProps;
        // Rejected here because initContentPane reads element 0 unconditionally.
        if (availableResources.length == 0) {
            throw new IllegalArgumentException("Length of AvailableResources is 0.");
        }
        // Built last because the helper's methods read the project, services and initial-property
        // fields assigned above.
        accessor = new ResourceInfoAccessor(services);
    }

    protected void initContentPane() {
        ResourceIdentifier resource = availableResources[0];
        // A first configurator for element 0 is needed only so the tabbed pane can be constructed;
        // setSelectedResource replaces it right after.
        configurator = new PropertyConfigurator(project, accessor.getConfigurator(resource));
        boolean setInitialValue = configType == 0;
        ComplexConfigElementEditorFactory editorFactory = new ComplexConfigElementEditorFactory(project, services);
        tabbedPane = new ConfigElementTabbedPane(editorFactory, configurator, setInitialValue, null, false);
        ServerService serverService = services.find(ServerService.class);
        ContextService contextService = services.find(ContextService.class);
        // This local project, the parent of the script being edited, shadows the field and is used
        // only for the name model; configurators and default names use the project field.
        ProjectModel project = contextService.getEditingScript().getParentProject();
        name = new ResourceModel.NameField(serverService, project);
        // Hooks the name model into the page's status handling; statusChanged reads its status.
        monitorStatusChangeEvent(name);
        nameField = new TextFieldFieldEditor(name);
        nameField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());
        DefaultFormBuilder builder;
        if (availableResources.length == 1) {
            // Single-type layout: a name row, a gap, then the tabbed pane row that grows from at
            // least 150; the page is set up directly for the one type.
            builder = new DefaultFormBuilder(new FormLayout(PlatformEncodedSpecs.translateColumn("pref, rcp, pref:grow"), PlatformEncodedSpecs.translateRow("pref, ucp, fill:max(150;pref):grow")));
            builder.append(MLABEL_NAME, nameField);
            builder.nextRow();
            setSelectedResource(availableResources[0]);
        } else {
            // Multi-type layout adds a row pair for the type combo box between the name row and
            // the tabbed pane.
            builder = new DefaultFormBuilder(new FormLayout(PlatformEncodedSpecs.translateColumn("pref, rcp, pref:grow"), PlatformEncodedSpecs.translateRow("pref, ucp, pref, ucp, fill:max(150;pref):grow")));
            builder.append(MLABEL_NAME, nameField);
            builder.nextRow();
            resourceTypeBox = new ResourceTypeComboBox(availableResources);
            resourceTypeBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ResourceConfigPage.this.setSelectedResource(ResourceConfigPage.this.getSelectedResource());
                }
            });
            // JComboBox fires an action event on setSelectedIndex even when index 0 is already
            // selected, so the listener above runs setSelectedResource for the first type; the
            // listener must be added before this call.
            resourceTypeBox.setSelectedIndex(0);
            builder.append(Messages.getString("ResourceConfigPage.Type.Label"), resourceTypeBox);
            builder.nextRow();
        }
        // The tabbed pane spans every column in the last, growing row.
        builder.append(tabbedPane, builder.getColumnCount());
        addComponent(builder.getPanel());
    }

    /**
     * Any name status other than STATUS_OK clears all three button flags; an OK status enables
     * only the third.
     */
    protected void statusChanged() {
        if (name.getStatus() != Status.STATUS_OK) {
            setButtonsEnabled(false, false, false);
        } else {
            setButtonsEnabled(false, false, true);
        }
    }

    public JComponent getDefaultFocusComponent() {
        return nameField;
    }

    protected void initButtons() {
        // The initial button state enables the third flag regardless of the name's status.
        setButtonsEnabled(false, false, true);
    }

    /**
     * Without an owner dialog pane only the page's own title, description and icon change. Each
     * switch overwrites the name field with a fresh default name and builds a new configurator
     * from the initial properties, so a typed name and edits made for the previous type are
     * dropped.
     */
    private void setSelectedResource(ResourceIdentifier selected) {
        BasicWizardDialogPane ownerPane = getBasicWizardDialogPane();
        if (ownerPane != null) {
            ownerPane.setTitle(MessageFormat.format(Messages.getString("ResourceConfigPage.NewResource"), accessor.getLabel(selected)));
            ownerPane.setIcon(ScaledIcon.createSmallIcon(accessor.getIcon(selected)));
        }
        setTitle(accessor.getLabel(selected));
        setDescription(createDescription(accessor.getLabel(selected), configType));
        setIcon(accessor.getIcon(selected));
        name.setResourceIdentifier(selected);
        nameField.setText(accessor.newName(selected));
        configurator = new PropertyConfigurator(project, accessor.getConfigurator(selected));
        boolean setInitialValue = configType == 0;
        tabbedPane.setConfigurator(configurator, setInitialValue);
    }

    /**
     * With one type the combo box does not exist, so element 0 is returned directly.
     */
    ResourceIdentifier getSelectedResource() {
        if (availableResources.length == 1) {
            return availableResources[0];
        } else {
            return (ResourceIdentifier)resourceTypeBox.getSelectedItem();
        }
    }

    /**
     * Renders each ResourceIdentifier by the label fetched from the server; a null value or a
     * non-label component falls back to the default rendering.
     */
    private class ResourceTypeComboBox extends JComboBox {
        ResourceTypeComboBox(Object[] resources) {
            super(resources);
            this.setRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    if (comp instanceof JLabel && value != null) {
                        ResourceIdentifier selected = (ResourceIdentifier)value;
                        JLabel label = (JLabel)comp;
                        label.setText(accessor.getLabel(selected));
                        return label;
                    } else {
                        return comp;
                    }
                }
            });
        }
    }

    String getComponentName() {
        return nameField.getText();
    }

    String getModuleName() {
        return getSelectedResource().getModuleName();
    }

    String getResourceName() {
        return getSelectedResource().getResourceName();
    }

    Properties getProperties() throws Exception {
        return configurator.getProperties();
    }

    boolean isPoolDisabled() {
        return accessor.isPoolDisabled(getSelectedResource());
    }

    /**
     * Each lookup catches any exception, logs a warning and returns a fallback: empty text for
     * label and name, null for icon and configurator, false for the pool flag.
     */
    private class ResourceInfoAccessor {
        private final ServerService serverService;
        private final ContextService contextService;

        ResourceInfoAccessor(Services services) {
            serverService = services.find(ServerService.class);
            contextService = services.find(ContextService.class);
        }

        String getLabel(ResourceIdentifier resource) {
            try {
                return serverService.getResourceLabel(resource.getModuleName(), resource.getResourceName());
            } catch (Exception e) {
                Res.designer().warn("Failed to load resource label.: moduleName=" + resource.getModuleName() + ", resourceName=" + resource.getResourceName());
                return "";
            }
        }

        /**
         * Looks NamingService up on every call and names the resource within the page's project
         * field.
         */
        String newName(ResourceIdentifier resource) {
            try {
                NamingService namingService = services.find(NamingService.class);
                return namingService.newResourceName(project, resource.getModuleName(), resource.getResourceName());
            } catch (Exception e) {
                Res.designer().warn("Failed to get resource default name.: moduleName=" + resource.getModuleName() + ", resourceName=" + resource.getResourceName());
                return "";
            }
        }

        Icon getIcon(ResourceIdentifier resource) {
            try {
                return serverService.getResourceIcon(resource.getModuleName(), resource.getResourceName());
            } catch (Exception e) {
                Res.designer().warn("Failed to load resource icon.: moduleName=" + resource.getModuleName() + ", resourceName=" + resource.getResourceName());
                return null;
            }
        }

        /**
         * Builds against the context's editing project, always seeded with the page's initial
         * properties; the stack trace is printed besides the logged warning.
         */
        ConfigElementContainer getConfigurator(ResourceIdentifier resource) {
            try {
                return serverService.createResourceConfigurator(contextService.getEditingProject(), resource.getModuleName(), resource.getResourceName(), initialResourceProps);
            } catch (Exception e) {
                Res.designer().warn("Failed to get ResourceConfigurator.: moduleName=" + resource.getModuleName() + ", resourceName=" + resource.getResourceName(), e);
                e.printStackTrace();
                return null;
            }
        }

        boolean isPoolDisabled(ResourceIdentifier resource) {
            try {
                return serverService.isPoolDisabled(resource.getModuleName(), resource.getResourceName());
            } catch (Exception e) {
                Res.designer().warn("Failed to get ResourceConfigurator.: moduleName=" + resource.getModuleName() + ", resourceName=" + resource.getResourceName(), e);
                e.printStackTrace();
                return false;
            }
        }
    }
}
