/*
 * Declares the contract between studio windows and the shared studio: string constants that name
 * actions and launchable components, plus methods for the studio context, stored passwords and
 * login info, the Swing action map and parent frame, launching a command with a parameter,
 * frame-title notification and clipboard access. The constants form two groups. Names ending in
 * _ACTION hold camelCase values, and the other names hold capitalized values for windows, dialogs,
 * searches and wizards. No method signature here ties either group to a particular method.
 */
package com.zenlatix.ds.studio;

import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

import javax.swing.ActionMap;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

public interface StudioManager {

	/**
	 * Every value in this block is a camelCase string, and most start with "launch". Refer to
	 * values by constant, because some differ from their names; for example, LAUNCH_VERSION_ACTION
	 * holds "launchVersionManager".
	 */
	public static final String SHOW_SHUTDOWN_OPTION_ACTION = "showShutdownOption";
	public static final String RECONNECT_ACTION = "reconnect";
	public static final String LAUNCH_DATASPIDERSERVER_ACTION = "launchDataSpiderServer";
	public static final String LAUNCH_CONTAINER_ACTION = "launchContainer";
	public static final String LAUNCH_PROJECT_CREATION_DIALOG_ACTION = "launchProjectCreationDialog";
	public static final String LAUNCH_PROJECT_OPEN_DIALOG_ACTION = "launchProjectOpenDialog";
	public static final String LAUNCH_MYPROJECTS_ACTION = "launchMyProjects";
	public static final String LAUNCH_MYTRIGGERS_ACTION = "launchMyTriggers";
	public static final String LAUNCH_MYLOGS_ACTION = "launchMyLogs";
	public static final String LAUNCH_MYSERVICES_ACTION = "launchMyServices";
	public static final String LAUNCH_DESIGNER_ACTION = "launchDesigner";
	public static final String LAUNCH_LOGVIEWER_ACTION = "launchLogViewer";
	public static final String LAUNCH_EXPLORER_ACTION = "launchExplorer";
	public static final String LAUNCH_TEXTEDITOR_ACTION = "launchTextEditor";
	public static final String LAUNCH_FILEPROPERTIESDIALOG_ACTION = "launchFilePropertiesDialog";
	public static final String LAUNCH_CONTROLPANEL_ACTION = "launchControlPanel";
	public static final String LAUNCH_USERACCOUNTMANAGER_ACTION = "launchUserAccountManager";
	public static final String LAUNCH_REPOSITORYDATABASEMANAGER_ACTION = "launchRepositoryDatabaseManager";
	public static final String LAUNCH_DSSERVERMANAGER_ACTION = "launchDSServerManager";
	public static final String LAUNCH_TASKMANAGER_ACTION = "launchTaskManager";
	public static final String LAUNCH_MOUNTMANAGER_ACTION = "launchMountManager";
	public static final String LAUNCH_GLOBALDATARESOURCEMANAGER_ACTION = "launchGlobalDataResourceManager";
	public static final String LAUNCH_HOLIDAYSETTINGS_ACTION = "launchHolidaySettings";
	public static final String LAUNCH_DSFTPSERVERMANAGER_ACTION = "launchDSFtpServerManager";
	public static final String LAUNCH_ENVIRONMENTMANAGERFRAME_ACTION = "launchEnvironmentManagerFrame";
	/**
	 * The matching name constant below is SCRIPTRUNNERSQSMANAGER, which has no FRAME suffix, while
	 * ENVIRONMENTMANAGERFRAME keeps that suffix, so pair constants by meaning rather than by
	 * spelling.
	 */
	public static final String LAUNCH_SCRIPTRUNNERSQSMANAGERFRAME_ACTION = "launchScriptRunnerSQSManagerFrame";
	public static final String LAUNCH_APPLICATONLOGGERMANAGER_ACTION = "launchApplicationLoggerManager";
	public static final String LAUNCH_DSLOGCONFIGMANAGER_ACTION = "launchDSLogConfigManager";
	public static final String LAUNCH_GLOBALSCHEMAMANAGER_ACTION = "launchGlobalSchemaManager";
	public static final String LAUNCH_HELP_ACTION = "launchHelp";
	public static final String CONTEXT_HELP_ACTION = "contextHelp";
    public static final String LAUNCH_VERSION_ACTION = "launchVersionManager";

	
	/**
	 * Where an entry has an action counterpart above, its value usually matches the action value's
	 * text after "launch", for example "Designer" and "launchDesigner". Editing one side does not
	 * update the other.
	 */
	public static final String DATASPIDERSERVER = "DataSpiderServer";
	public static final String CONTAINER = "Container";
	public static final String PROJECT_CREATION_DIALOG = "ProjectCreationDialog";
	/**
	 * The value reverses the constant's word order ("OpenProjectDialog"), unlike the action value
	 * "launchProjectOpenDialog".
	 */
	public static final String PROJECT_OPEN_DIALOG = "OpenProjectDialog";
	/**
	 * This name, the search and result names, DOCUMENT_GENERATE and the PSP data-flow pair have no
	 * _ACTION constant above.
	 */
	public static final String PROJECT_OPEN = "OpenProject";
	public static final String MYPROJECTS = "MyProjects";
	public static final String MYPROJECTS_SEARCH = "MyProjectsSearch";
	public static final String MYTRIGGERS = "MyTriggers";
	public static final String MYTRIGGERS_SEARCH = "MyTriggersSearch";
	public static final String MYLOGS = "MyLogs";
	public static final String MYLOGSSEARCHRESULT = "MyLogsSearchResult";
	public static final String MYSERVICES = "MyServices";
	public static final String DESIGNER = "Designer";
	public static final String LOGVIEWER = "LogViewer";
	public static final String EXPLORER = "Explorer";
	public static final String TEXTEDITOR = "TextEditor";
	public static final String FILEPROPERTIESDIALOG = "FilePropertiesDialog";
	public static final String CONTROLPANEL = "ControlPanel";
	public static final String USERACCOUNTMANAGER = "UserAccountManager";
	public static final String REPOSITORYDATABASEMANAGER = "RepositoryDatabaseManager";
	public static final String DSSERVERMANAGER = "DSServerManager";
	public static final String TASKMANAGER = "TaskManager";
	public static final String MOUNTMANAGER = "MountManager";
	public static final String GLOBALDATARESOURCEMANAGER = "GlobalDataResourceManager";
	public static final String GLOBALDATARESOURCEMANAGER_SEARCH = "GlobalDataResourceManagerSearch";
	public static final String HOLIDAYSETTINGS = "HolidaySettings";
	public static final String DSFTPSERVERMANAGER = "DSFtpServerManager";
	public static final String SCRIPTRUNNERSQSMANAGER = "ScriptRunnerSQSManager";
	public static final String DOCUMENT_GENERATE = "DocumentGenerate";
	
	public static final String ENABLE_PSP_DATA_FLOW = "EnablePSPDataFlow";
	public static final String DISABLE_PSP_DATA_FLOW = "DisablePSPDataFlow";
	public static final String ENVIRONMENTMANAGERFRAME = "EnvironmentManagerFrame";
	public static final String APPLICATONLOGGERMANAGER = "ApplicationLoggerManager";
	public static final String DSLOGCONFIGMANAGER = "DSLogConfigManager";
	public static final String GLOBALSCHEMAMANAGER = "GlobalSchemaManager";
	public static final String HELP = "Help";
    public static final String COMPONENT_VERSIONMANAGER = "ComponentVersionManager";
		
	/**
	 * None of these chooser and wizard names has an _ACTION counterpart.
	 */
	public static final String DESKTOP_COLOR_CHOOSER = "DesktopColorChooser";
	public static final String DSFILECHOOSER = "DSFileChooser";
	public static final String DSDIRECTORYCHOOSER = "DSDirectoryChooser";
	public static final String MOUNTWIZARD = "MountWizard";
	public static final String CHANGEMOUNTPOINTWIZARD = "ChangeMountPointWizard";
	
	public StudioContext getStudioContext();
	
	/**
	 * Takes no user id, so the implementation decides whose password it stores. Unlike
	 * loadPassword it declares Exception, so callers must catch or rethrow it.
	 */
	public void savePassword() throws Exception;
	/**
	 * Reads a stored password by user id and declares no checked exception.
	 */
	public String loadPassword(String userId);
	public LoginInfo getLoginInfo();
	
	/**
	 * A Swing ActionMap maps keys to Action objects, and its get returns null for an unbound key,
	 * so callers should handle that case.
	 */
	public ActionMap getStudioActionMap();
	public JFrame getParentFrame();
	
	/**
	 * The parameter is untyped, so this signature does not fix what a given command name expects
	 * as its parameter.
	 */
	@SuppressWarnings("unchecked")
	public void launch(String commandName, Object commandParameter);
	
	/**
	 * Receives the internal frame itself, so an implementation can read the frame's current title.
	 */
	public void titleChanged(JInternalFrame internalFrame);
	
	/**
	 * Same parameters as java.awt.datatransfer.Clipboard.setContents, where the owner is told
	 * through lostOwnership when other contents replace these.
	 */
	public void toClipboard(Transferable contents, ClipboardOwner owner);
	
	/**
	 * Mirrors Clipboard.getContents(Object requestor), which returns the current Transferable or
	 * null when the clipboard is empty.
	 */
	public Transferable fromClipboard(Object requestor);
}
