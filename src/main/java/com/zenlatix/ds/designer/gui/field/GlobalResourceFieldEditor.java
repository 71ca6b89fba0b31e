/*
 * Resource picker for global resources. Names come from ServerService, filtered by the field's
 * available resource identifiers. A model is looked up by name in the project that ContextService
 * reports as being edited. New resources are created through a global resource creation dialog for
 * the project given at construction. dispose refreshes that project's global resource entries, and
 * ConfigElementTabbedPane calls it before replacing this editor after a constraint change.
 */
package com.zenlatix.ds.designer.gui.field;

import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.designer.gui.dialog.GlobalResourceConfigDialog;
import com.zenlatix.ds.designer.gui.dialog.ResourceConfigDialog;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ResourceModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.util.Properties;

public class GlobalResourceFieldEditor extends ResourceFieldEditor implements Disposable {
    public GlobalResourceFieldEditor(ProjectModel project, PropertyValueHolder field){
        super(project, field);
    }

    public void dispose() throws Exception {
        ProjectModel project = getProject();
        project.refreshGlobalResourceEntries();
    }
    
    /**
     * Uses ContextService's editing project rather than the constructor's project, and returns
     * null when no project is being edited. getServices throws IllegalStateException until init
     * has stored services.
     */
    public ResourceModel getResourceModel(String name) throws Exception {
        ContextService contextService = getServices().find(ContextService.class);
        ProjectModel project = contextService.getEditingProject();
        if(project == null)
            return null;

        return project.getGlobalResource(name);
    }
    
    public String[] getResourceNames() throws Exception {
        ServerService serverService = getServices().find(ServerService.class);
        return serverService.getGlobalResourceNames(getAvailableResources());
    }

    public ResourceConfigDialog createConfigDialog(ResourceIdentifier[] identifiers, Properties initialResourceProps){
        return GlobalResourceConfigDialog.createGlobalResourceCreationDialog(getProject(), identifiers, initialResourceProps);
    }
}
