/*
 * Checks that a project's scripts use at least one module operation from a required list, warning
 * the user in a dialog when a script does not. The list is fetched reflectively from an optional
 * restriction class; when that class cannot be loaded the list is empty and every check passes.
 * validateProject runs validateScript over each script, and validateScript scans a script's
 * components, following script calls into the same or a named sibling project recursively.
 */
package com.zenlatix.ds.designer.oem;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ModuleOperationModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptCallModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;

import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;

public class OEMUtil {
	/**
	 * Returns false at the first failing script, so later scripts are not checked; a project with
	 * no scripts passes.
	 */
	public static boolean validateProject(Component parentComponent, Services services, ProjectModel project) {
		Assert.notNull(project, "Project");
		
		for(ScriptModel scriptModel : project.getAllScripts()) {
			if (!validateScript(parentComponent, services, scriptModel)) {
				return false;
			}
		}
		
		return true;
	}
	
	public static boolean validateScript(Component parentComponent, Services services, ScriptModel scriptModel) {
		Assert.notNull(scriptModel, "Script");
		
		RequiredOperationInfo[] requiredOperationInfos = getRequiredOperationInfos();
		
		if (requiredOperationInfos.length == 0) {
			return true;
		}
		
		for (ComponentModel component : scriptModel.getComponents()) {
			if (component instanceof ModuleOperationModel) {
				ModuleOperationModel moduleOperation = (ModuleOperationModel) component;
				
				// A single component matching any required module and operation name, compared
				// exactly, satisfies the whole script.
				for (RequiredOperationInfo requiredOperationInfo : requiredOperationInfos) {
					if (moduleOperation.getModuleName().equals(requiredOperationInfo.getModuleName())
					 && moduleOperation.getOperationName().equals(requiredOperationInfo.getOperationName())) {
						return true;
					}
				}
			} else if (component instanceof ScriptCallModel) {
				ScriptCallModel scriptCall = (ScriptCallModel) component;
				String projectName = scriptCall.getServiceName();
				String scriptName = scriptCall.getScriptName();
				ProjectModel project = null;
				
				// A call without a service name targets the caller's own project; otherwise the
				// name is looked up among the children of that project's container.
				if (projectName == null) {
					project = scriptModel.getParentProject();
				} else {
					ClientContainerModel container = scriptModel.getParentProject().getContainer();
					project = (ProjectModel) ClientModelUtil.getChildByName(container, projectName);
				}

				if (project != null) {
					ScriptModel script = getScriptFromProject(project, scriptName);
					
					// A called script satisfies the caller if it, or anything it calls in turn,
					// uses a required operation.
					if (validateScript(parentComponent, services, script)) {
						return true;
					}
				}
			}
		}
		
		// Reached only when neither a component nor any called script matched.
		JOptionPane.showInternalMessageDialog(
				parentComponent, 
				createErrorMessage(services, requiredOperationInfos),
				Messages.getString("OEMUtil.Restriction.Label"),
				JOptionPane.WARNING_MESSAGE);
		
		return false;
	}
	
	private static String createErrorMessage(Services services, RequiredOperationInfo[] requiredOperationInfos) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(Messages.getString("OEMUtil.Restriction.Message1")); //$NON-NLS-1$ 
		sb.append(Messages.getString("OEMUtil.Restriction.Message2")); //$NON-NLS-1$ 
		sb.append("\n");
		sb.append("\n");
		
		ServerService serverService = (ServerService) services.find(ServerService.class);
		
		for(RequiredOperationInfo requiredOperationInfo : requiredOperationInfos) {
			try {
				String moduleName = requiredOperationInfo.getModuleName();
				String opName = requiredOperationInfo.getOperationName();
				String moduleLabel = serverService.getModuleLabel(moduleName);
				String opLabel = serverService.getOperationLabel(moduleName, opName);
				
				sb.append(moduleLabel + ": " + opLabel);
				sb.append("\n");
			} catch(Exception e) {
				// ignore
			}
		}
		
		return sb.toString();
	}

	/**
	 * Returns the first script whose name matches exactly, or null when none does.
	 */
	private static ScriptModel getScriptFromProject(ProjectModel project, String scriptName) {
		for (ScriptModel script : project.getAllScripts()) {
			if (script.getName().equals(scriptName)) {
				return script;
			}
		}
		
		return null;
	}
	
	/**
	 * Invokes the static no-argument getRequiredOperations on the restriction class; any failure,
	 * including the class being absent, yields an empty array.
	 */
	private static RequiredOperationInfo[] getRequiredOperationInfos() {
		try {
			Class c = Class.forName("com.zenlatix.ds.designer.oem.OEMRestriction");
			Method m = c.getMethod("getRequiredOperations");
			return (RequiredOperationInfo[]) m.invoke(null);
		} catch(Exception e) {
			return new RequiredOperationInfo[0];
		}
	}
}
