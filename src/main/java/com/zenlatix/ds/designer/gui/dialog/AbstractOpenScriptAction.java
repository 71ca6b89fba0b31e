/*
 * Opens a script in the designer from an OpenScriptModel, taking one of three routes chosen by its
 * selected script type: the parent project, another project located by repository path, or the
 * project registered by a deployed service. Every route ends in openScriptOnDesigner, which
 * activates a selection on the script or shows a script-not-found dialog when the lookup gave
 * null. The remote routes first reuse a project already open in the workspace, and load it from
 * the server only when it is absent and defines the script name. Exceptions on those routes are
 * caught and shown as error dialogs rather than thrown. Subclasses supply actionPerformed.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.designer.model.OpenScriptModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptCallModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;

import javax.swing.AbstractAction;

public abstract class AbstractOpenScriptAction extends AbstractAction {

	/**
	 * Registry from which each service is looked up at the moment it is needed rather than held in
	 * a field.
	 */
	private final Services services;


	public AbstractOpenScriptAction(Services services) {
		this.services = services;
	}

	public AbstractOpenScriptAction(Services services, String name) {
		super(name);
		this.services = services;
	}

	public abstract void actionPerformed(ActionEvent e);

	/**
	 * Any script type beyond the three handled cases ends in an AssertionError.
	 */
	public void openScript(OpenScriptModel model) {
		String scriptName = model.getScriptName();
		switch (model.getSelectedScriptType()) {
		case SAME_PROJECT:
			openScriptBySameProject(model.getParentProject(), scriptName);
			break;
		case OTHER_PROJECT:
			String otherProjectName = model.getOtherProjectName();
			boolean sharedProject = model.isSharedProject();
			String projectOwner = model.getProjectOwner();
			openScriptByOtherProject(otherProjectName, sharedProject, projectOwner, scriptName);
			break;
		case SERVICE:
			String serviceName = model.getServiceName();
			openScriptByDeployedService(serviceName, scriptName);
			break;
		default:
			throw new AssertionError();
		}
	}

	void openScriptBySameProject(ProjectModel project, String scriptName) {
		// getScriptByPath can yield null, which openScriptOnDesigner reports as script not found.
		ScriptModel script = project.getScriptByPath(scriptName);
		openScriptOnDesigner(script);
	}

	void openScriptByOtherProject(String otherProjectName, boolean sharedProject, String projectOwner, String scriptName) {
		try {
			ServerService serverService = services.find(ServerService.class);
			// For a shared project the owner is not passed; otherwise the owner name is used to
			// resolve the repository path.
			String repositoryPath = sharedProject ? serverService.getProjectRepositoryPath(otherProjectName, sharedProject) : serverService.getProjectRepositoryPath(otherProjectName, projectOwner);
			openScriptByRepositoryPath(repositoryPath, scriptName);

		} catch (Exception e) {
			// Catches every exception from path resolution and project loading, so callers never
			// see a failure, only this dialog.
			StudioService studioService = services.find(StudioService.class);
			studioService.showErrorMessageDialog(Messages.getString("AbstractOpenScriptAction.OpenScript.Error.Title"), Messages.getString("AbstractOpenScriptAction.OpenScript.Error.Message"), e);
		}
	}

	void openScriptByDeployedService(String serviceName, String scriptName) {

		try {
			doOpenScriptByDeployedService(serviceName, scriptName);

		} catch (Exception e) {
			StudioService studioService = services.find(StudioService.class);
			studioService.showErrorMessageDialog(Messages.getString("AbstractOpenScriptAction.OpenScript.Error.Title"), Messages.getString("AbstractOpenScriptAction.OpenScript.Error.Message"), e);
		}
	}

	/**
	 * Opens the script from the first deployed service whose name equals serviceName exactly,
	 * using its registered project as the repository path.
	 */
	private void doOpenScriptByDeployedService(String serviceName, String scriptName) throws Exception {
		StudioService studioService = services.find(StudioService.class);
		ScriptRunnerContainer srContainer = studioService.getShell().getProxy(ScriptRunnerContainer.class);
		// This local shadows the services field for the rest of the method; the StudioService was
		// already fetched above it.
		Service[] services = srContainer.getServices();
		for (Service service : services) {
			if (service.getName().equals(serviceName)) {
				String projectPath = service.getRegisteredProject();
				openScriptByRepositoryPath(projectPath, scriptName);
				return;
			}
		}
		// Reached only when no service name matched; this dialog carries no exception.
		studioService.showErrorMessageDialog(Messages.getString("AbstractOpenScriptAction.OpenScript.Error.Title"), Messages.getString("AbstractOpenScriptAction.OpenScript.Error.Message.ServiceNotFound"));
	}

	private void openScriptByRepositoryPath(String repositoryPath, String scriptName) throws Exception {
		ContextService contextService = services.find(ContextService.class);
		ServerService serverService = services.find(ServerService.class);
		StudioService studioService = services.find(StudioService.class);
		WorkspaceModel workspace = contextService.getWorkspace();
		// A project already in the workspace is used as is, with no server call.
		ProjectModel pm = workspace.getProjectByRepositoryPath(repositoryPath);
		if (pm != null) {
			ScriptModel script = pm.getScriptByPath(scriptName);
			openScriptOnDesigner(script);
			return;
		}
		LocalProject lp = null;
		try {
			// FileNotFoundException is reported as project not found; any other exception
			// propagates to the caller's catch.
			lp = serverService.loadLocalProject(repositoryPath);
		} catch (FileNotFoundException e) {
			studioService.showErrorMessageDialog(Messages.getString("AbstractOpenScriptAction.OpenScript.Error.Title"), Messages.getString("AbstractOpenScriptAction.OpenScript.Error.Message.ProjectNotFound"));
			return;
		}
		// Returning here skips loadProjectByRepositoryPath, so a project lacking the script is not
		// loaded into the workspace.
		if (!lp.isScriptNameDefined(scriptName)) {
			studioService.showErrorMessageDialog(Messages.getString("AbstractOpenScriptAction.OpenScript.Error.Title"), Messages.getString("AbstractOpenScriptAction.OpenScript.Error.Message.ScriptNotFound"));
			return;
		}
		// The script is looked up in the freshly loaded project; a null result is still caught by
		// openScriptOnDesigner.
		ScriptModel script = workspace.loadProjectByRepositoryPath(serverService, repositoryPath, true).getScriptByPath(scriptName);
		openScriptOnDesigner(script);
	}

	private void openScriptOnDesigner(ScriptModel script) {
		if (script == null) {
			StudioService studioService = services.find(StudioService.class);
			studioService.showErrorMessageDialog(Messages.getString("AbstractOpenScriptAction.OpenScript.Error.Title"), Messages.getString("AbstractOpenScriptAction.OpenScript.Error.Message.ScriptNotFound"));
			return;
		}
		SelectionService selectionService = services.find(SelectionService.class);
		selectionService.activate(new Selection(script));
	}

	/**
	 * An overload alongside AbstractAction.isEnabled(); it leaves the action's own enabled flag
	 * alone and just asks the script-call model.
	 */
	public boolean isEnabled(ScriptCallModel model) {
		return model.canOpenScript();
	}
}
