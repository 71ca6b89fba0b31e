/*
 * Fills the relay server's command registry for this servlet when the container initializes it,
 * and adds nothing else to the servlet base class. Each entry pairs a command name with a handler
 * object. Forty of the handlers are built directly with their constructors; the last four come
 * from the two factories of this package. The names are plain string literals, so the binding
 * between a name the Studio sends and its handler exists only in this list. Renaming a handler
 * class does not change its command name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import javax.servlet.ServletException;

/**
 * Project commands of the web Studio: maps each command name to its handler of this package. A
 * command name is the handler's class name without "CommandHandler", starting in lower case (the
 * factories' handlers are named after their factory methods).
 */
public class ProjectManagerServlet extends RelayServerServlet {

	/**
	 * The container calls this once, before the servlet serves requests, so the registry entries
	 * exist before the first command arrives. The registration call is the only step. If a handler
	 * constructor or factory method throws, the exception leaves init and the later entries of the
	 * list are not registered.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void init() throws ServletException {
		// The registrations are grouped under this servlet's class, passed as the first argument,
		// and every pair follows it as varargs. Making a varargs array of the generic KeyValue
		// type gives an unchecked warning, and the annotation above this method silences it. To
		// add a command, append a pair whose name follows the rule in the class comment. For
		// example, ClearLocalProjectCommandHandler loses "CommandHandler" and starts in lower
		// case, which gives "clearLocalProject". Factory handlers take the factory method's name
		// without "Handler", so saveUploadedProjectHandler() gives "saveUploadedProject". Each
		// call here creates a new handler, and that one instance is what gets registered for its
		// name.
		RequestHandler.register(ProjectManagerServlet.class,
				new KeyValue<CommandHandler>("clearLocalProject", new ClearLocalProjectCommandHandler()),
				new KeyValue<CommandHandler>("clearProjectBackup", new ClearProjectBackupCommandHandler()),
				new KeyValue<CommandHandler>("commitProject", new CommitProjectCommandHandler()),
				new KeyValue<CommandHandler>("copyProject", new CopyProjectCommandHandler()),
				new KeyValue<CommandHandler>("createNewFolder", new CreateNewFolderCommandHandler()),
				new KeyValue<CommandHandler>("createNewProject", new CreateNewProjectCommandHandler()),
				new KeyValue<CommandHandler>("createProjectBackup", new CreateProjectBackupCommandHandler()),
				new KeyValue<CommandHandler>("createSnapshot", new CreateSnapshotCommandHandler()),
				new KeyValue<CommandHandler>("disableSharing", new DisableSharingCommandHandler()),
				new KeyValue<CommandHandler>("enableSharing", new EnableSharingCommandHandler()),
				new KeyValue<CommandHandler>("forceCommitProject", new ForceCommitProjectCommandHandler()),
				new KeyValue<CommandHandler>("generateProjectDocument", new GenerateProjectDocumentCommandHandler()),
				new KeyValue<CommandHandler>("generateScriptDocument", new GenerateScriptDocumentCommandHandler()),
				new KeyValue<CommandHandler>("getAccessControlList", new GetAccessControlListCommandHandler()),
				new KeyValue<CommandHandler>("getDefaultAccessControlList", new GetDefaultAccessControlListCommandHandler()),
				new KeyValue<CommandHandler>("getProjectBackupStatus", new GetProjectBackupStatusCommandHandler()),
				new KeyValue<CommandHandler>("getProjectConflictState", new GetProjectConflictStateCommandHandler()),
				new KeyValue<CommandHandler>("getProjectExists", new GetProjectExistsCommandHandler()),
				new KeyValue<CommandHandler>("getProjectList", new GetProjectListCommandHandler()),
				new KeyValue<CommandHandler>("getProjectNames", new GetProjectNamesCommandHandler()),
				new KeyValue<CommandHandler>("getRecentProjects", new GetRecentProjectsCommandHandler()),
				new KeyValue<CommandHandler>("getRemovedLocalScriptNames", new GetRemovedLocalScriptNamesCommandHandler()),
				new KeyValue<CommandHandler>("getScriptLockInfos", new GetScriptLockInfosCommandHandler()),
				new KeyValue<CommandHandler>("getScriptLockInfosByOthers", new GetScriptLockInfosByOthersCommandHandler()),
				new KeyValue<CommandHandler>("getScriptNames", new GetScriptNamesCommandHandler()),
				new KeyValue<CommandHandler>("getUploadedProjectInfo", new GetUploadedProjectInfoCommandHandler()),
				new KeyValue<CommandHandler>("getVersionHistory", new GetVersionHistoryCommandHandler()),
				new KeyValue<CommandHandler>("loadProject", new LoadProjectCommandHandler()),
				new KeyValue<CommandHandler>("renameOpenedProject", new RenameOpenedProjectCommandHandler()),
				new KeyValue<CommandHandler>("renameProject", new RenameProjectCommandHandler()),
				new KeyValue<CommandHandler>("resetProjectConflictState", new ResetProjectConflictStateCommandHandler()),
				new KeyValue<CommandHandler>("restoreProject", new RestoreProjectCommandHandler()),
				new KeyValue<CommandHandler>("restoreProjectFromBackup", new RestoreProjectFromBackupCommandHandler()),
				new KeyValue<CommandHandler>("saveCustomLogicDefinition", new SaveCustomLogicDefinitionCommandHandler()),
				new KeyValue<CommandHandler>("saveFolderInfo", new SaveFolderInfoCommandHandler()),
				new KeyValue<CommandHandler>("saveScriptInfo", new SaveScriptInfoCommandHandler()),
				new KeyValue<CommandHandler>("storeProject", new StoreProjectCommandHandler()),
				new KeyValue<CommandHandler>("updateAccessControlList", new UpdateAccessControlListCommandHandler()),
				new KeyValue<CommandHandler>("updateProject", new UpdateProjectCommandHandler()),
				new KeyValue<CommandHandler>("updateTags", new UpdateTagsCommandHandler()),
				new KeyValue<CommandHandler>("removeProject", RemoveHandlerFactory.removeProjectHandler()),
				new KeyValue<CommandHandler>("removeLocalOnlyProject", RemoveHandlerFactory.removeLocalOnlyProjectHandler()),
				new KeyValue<CommandHandler>("saveUploadedProject", UploadHandlerFactory.saveUploadedProjectHandler()),
				new KeyValue<CommandHandler>("uploadLocalOnlyProject", UploadHandlerFactory.uploadLocalOnlyProjectHandler())
		);
	}
}
