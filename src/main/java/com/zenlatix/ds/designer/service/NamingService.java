/*
 * Produces new names for projects, folders, scripts, variables, module operations, resources and
 * global schemas. The scoped ones take the owning script or project plus a prefix, and every
 * method declares Exception.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.Service;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

public interface NamingService extends Service {

    String newProjectName() throws Exception;

    String newFolderName() throws Exception;

    String newScriptName() throws Exception;

    String newVariableName(ScriptModel script, String prefix) throws Exception;

    String newModuleOperationName(ScriptModel script, String moduleId, String prefix) throws Exception;

    String newResourceName(ProjectModel project, String resourceType, String prefix) throws Exception;

    String newGlobalSchemaName() throws Exception;

}
