/*
 * Runs the dialog that creates or edits a project-level global resource. The two factory methods
 * fix the config type (0 for create, 1 for edit) and store the available resources and initial
 * properties; the edit factory also stores the model being edited. init builds a single
 * ResourceConfigPage from those stored values. finish reads the page and then either creates a
 * resource in the project of the script being edited or renames the stored model. In both cases it
 * applies the pool setting and properties, then fires the finishing event.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.GlobalResourceModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

import java.text.MessageFormat;
import java.util.Properties;

public class GlobalResourceConfigDialog extends ResourceConfigDialog implements ScriptDesignerConstants {
    private final ProjectModel project;

    private ResourceIdentifier[] availableResources;

    private Properties initialResourceProps;

    private ResourceConfigPage configPage;

    private GlobalResourceModel model;

    /**
     * Private, so instances come only from the factories, which set the resources, properties and
     * model that init and finish rely on.
     */
    private GlobalResourceConfigDialog(ProjectModel project, int configType) {
        setConfigType(configType);
        Assert.notNull(project, "Project");
        this.project = project;
    }

    public static GlobalResourceConfigDialog createGlobalResourceCreationDialog(ProjectModel project, ResourceIdentifier[] availableResources, Properties initResourceProps) {
        // config type 0: create
        GlobalResourceConfigDialog dialog = new GlobalResourceConfigDialog(project, 0);
        dialog.setAvailableResource(availableResources);
        dialog.setInitialResourceProperties(initResourceProps);
        return dialog;
    }

    public static GlobalResourceConfigDialog createGlobalResourceEditDialog(ProjectModel project, ResourceIdentifier[] availableResources, GlobalResourceModel model) {
        // config type 1: edit
        GlobalResourceConfigDialog dialog = new GlobalResourceConfigDialog(project, 1);
        dialog.setAvailableResource(availableResources);
        dialog.setModel(model);
        // When editing, the page starts from the model's own properties.
        dialog.setInitialResourceProperties(model.getProperties());
        return dialog;
    }

    /**
     * On failure, an error dialog is shown and false is returned, and the page is not added to the
     * list.
     */
    protected boolean init(BasicPageList list) {
        try {
            configPage = new ResourceConfigPage(project, getServices(), getConfigType(), availableResources, initialResourceProps, "globalresource");
            list.append(configPage);

            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, e);
            return false;
        }
    }

    protected boolean finish() {
        try {
            ContextService contextService = getServices().find(ContextService.class);
            // This local variable hides the project field. New resources are added to the parent
            // project of the script currently being edited, not to the project passed to the
            // factory.
            ProjectModel project = contextService.getEditingScript().getParentProject();

            String name = configPage.getComponentName();
            String moduleName = configPage.getModuleName();
            String resourceName = configPage.getResourceName();
            Properties props = configPage.getProperties();
            GlobalResourceModel configured = null;

            if (getConfigType() == 0) {
                configured = project.createNewGlobalResource(name, moduleName, resourceName);
            } else {
                if (model == null) {
                    // Edit mode without a model throws here; the catch below shows the error
                    // dialog and returns false.
                    throw new IllegalStateException("Model is not set.");
                }
                configured = model;
                configured.setName(name);
            }

            // Applies to both the newly created and the edited resource.
            configured.setPoolDisabled(configPage.isPoolDisabled());
            configured.setProperties(props);

            // Reached only after the model has been updated; any exception above skips it.
            fireFinishing();

            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this,
                MessageFormat.format(ERR_TITLE, Messages.getString("GlobalResourceConfigDialog.GlobalResource")),
                MessageFormat.format(ERR_MESSAGE, Messages.getString("GlobalResourceConfigDialog.GlobalResource")), e);
            return false;
        }
    }

    /**
     * Returns the component name typed on the page, not the page's getResourceName value. It needs
     * init to have created the page first.
     */
    public String getResourceName() {
        return configPage.getComponentName();
    }

    private void setAvailableResource(ResourceIdentifier[] resources) {
        this.availableResources = resources;
    }

    private void setInitialResourceProperties(Properties props) {
        this.initialResourceProps = props;
    }

    private void setModel(GlobalResourceModel model) {
        this.model = model;
    }
}
