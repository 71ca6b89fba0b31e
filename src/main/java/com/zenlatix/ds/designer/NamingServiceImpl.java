/*
 * Produces default names for new projects, folders, scripts, resources, module operations,
 * variables and global schemas. Each method gathers the names already in use, from the user's
 * project directory, the current selection's folder or project, the server service or the target
 * script, and passes them with a base name from Messages to NamingManager.newName. Services are
 * looked up through the Mediator on every call, so no state is kept beyond the Mediator reference.
 */
package com.zenlatix.ds.designer;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.designer.model.FolderModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.service.NamingService;
import com.zenlatix.ds.designer.service.ServerService;

import java.util.ArrayList;
import java.util.List;

/**
 * The NamingServiceImpl class
 */
@SuppressWarnings({
	"nls"
})
class NamingServiceImpl implements NamingService {
	/**
	 * the mediator instance
	 */
	private final Mediator mediator;

	/**
	 * Constructor
	 *
	 * @param mediator
	 *            mediator
	 */
	NamingServiceImpl(final Mediator mediator) {
		com.zenlatix.ds.common.fw.Assert.notNull(mediator, "Mediator");
		this.mediator = mediator;
	}

	/**
	 * {@inheritDoc}
	 */
	public String newProjectName() throws Exception {
		final com.zenlatix.ds.studio.service.StudioService studioService = //
		mediator.getServices().find(com.zenlatix.ds.studio.service.StudioService.class);
		final com.zenlatix.ds.common.kernel.modules.FileManager	fileManager = //
		studioService.getShell().getProxy(	com.zenlatix.ds.common.kernel.modules.FileManager.class);
		final com.zenlatix.ds.designer.service.ContextService contextService = //
		mediator.getServices().find(com.zenlatix.ds.designer.service.ContextService.class);

		final List<String> projectNameList = new ArrayList<String>();
		// Every entry in the user's default project directory counts as a taken project name.
		final String parentFilePath = DataSpiderSystem.getDefaultProjectDirectory(contextService.getLoginUser());
		// When the directory does not exist there are no names to avoid, so the base name is
		// returned unchanged without NamingManager.
		if (fileManager.exists(parentFilePath) == false)
			return Messages.getString("NamingServiceImpl.Project.BaseName");

		final DSFile[] files = fileManager.listFiles(parentFilePath);
		for(final DSFile file : files ){
			projectNameList.add(file.getName());
		}

		final String[] existingNames = projectNameList.toArray(new String[0]);
		final NamingManager namingManager = new NamingManager(existingNames);
		return namingManager.newName(Messages.getString("NamingServiceImpl.Project.BaseName"));
	}

	/**
	 * {@inheritDoc}
	 */
	public String newFolderName() throws Exception {
		final com.zenlatix.ds.gui.comp.selection.SelectionService selectionService = //
						mediator.getServices().find(com.zenlatix.ds.gui.comp.selection.SelectionService.class);
		final com.zenlatix.ds.gui.comp.selection.Selection selection = selectionService.getCurrent();
		// With no selection, or a selection that is not a ClientModel, a fixed default name is
		// returned, which uses a different message key than the base name used below.
		if (selection == null || selection.getSelection() == null
				|| (selection.getSelection() instanceof com.zenlatix.ds.client.common.model.ClientModel) == false) {
			return Messages.getString("NamingServiceImpl.Folder.DefaultName");
		}

		final com.zenlatix.ds.client.common.model.ClientModel model = (com.zenlatix.ds.client.common.model.ClientModel) selection.getSelection();
		final String[] names = getDefinedNames(model);
		return new NamingManager(names).newName(Messages.getString("NamingServiceImpl.Folder.BaseName"));
	}

	/**
	 * {@inheritDoc}
	 */
	public String newScriptName() throws Exception {
		final com.zenlatix.ds.gui.comp.selection.SelectionService selectionService = //
		mediator.getServices().find(com.zenlatix.ds.gui.comp.selection.SelectionService.class);
		final com.zenlatix.ds.gui.comp.selection.Selection selection = selectionService.getCurrent();
		// Same fallback as newFolderName, using the script message keys.
		if (selection == null || selection.getSelection() == null
				|| (selection.getSelection() instanceof com.zenlatix.ds.client.common.model.ClientModel) == false) {
			return Messages.getString("NamingServiceImpl.Script.DefaultName");
		}

		final com.zenlatix.ds.client.common.model.ClientModel model = (com.zenlatix.ds.client.common.model.ClientModel) selection.getSelection();
		final String[] names = getDefinedNames(model);
		return new NamingManager(names).newName(Messages.getString("NamingServiceImpl.Script.BaseName"));
	}

	/**
	 * Gets defined child names.
	 *
	 * @param model
	 *            model
	 *
	 * @return defined child names
	 */
	private String[] getDefinedNames(final com.zenlatix.ds.client.common.model.ClientModel model) {
		// A selected folder or project supplies its own child names; any other model supplies the
		// child names of its FolderModel ancestor, or failing that its ProjectModel ancestor. For
		// example, a script selected inside folder F yields F's child names, and a model with
		// neither ancestor yields an empty array.
		if (model instanceof com.zenlatix.ds.designer.model.FolderModel) {
			return com.zenlatix.ds.client.common.model.ClientModelUtil
					.getDefinedChildNames((com.zenlatix.ds.designer.model.FolderModel) model);
		}

		if (model instanceof com.zenlatix.ds.designer.model.ProjectModel) {
			return com.zenlatix.ds.client.common.model.ClientModelUtil
					.getDefinedChildNames((com.zenlatix.ds.designer.model.ProjectModel) model);
		}

		FolderModel folder = com.zenlatix.ds.client.common.model.ClientModelUtil
				.getAncestorOfClass(model, com.zenlatix.ds.designer.model.FolderModel.class);
		if (folder != null) {
			return com.zenlatix.ds.client.common.model.ClientModelUtil.getDefinedChildNames(folder);
		}

		ProjectModel project = com.zenlatix.ds.client.common.model.ClientModelUtil
				.getAncestorOfClass(model, com.zenlatix.ds.designer.model.ProjectModel.class);
		if (project != null) {
			return com.zenlatix.ds.client.common.model.ClientModelUtil.getDefinedChildNames(project);
		}

		return new String[0];
	}

	/**
	 * {@inheritDoc}
	 */
	public String newResourceName(final com.zenlatix.ds.designer.model.ProjectModel project, final String moduleName,
			final String resourceName) throws Exception {
		// Resource names are always chosen among the global resource names of the project.
		return newGlobalResourceName(project, moduleName, resourceName);
	}

	/**
	 * Returns the new Resource name.
	 *
	 * @param project
	 *            project
	 * @param moduleName
	 *            moduleName
	 * @param resourceName
	 *            resourceName
	 * @return the new resource name.
	 */
	private String newGlobalResourceName(final com.zenlatix.ds.designer.model.ProjectModel project, final String moduleName,
			final String resourceName) throws Exception {
		final com.zenlatix.ds.designer.service.ServerService serverService = //
		mediator.getServices().find(com.zenlatix.ds.designer.service.ServerService.class);
		// Both the base name and the existing names come from the server service for the given
		// project, module and resource.
		final String baseName = serverService.getResourceBaseName(moduleName, resourceName);
		final String[] existingNames = serverService.getGlobalResourceNames(project, moduleName, resourceName);
		final NamingManager namingManager = new NamingManager(existingNames);
		return namingManager.newName(baseName);
	}

	/**
	 * {@inheritDoc}
	 */
	public String newModuleOperationName(final com.zenlatix.ds.designer.model.ScriptModel script, final String moduleName,
			final String operationName) throws Exception {
		final com.zenlatix.ds.designer.service.ServerService serverService = //
		mediator.getServices().find(com.zenlatix.ds.designer.service.ServerService.class);
		final String label = serverService.getOperationBaseName(moduleName, operationName);
		// Checks against every name defined in the script, not only operation names.
		final String[] existingNames = script.getAllDefinedNames();
		final NamingManager namingManager = new NamingManager(existingNames);

		return namingManager.newName(label);
	}

	/**
	 * {@inheritDoc}
	 */
	public String newVariableName(final com.zenlatix.ds.designer.model.ScriptModel script, final String variableType) throws Exception {
		// Only names of the script's VariableModel children count as existing names here.
		final com.zenlatix.ds.designer.model.VariableModel[] variables = script.getChildren(com.zenlatix.ds.designer.model.VariableModel.class);
		final List<String> variableNameList = new ArrayList<String>();
		for(final com.zenlatix.ds.designer.model.VariableModel variable : variables ){
			variableNameList.add(variable.getName());
		}

		final String[] existingNames = variableNameList.toArray(new String[0]);
		final NamingManager namingManager = new NamingManager(existingNames);
		return namingManager.newName(Messages.getString("NamingServiceImpl.Variable.BaseName"));
	}

	@Override
	public String newGlobalSchemaName() throws Exception {
		ServerService serverService = mediator.getServices().find(com.zenlatix.ds.designer.service.ServerService.class);
		// Existing names are the names of all global schemas the server service returns.
		String[] existingNames = serverService.getGlobalSchemas().stream().map(s->s.getName()).toArray(String[]::new);
		NamingManager namingManager = new NamingManager(existingNames);
		return namingManager.newName(Messages.getString("NamingServiceImpl.GlobalSchema.BaseName"));
	}
}
