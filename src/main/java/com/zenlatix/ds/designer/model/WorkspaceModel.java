package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.ConsoleExceptionHandler;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.script.project.AccessControlList;
import com.zenlatix.ds.script.project.LocalProject;

import java.util.Map;

/**
 * {@link WorkspaceModel} is a top empty {@link ClientModel} for the {@link WorkbenchImpl}.
 * The size of the children of this {@link ClientModel} becomes 0 or more.
 *
 */
public class WorkspaceModel extends ClientContainerModel {

	private ExceptionHandler exceptionHandler = new ConsoleExceptionHandler();

	/**
	 * Constructor of {@link WorkspaceModel}.
	 */
	public WorkspaceModel() {
		// The false flag is passed to the container superclass and fixes how this workspace
		// behaves as a container.
		super(false);
	}

	/**
	 * {@link WorkspaceModel} cannot be disposed.
	 * @return {@link Status#STATUS_NOT_SUPPORTED}.
	 */
	@Override
	public Status canDispose() {
		// The workspace is the root container and lives for the whole session, so disposal is
		// always refused.
		return Status.STATUS_NOT_SUPPORTED;
	}

	/**
	 * Handles the event.
	 * @param event {@link DesignerEvent}.
	 * @throws Exception if something is wrong.
	 */
	public void handleDesignerEvent(DesignerEvent event) throws Exception {
		// The event is passed to each open project in child order; if any project throws, the rest
		// are skipped.
		for (ProjectModel project : getProjects()) {
			project.handleDesignerEvent(event);
		}
	}

	/**
	 * Returns the array of {@link ProjectModel}.
	 * @return the array of {@link ProjectModel} is returned.
	 */
	public ProjectModel[] getProjects() {
		return getChildren(ProjectModel.class);
	}

	/**
	 * Creates {@link ProjectModel} and waits for its initialization.
	 * @param serverService {@link ServerService}.
	 * @param projectName project name.
	 * @param testProject true if project is test.
	 * @return new {@link ProjectModel}.
	 * @throws Exception if project is not created.
	 */
	public ProjectModel createProject(ServerService serverService, String projectName, boolean testProject) throws Exception {
		return createProject(serverService, projectName, testProject, true);
	}

	/**
	 * Creates {@link ProjectModel}.
	 * @param serverService {@link ServerService}.
	 * @param projectName project name.
	 * @param testProject true if project is test.
	 * @param waitInitializing true if should wait for initialization.
	 * @return new {@link ProjectModel}.
	 * @throws Exception if project is not created.
	 */
	public ProjectModel createProject(ServerService serverService, String projectName, boolean testProject, boolean waitInitializing) throws Exception {
		return createProject(serverService, projectName, testProject, waitInitializing, false, null, null);
	}

	/**
	 * Creates {@link ProjectModel}.
	 * @param serverService {@link ServerService}.
	 * @param projectName project name.
	 * @param testProject true if project is test.
	 * @param waitInitializing true if should wait for initialization.
	 * @param shared if local project is shared.
	 * @return new {@link ProjectModel}.
	 * @throws Exception if project is not created.
	 */
	public ProjectModel createProject(ServerService serverService, String projectName, boolean testProject, boolean waitInitializing, boolean shared) throws Exception {
		return createProject(serverService, projectName, testProject, waitInitializing, shared, null, null);
	}

	/**
	 * Creates {@link ProjectModel}.
	 * @param serverService {@link ServerService}.
	 * @param projectName project name.
	 * @param testProject true if project is test.
	 * @param waitInitializing true if should wait for initialization.
	 * @param shared if local project is shared.
	 * @param groupModeMap if the ACL for the groups is imported.
	 * @param userModeMap if the ACL for the users is imported.
	 * @return new {@link ProjectModel}.
	 * @throws Exception if project is not created.
	 */
	public ProjectModel createProject(ServerService serverService, String projectName, boolean testProject, boolean waitInitializing, boolean shared, Map<String, Integer> groupModeMap, Map<String, Integer> userModeMap) throws Exception {
		Assert.notNullNorBlank(projectName, "ProjectName");

		LocalProject localProject = serverService.createLocalProject(projectName, shared, testProject);

		// The ACL is edited only when both maps are given; if either one is null, both are ignored
		// and the project keeps its default ACL.
		if (groupModeMap != null && userModeMap != null) {
			AccessControlList acl = localProject.getACL();

			// mode 0 means the entry is removed or not added
			for (String group : groupModeMap.keySet()) {
				// Unboxing throws NullPointerException if a map holds a null value for a key.
				int mode = groupModeMap.get(group);
				if (acl.getGroupKeySet().contains(group)) {
					// A mode of 0 removes an existing entry, and a nonzero mode overwrites it. For
					// a new entry, 0 adds nothing, so a map entry like {"admin": 0} on a fresh ACL
					// is a no-op.
					if (mode == 0) {
						acl.removeGroup(group);
					} else {
						acl.addGroup(group, mode);
					}
				} else {
					if (mode != 0) {
						acl.addGroup(group, mode);
					}
				}
			}

			for (String user : userModeMap.keySet()) {
				int mode = userModeMap.get(user);
				if (acl.getUserKeySet().contains(user)) {
					if (mode == 0) {
						acl.removeUser(user);
					} else {
						acl.addUser(user, mode);
					}
				} else {
					if (mode != 0) {
						acl.addUser(user, mode);
					}
				}
			}

			// store the imported ACL
			localProject.storeACL();
		}

		// The model is built only after the ACL has been stored, so it starts with the imported
		// rights.
		ProjectModel project = new ProjectModel(localProject, serverService, waitInitializing);
		addProject(project);
		return project;
	}

	/**
	 * Restores {@link ProjectModel}.
	 * @param serverService {@link ServerService}.
	 * @param projectName project name.
	 * @param waitInitializing true if should wait for initialization.
	 * @param sharedProject if project is shared.
	 * @return new {@link ProjectModel}.
	 * @throws Exception if project is not opened.
	 */
	public ProjectModel restoreProject(ServerService serverService, String projectName, boolean waitInitializing, boolean sharedProject) throws Exception {
		Assert.notNull(serverService, "ServerModelService");
		Assert.notNullNorBlank(projectName, "ProjectPath");

		String repositoryPath = serverService.getProjectRepositoryPath(projectName, sharedProject);
		return restoreProjectByRepositoryPath(serverService, repositoryPath, waitInitializing);
	}

	/**
	 * Restores {@link ProjectModel}.
	 * @param serverService {@link ServerService}.
	 * @param repositoryPath repository path.
	 * @param waitInitializing true if should wait for initialization.
	 * @return new {@link ProjectModel}.
	 * @throws Exception if project is not opened.
	 */
	public ProjectModel restoreProjectByRepositoryPath(ServerService serverService, String repositoryPath, boolean waitInitializing) throws Exception {
		return restoreProjectByRepositoryPath(serverService, repositoryPath, null, waitInitializing);
	}

	public ProjectModel restoreProjectForComparison(ServerService serverService, String repositoryPath, String version) throws Exception {
		return openProjectByRepositoryPath(serverService, repositoryPath, version, true, true, true);
	}

	/**
	 * Restores {@link ProjectModel}.
	 * @param serverService {@link ServerService}.
	 * @param repositoryPath  repository path.
	 * @param version version.
	 * @param waitInitializing  waitInitializing
	 * @return {@link ProjectModel}.
	 * @throws Exception if something is wrong.
	 */
	public ProjectModel restoreProjectByRepositoryPath(ServerService serverService, String repositoryPath, String version, boolean waitInitializing) throws Exception {
		return openProjectByRepositoryPath(serverService, repositoryPath, version, waitInitializing, true, false);
	}

	/**
	 * Loads {@link ProjectModel}.
	 * @param serverService {@link ServerService}.
	 * @param projectName project name.
	 * @param sharedProject if project is shared.
	 * @return new {@link ProjectModel}.
	 * @throws Exception if project is not opened.
	 */
	public ProjectModel loadProject(ServerService serverService, String projectName, boolean sharedProject) throws Exception {
		return loadProject(serverService, projectName, false, sharedProject);
	}

	/**
	 * Loads {@link ProjectModel}.
	 * @param serverService {@link ServerService}.
	 * @param projectName project name.
	 * @param waitInitializing true if should wait for initialization.
	 * @param sharedProject if project is shared.
	 * @return new {@link ProjectModel}.
	 * @throws Exception if project is not opened.
	 */
	public ProjectModel loadProject(ServerService serverService, String projectName, boolean waitInitializing, boolean sharedProject) throws Exception {
		Assert.notNull(serverService, "ServerModelService");
		Assert.notNullNorBlank(projectName, "ProjectPath");

		String repositoryPath = serverService.getProjectRepositoryPath(projectName, sharedProject);
		return loadProjectByRepositoryPath(serverService, repositoryPath, waitInitializing);
	}

	/**
	 * Loads {@link ProjectModel}.
	 * @param serverService {@link ServerService}.
	 * @param repositoryPath repository path.
	 * @param waitInitializing true if should wait for initialization.
	 * @return new {@link ProjectModel}.
	 * @throws Exception if project is not opened.
	 */
	public ProjectModel loadProjectByRepositoryPath(ServerService serverService, String repositoryPath, boolean waitInitializing) throws Exception {
		return openProjectByRepositoryPath(serverService, repositoryPath, null, waitInitializing, false, false);
	}

	/**
	 * Opens {@link ProjectModel}.
	 * @param serverService {@link ServerService}.
	 * @param repositoryPath  repository path.
	 * @param version version.
	 * @param waitInitializing  waitInitializing
	 * @param restore true if version is targeted to be restored.
	 * @param useSnapshot true if the project is opened as a snapshot of the version.
	 * @return {@link ProjectModel}.
	 * @throws Exception if something is wrong.
	 */
	private ProjectModel openProjectByRepositoryPath(ServerService serverService, String repositoryPath, String version, boolean waitInitializing, boolean restore, boolean useSnapshot) throws Exception {
		Assert.notNull(serverService, "ServerModelService");
		Assert.notNullNorBlank(repositoryPath, "RepositoryPath");

		// An already open model for the same repository path is closed before a new one is added,
		// so the workspace holds at most one model per path. Because the old model is closing, its
		// dispose listener returns early and does not remove the project from the server service.
		if (isProjectPathAlreadyIncluded(repositoryPath)) {
			ProjectModel project = getProjectByRepositoryPath(repositoryPath);
			project.close();
		}

		ProjectModel project;
		// Mode 0 works on local copies of the project; modes 1 and 2 always download it. Any other
		// mode only logs a warning and returns null, so callers must handle a null result.
		if (serverService.getMode() == 0) {
			if (!restore) {
				LocalProject localProject = serverService.loadLocalProject(repositoryPath);
				project = new ProjectModel(localProject, serverService, waitInitializing);
			} else if (useSnapshot){
				// In snapshot mode the local project is replaced with the requested version, and
				// the model is built with the extra true flag, which is the only difference from a
				// plain restore of a version.
				LocalProject localProject = serverService.updateLocalProject(repositoryPath);
				localProject.replace(version);
				project = new ProjectModel(localProject, serverService, waitInitializing, true);
			} else { // restore
				// Restoring with no version clears the local cache before loading, so the latest
				// state is read fresh instead of from stale cached data.
				if (version == null) {
					// Clear local cached data and load the latest version
					serverService.clearLocalCache(repositoryPath);
					LocalProject localProject = serverService.loadLocalProject(repositoryPath);
					project = new ProjectModel(localProject, serverService, waitInitializing);
				} else {
					LocalProject localProject = serverService.updateLocalProject(repositoryPath);
					localProject.replace(version);
					project = new ProjectModel(localProject, serverService, waitInitializing);
				}
			}
		} else if (serverService.getMode() == 1 ||
					serverService.getMode() == 2){
			LocalProject localProject = serverService.downloadLocalProject(repositoryPath);
			// In modes 1 and 2 replace is called even when version is null, which happens for
			// every load.
			localProject.replace(version);
			project = new ProjectModel(localProject, serverService, waitInitializing);
		} else {
			Res.designer().warn("Invalid mode. mode=" + serverService.getMode());
			return null;
		}
		addProject(project);
		return project;
	}

	/**
	 * Adds project model.
	 * @param project {@link ProjectModel} to be added.
	 * @throws Exception {@link ServerService} or {@link Project} has exceptions.
	 */
	private void addProject(ProjectModel project) throws Exception {
		add(project);
		// The listener is registered after add, so a model that is disposed is removed from the
		// server service unless it was closing.
		project.addDisposeListener(new DisposeListener() {
					@Override
					public void disposed(DisposeEvent event) throws Exception {
						// A model that is closing is being replaced or shut down by the workspace
						// itself, so it is not removed from the server service; only other
						// disposals unregister it.
						if (project.isClosing()) {
							return;
						}
						ServerService serverService = project.getServerService();
						serverService.removeProject(project);
					}
				});
	}

	/**
	 * Returns {@link ProjectModel}.
	 * @param projectName project name.
	 * @return {@link ProjectModel} is returned.
	 */
	public ProjectModel getProject(String projectName) {
		ProjectModel[] projects = getProjects();
		for (int i = 0, len = projects.length; i < len; i++) {
			if (projects[i].getName().equals(projectName)) {
				return projects[i];
			}
		}
		return null;
	}

	/**
	 * Returns {@link ProjectModel}.
	 * @param deployName name for deployment service.
	 * @return {@link ProjectModel} is returned.
	 */
	public ProjectModel getProjectByDeployName(String deployName) {
		ProjectModel[] projects = getProjects();
		for (int i = 0, len = projects.length; i < len; i++) {
			try {
				if (projects[i].getServiceName().equals(deployName)) {
					return projects[i];
				}
			} catch (Exception e) {
				Res.designer().warn("Failed to get deploy name of project. project=" + projects[i].getName(), e);
			}
		}
		return null;
	}

	/**
	 * Returns {@link ProjectModel}.
	 * @param projectPath repository path for project.
	 * @return {@link ProjectModel} is returned.
	 */
	public ProjectModel getProjectByRepositoryPath(String projectPath) {
		ProjectModel[] projects = getProjects();
		for (int i = 0, len = projects.length; i < len; i++) {
			if (projects[i].getRepositoryPath().equals(projectPath)) {
				return projects[i];
			}
		}
		return null;
	}

	/**
	 * Returns true if workbench already includes the project model as reflected the path.
	 * @param path absolute project path.
	 * @return true if workbench already includes the project model already.
	 */
	private boolean isProjectPathAlreadyIncluded(String path) {
		return (getProjectByRepositoryPath(path) != null);
	}

	/**
	 * Refresh IO of variable or mapper in the resource.
	 * @param resource resource to refresh.
	 * @throws Exception {@link ProjectModel} has exceptions.
	 */
	public void refreshIOWithResource(ResourceModel resource) throws Exception {
		for (ProjectModel project : getProjects()) {
			project.refreshIOWithResource(resource);
		}
	}

	/**
	 * Sets the exception handler.
	 * @param exceptionHandler {@link ExceptionHandler}.
	 */
	public void setExceptionHandler(ExceptionHandler exceptionHandler) {
		// The new handler is also pushed to every project already open, so old and new projects
		// report errors the same way.
		Assert.notNull(exceptionHandler, "ExceptionHandler");
		this.exceptionHandler = exceptionHandler;

		ProjectModel[] projects = getProjects();
		for (ProjectModel project : projects) {
			project.setExceptionHandler(exceptionHandler);
		}
	}

	/**
	 * Returns the {@link ExceptionHandler}.
	 * @return the {@link ExceptionHandler} is returned.
	 */
	ExceptionHandler getExceptionHandler() {
		return this.exceptionHandler;
	}

}
