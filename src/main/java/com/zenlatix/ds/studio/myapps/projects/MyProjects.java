/*
 * Shows the user's projects in an explorer-style internal frame, backed by a
 * LocalProjectManagerProxy, with menu actions to open, create, copy, paste, delete, rename, share,
 * label, download and upload projects. Every action is stored in the map built by createActionMap
 * under a string key, and the menu builders and the selection listener fetch actions by those same
 * keys. Selecting a project that exists on the server enables copy, rename, download, properties,
 * label and share; selecting anything else disables them. Files in this frame are cast to
 * MyProjectsFile throughout, so every StudioFile it handles must be of that type. Uploads either
 * run on the calling thread after a confirmation dialog or on UploadThread subclasses that post
 * their completion dialog to the Swing event thread.
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.client.common.project.ProjectFileUtil;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.script.project.ProjectProperties;
import com.zenlatix.ds.script.project.ProjectSchemaXML;
import com.zenlatix.ds.script.project.ProjectVersionInfo;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.comp.ConfirmationDialog;
import com.zenlatix.ds.studio.common.datatransfer.ProjectInfoListSelection;
import com.zenlatix.ds.studio.common.explorer.ExplorerInternalFrame;
import com.zenlatix.ds.studio.common.explorer.FileListViewPanel;
import com.zenlatix.ds.studio.common.explorer.PasteCondition;
import com.zenlatix.ds.studio.common.explorer.ServerProxy;
import com.zenlatix.ds.studio.common.explorer.StatusBar;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractCopyAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractDeleteAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractDownloadAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractLockAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractOpenAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractPasteAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractRenameAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractShowPropertiesAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractUnlockAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractUploadAction;
import com.zenlatix.ds.studio.common.explorer.actions.ChangeToDetailsViewAction;
import com.zenlatix.ds.studio.common.explorer.actions.ChangeToListViewAction;
import com.zenlatix.ds.studio.common.explorer.actions.CloseAction;
import com.zenlatix.ds.studio.common.explorer.actions.RefreshAction;
import com.zenlatix.ds.studio.common.explorer.actions.SelectAllAction;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.zenlatix.ds.studio.myapps.FileSelectionEvent;
import com.zenlatix.ds.studio.myapps.FileSelectionListener;
import com.zenlatix.ds.studio.myapps.MyAppsFile;
import com.zenlatix.ds.studio.myapps.MyAppsFilePath;
import com.zenlatix.ds.studio.myapps.MyAppsHelp;
import com.zenlatix.ds.studio.myapps.MyAppsManagerInternalFrame;
import com.zenlatix.ds.studio.myapps.MyAppsSelectedFileTask;
import com.zenlatix.ds.studio.myapps.MyAppsTask;
import com.zenlatix.ds.studio.myapps.MyAppsTaskPanel;
import com.zenlatix.ds.studio.myapps.projects.chooser.ProjectChooser;
import com.zenlatix.ds.studio.myapps.projects.dialogs.CannotDeleteProjectDialog;
import com.zenlatix.ds.studio.myapps.projects.dialogs.CannotOpenProjectDialog;
import com.zenlatix.ds.studio.myapps.projects.dialogs.ProjectPropertiesDialog;
import com.zenlatix.ds.studio.myapps.projects.dialogs.ProjectUploadConfDialog;
import com.zenlatix.ds.studio.myapps.projects.dialogs.SnapshotUploadConfDialog;
import com.zenlatix.ds.studio.myapps.projects.dialogs.UnknownTypeDirectoryErrorDialog;
import com.zenlatix.ds.studio.myapps.projects.dialogs.UploadDownloadCompletedDialog;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ActionMapUIResource;

public class MyProjects extends MyAppsManagerInternalFrame {
	/**
	 * When true, createFileMenu adds one more item that opens a ProjectChooser and prints its
	 * result; nothing in this class assigns it.
	 */
	private static boolean chooserTest = false; /* FOR TEST ONLY */
	/**
	 * Shared by every instance. Both getInitialCurrentDirectory and getRootDirectory return
	 * ROOT_DIR, so the frame always starts at this root.
	 */
	static final MyAppsFilePath ROOT_PATH;
	static final MyAppsFile ROOT_DIR;
	/**
	 * These keys link createActionMap to the menu builders and the selection listener, which fetch
	 * actions by the same strings, so changing a key means changing every use.
	 */
	static final String CREATE_NEW_PROJECT_ACTION = "createNewProject"; //$NON-NLS-1$
	static final String SHARE_PROJECT_ACTION = "shareProjectAction"; //$NON-NLS-1$
	static final String GENERATE_SPECS_ACTION = "generateSpecs"; //$NON-NLS-1$
	static final String SEARCH_ACTION = "search"; //$NON-NLS-1$
	static final String LABEL_CONFIGURE_ACTION = "labelConfigure"; //$NON-NLS-1$
	static final String LOCAL_PROJECT_UPLOAD_ACTION = "localProjectUpload"; //$NON-NLS-1$
	static final String ENABLE_PSP_DATA_FLOW_ACTION = "enablePSPDataFLow"; //$NON-NLS-1$
	static final String DISABLE_PSP_DATA_FLOW_ACTION = "disablePSPDataFlow"; //$NON-NLS-1$
	static final String HELP_ACTION = "help"; //$NON-NLS-1$
	static {
		// The root path comes from a message resource. An IOException while building the path or
		// the file becomes an IllegalStateException, so class initialisation fails with an
		// ExceptionInInitializerError and the class cannot be used.
		try {
			ROOT_PATH = new MyAppsFilePath(Messages.getString("myprojects.root.path")); //$NON-NLS-1$
			ROOT_DIR = new MyProjectsFile(ROOT_PATH);
		} catch (IOException ioe) {
			throw new IllegalStateException(ioe);
		}
	}
	/**
	 * Used to show dialogs and wizards over the current internal frame, and passed to the wizards
	 * and several dialogs.
	 */
	protected final LaunchManager launchManager;

	public MyProjects(StudioManager studioManager, LaunchManager launchManager) throws Exception {
		// The super constructor gets the same resource string used for ROOT_PATH.
		super(studioManager, Messages.getString("myprojects.root.path")); //$NON-NLS-1$
		setName("MyProjects"); //$NON-NLS-1$
		// Checked only after super(...), because Java requires the super call to come first.
		Assert.notNull(launchManager, "LaunchManager");
		this.launchManager = launchManager;
	}

	protected String getApplicationTitle() {
		return Messages.getString("myprojects.title"); //$NON-NLS-1$
	}

	/**
	 * getServerProxy later casts the inherited proxy back to LocalProjectManagerProxy, so this
	 * method must keep returning that type. The shell and the team development flag come from the
	 * studio context.
	 */
	protected ServerProxy createServerProxy() throws Exception {
		StudioContext context = studioManager.getStudioContext();
		return new LocalProjectManagerProxy(context.getShell(), context.isTeamDevelopmentEnabled());
	}

	/**
	 * Ignores the path argument and always starts at the shared root.
	 */
	protected StudioFile getInitialCurrentDirectory(String path) throws Exception {
		return ROOT_DIR;
	}

	protected StudioFile getRootDirectory() throws Exception {
		return ROOT_DIR;
	}

	/**
	 * Builds a new map with new action objects on every call.
	 */
	protected ActionMap createActionMap() {
		ActionMap am = new ActionMapUIResource();
		am.put("openFile", new OpenFileAction());
		am.put("changeToListView", new ChangeToListViewAction(this));
		am.put("changeToDetailsView", new ChangeToDetailsViewAction(this));
		am.put("refresh", new RefreshAction(this));
		am.put(CREATE_NEW_PROJECT_ACTION, new CreateNewProjectAction());
		am.put("copy", new CopyAction());
		am.put("paste", new PasteAction());
		am.put("showProperties", new ShowPropertiesAction());
		am.put("close", new CloseAction(this));
		am.put("selectAll", new SelectAllAction(this));
		am.put("delete", new DeleteAction());
		am.put("rename", new RenameAction());
		// Share is registered only when a repository is available and isStandalone is false.
		// createFileMenu and the selection listener repeat this test before fetching it, because
		// otherwise the key is missing from this map.
		if (isRepositoryAvailable() && (!isStandalone())) {
			am.put(SHARE_PROJECT_ACTION, new ShareProjectAction());
		}
		am.put("lock", new LockAction());
		am.put("unlock", new UnlockAction());
		am.put("download", new DownloadAction());
		am.put("upload", new UploadAction());
		am.put(GENERATE_SPECS_ACTION, new GenerateSpecsAction());
		am.put(SEARCH_ACTION, new SearchAction());
		am.put(LABEL_CONFIGURE_ACTION, new LabelConfigureAction());
		// Both entries use one class; the boolean picks the menu label and which launch command
		// runs.
		am.put(ENABLE_PSP_DATA_FLOW_ACTION, new PSPDataFlowAction(true));
		am.put(DISABLE_PSP_DATA_FLOW_ACTION, new PSPDataFlowAction(false));
		am.put(HELP_ACTION, new MyProjectsHelpAction());
		return am;
	}

	protected FileListViewPanel createFileListViewPanel() {
		return new MyProjectsFileListViewPanel(studioManager.getStudioContext(), this);
	}

	protected StatusBar createStatusBar() {
		return new MyProjectsStatusBar();
	}

	protected JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		// Menus are added left to right in this order: File, Edit, View, Tools.
		menuBar.add(createFileMenu());
		menuBar.add(createEditMenu());
		menuBar.add(createViewMenu());
		menuBar.add(createToolsMenu());
		return menuBar;
	}

	/**
	 * Each optional item is added under the same test that registered its action or made it
	 * relevant, and its trailing separator sits inside the same test, so no doubled separators
	 * appear when it is skipped.
	 */
	private JMenu createFileMenu() {
		ActionMap am = getManagerActionMap();
		JMenu fileMenu = new JMenu(Messages.getString("menu.file")); //$NON-NLS-1$
		fileMenu.setMnemonic(Messages.getString("menu.file.mnemonic").charAt(0)); //$NON-NLS-1$
		fileMenu.add(new JMenuItem(am.get("openFile")));
		fileMenu.addSeparator();
		fileMenu.add(new JMenuItem(am.get(CREATE_NEW_PROJECT_ACTION)));
		fileMenu.addSeparator();
		fileMenu.add(new JMenuItem(am.get("delete")));
		fileMenu.add(new JMenuItem(am.get("rename")));
		fileMenu.addSeparator();

		if (isRepositoryAvailable() && (!isStandalone())) {
			fileMenu.add(new JMenuItem(am.get(SHARE_PROJECT_ACTION)));
			fileMenu.addSeparator();
		}

		// The label action is always registered and enabled by the selection listener, but it
		// appears in this menu only when team development is enabled.
		if (studioManager.getStudioContext().isTeamDevelopmentEnabled()) {
			fileMenu.add(new JMenuItem(am.get(LABEL_CONFIGURE_ACTION)));
			fileMenu.addSeparator();
		}

		fileMenu.add(new JMenuItem(am.get("download")));
		fileMenu.add(new JMenuItem(am.get("upload")));
		fileMenu.addSeparator();
		fileMenu.add(new JMenuItem(am.get("showProperties")));
		fileMenu.addSeparator();
		fileMenu.add(new JMenuItem(am.get("close")));

		if (chooserTest) {
			/* FOR TEST ONLY */
			fileMenu.addSeparator();
			fileMenu.add(new OpenProjectChooserAction());
		}

		return fileMenu;
	}

	private JMenu createEditMenu() {
		ActionMap am = getManagerActionMap();
		JMenu editMenu = new JMenu(Messages.getString("menu.edit")); //$NON-NLS-1$
		editMenu.setMnemonic(Messages.getString("menu.edit.mnemonic").charAt(0)); //$NON-NLS-1$
		editMenu.add(new JMenuItem(am.get("copy")));
		// Paste uses the inherited pasteMenuItem, not a new item built from the map like the other
		// entries.
		editMenu.add(pasteMenuItem);
		editMenu.addSeparator();
		editMenu.add(new JMenuItem(am.get("selectAll")));
		return editMenu;
	}

	private JMenu createViewMenu() {
		ActionMap am = getManagerActionMap();
		JMenu viewMenu = new JMenu(Messages.getString("menu.view")); //$NON-NLS-1$
		viewMenu.setMnemonic(Messages.getString("menu.view.mnemonic").charAt(0)); //$NON-NLS-1$
		viewMenu.add(new JMenuItem(am.get("changeToListView")));
		viewMenu.add(new JMenuItem(am.get("changeToDetailsView")));
		viewMenu.addSeparator();
		viewMenu.add(new JMenuItem(am.get("refresh")));
		return viewMenu;
	}

	private JMenu createToolsMenu() {
		ActionMap am = getManagerActionMap();
		JMenu toolsMenu = new JMenu(Messages.getString("menu.tools")); //$NON-NLS-1$
		toolsMenu.setMnemonic(Messages.getString("menu.tools.mnemonic").charAt(0)); //$NON-NLS-1$
		toolsMenu.add(new JMenuItem(am.get(GENERATE_SPECS_ACTION)));
		toolsMenu.add(new JMenuItem(am.get(SEARCH_ACTION)));
		toolsMenu.addSeparator();
		// Enable and disable are grouped in a submenu and backed by the two PSPDataFlowAction
		// instances.
		JMenu pspDataFlowMenu = new JMenu(Messages.getString("menu.tools.psp.data.flow"));
		pspDataFlowMenu.add(new JMenuItem(am.get(ENABLE_PSP_DATA_FLOW_ACTION)));
		pspDataFlowMenu.add(new JMenuItem(am.get(DISABLE_PSP_DATA_FLOW_ACTION)));
		toolsMenu.add(pspDataFlowMenu);
		return toolsMenu;
	}

	protected void addListeners() {
		// Called first so the inherited listeners are registered before the project-specific one.
		super.addListeners();

		addFileSelectionListener(new FileSelectionListener() {
			public void fileSelectionChanged(FileSelectionEvent event) {
				// Uses exact class equality, so events whose source is a subclass of MyProjects,
				// or any other class, are ignored here.
				if (MyProjects.class != event.getSource().getClass()) {
					return; // ignore
				}

				StudioFile[] files = event.getFiles();
				if ((files == null) || (files.length == 0)) {
					return; // ignore
				}

				// Only the first selected file decides the enabled state. Example: with a
				// local-only project first and a server project second, copy, rename, download,
				// properties and label are all disabled.
				MyProjectsFile file = (MyProjectsFile) files[0];
				if (file == null) {
					return; // ignore
				}

				// Delete, lock, unlock, upload and paste are not touched here.
				boolean existServerProject = file.isExistingServerProject();
				ActionMap am = getManagerActionMap();
				am.get("copy").setEnabled(existServerProject);

				// Repeats the condition under which share was put into the map.
				if (isRepositoryAvailable() && (!isStandalone())) {
					am.get(SHARE_PROJECT_ACTION).setEnabled(existServerProject);
				}

				am.get(LABEL_CONFIGURE_ACTION).setEnabled(existServerProject);
				am.get("rename").setEnabled(existServerProject);
				am.get("download").setEnabled(existServerProject);
				am.get("showProperties").setEnabled(existServerProject);
			}
		});
	}

	/**
	 * Wraps each file's ProjectInfo in selection order. A file that is not a MyProjectsFile makes
	 * the cast throw ClassCastException.
	 */
	protected Transferable createTransferable(StudioFile[] files) {
		List<ProjectInfo> list = new ArrayList<ProjectInfo>();
		for (int i = 0; i < files.length; i++) {
			list.add(((MyProjectsFile) files[i]).getProjectInfo());
		}
		return new ProjectInfoListSelection(list);
	}

	protected DataFlavor getSupportedDataFlavor() {
		return ProjectInfoListSelection.projectInfoListFlavor;
	}

	protected StudioFile[] getStudioFilesToPaste(Transferable contents) throws Exception {
		// The transfer data is read as a list of ProjectInfo. Each entry becomes a new
		// MyProjectsFile under the proxy's current directory, so pasted entries take their parent
		// path from where the paste happens, not from where they were copied.
		List fileList = (List) contents.getTransferData(ProjectInfoListSelection.projectInfoListFlavor);
		List<StudioFile> list = new ArrayList<StudioFile>();
		for (Iterator it = fileList.iterator(); it.hasNext();) {
			ProjectInfo info = (ProjectInfo) it.next();
			list.add(new MyProjectsFile(proxy.pwd().getAbsoluteFilePath(), info));
		}
		return list.toArray(new StudioFile[0]);
	}

	public void approve() {
		// An empty or null selection does nothing.
		StudioFile[] files = getSelectedFiles();
		if ((files == null) || (files.length == 0)) {
			return;
		}

		// Only the first selected file is used. A server project is opened; any other entry goes
		// through the confirm-and-upload path for a local project.
		MyProjectsFile file = (MyProjectsFile) files[0];
		if (file.isExistingServerProject()) {
			doOpenFileAction(file);
		} else {
			doLocalProjectUploadAction(file);
		}
	}

	/**
	 * Checks read access before launching, so an unreadable project gets its own dialog instead of
	 * reaching the launcher. Any exception from the proxy shows the general error and stops
	 * without launching.
	 */
	private void doOpenFileAction(MyProjectsFile file) {
		String repositoryPath = file.getRepositoryPath();
		try {
			LocalProjectManagerProxy lpmProxy = getServerProxy();
			if (!lpmProxy.canRead(repositoryPath)) {
				showCannotOpenProjectDialog();
				return;
			}
		} catch (Exception e) {
			showErrorDialog(Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.general"), e);
			return;
		}

		// Reached only after the read check passed; the repository path is the launch argument.
		studioManager.launch("OpenProject", repositoryPath);
	}

	/**
	 * Uses the file's name as the project name and its local project directory as the source, both
	 * taken from the selected entry.
	 */
	private void doLocalProjectUploadAction(MyProjectsFile file) {

		// The 1 passed to showInternalDialog is passed as it stands; its meaning lies in that class.
		ConfirmationDialog dialog = new ConfirmationDialog(launchManager.getCurrentInternalFrame(), Messages
				.getString("MyProjects.LocalProjectUpload.Title"), Messages
				.getString("MyProjects.LocalProjectUpload.Message"), ConfirmationDialog.YES_CANCEL_OPTION);
		// Packed before showing so the dialog is sized to its contents.
		dialog.pack();

		launchManager.showInternalDialog(dialog, 1);

		// Any result other than RESULT_YES means the user declined, and nothing is uploaded.
		if (ConfirmationDialog.RESULT_YES != dialog.getResult()) {
			return;
		}

		// Always takes the snapshot upload path, with no check of the directory type.
		localProjectCacheUpload(file.getName(), file.getLocalProjectDir());

	}

	public void cancel() {
	}

	public Icon getMyAppsRootDirectoryIcon() {
		return IconManager.getImage("myprojects.icon.small"); //$NON-NLS-1$
	}

	protected MyAppsTaskPanel createTaskPanel() throws Exception {
		return new MyProjectsTaskPanel(studioManager.getStudioContext(), this);
	}

	/**
	 * True only when the license package type equals 2. This result gates the share action in
	 * createActionMap, createFileMenu and the selection listener.
	 */
	private boolean isStandalone() {
		int type = studioManager.getStudioContext().getLicensePackageType();
		return type == 2;
	}

	private boolean isRepositoryAvailable() {
		return studioManager.getStudioContext().isRepositoryAvailable();
	}

	/* Methods for 'Download' (download a server project to local). */

	private void download(StudioFile file) {
		String projectName = file.getName();
		String repositoryPath = ((MyProjectsFile) file).getRepositoryPath();
		// If the version history cannot be loaded, getVersionInfos has already shown the error,
		// and the null result stops the download here.
		ProjectVersionInfo[] versions = getVersionInfos(repositoryPath);
		if (versions == null) {
			return;
		}

		try {
			LocalProjectManagerProxy lpmProxy = getServerProxy();
			ProjectInfo projectInfo = ((MyProjectsFile) file).getProjectInfo();
			// Whether the user is owner or root is passed to the wizard as the permission to
			// download everything.
			boolean canDownloadAll = lpmProxy.isOwnerOrRoot(projectInfo);
			ProjectDownloadInfo info = showProjectDownloadWizard(projectName, repositoryPath, versions, canDownloadAll);
			// A null result from the wizard means nothing is downloaded and no completion dialog
			// is shown.
			if (info != null) {
				lpmProxy.download(info);
				showDownloadCompletedDialog(projectName);
			}
		} catch (Exception e) {
			showErrorDialog(Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.download"), e);
		}
	}

	/**
	 * Shows the version error itself and returns null on any exception, so callers only need a
	 * null check.
	 */
	private ProjectVersionInfo[] getVersionInfos(String repositoryPath) {
		try {
			LocalProjectManagerProxy lpmProxy = getServerProxy();
			return lpmProxy.getVersionHistory(repositoryPath);
		} catch (Exception e) {
			showErrorDialog(Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.version"), e);
			return null;
		}
	}

	/**
	 * showWizard runs first, then the info the wizard collected is returned. The caller treats
	 * null as nothing to download.
	 */
	private ProjectDownloadInfo showProjectDownloadWizard(String projectName, String repositoryPath,
			ProjectVersionInfo[] versions, boolean canDownloadAll) {
		ProjectDownloadWizard wizard = new ProjectDownloadWizard(this, studioManager, launchManager, projectName,
				repositoryPath, versions, canDownloadAll);
		wizard.showWizard();
		return wizard.getProjectDownloadInfo();
	}

	/* Methods for 'Upload' (Upload a local project to server). */

	private void upload(File localFile) {
		Assert.notNull(localFile, "File");
		try {
			String projectName = localFile.getName();
			// The directory's type picks the path. A repository-format project goes through the
			// conflict dialog if its name already exists on the server, and uploads straight away
			// otherwise. A version snapshot goes through the snapshot dialog. An unknown type only
			// shows an error.
			ProjectFileUtil.ProjectType type = ProjectFileUtil.checkProjectType(localFile);
			switch (type) {
			case PROJECT_REPOSITORY:
				// The existence check uses the local directory name as the project name.
				if (proxy.exists(projectName)) {
					showConfDialogAndUpload(localFile, projectName);
				} else {
					uploadProject(localFile);
				}
				break;
			case VERSION_SNAPSHOT:
				showSnapshotConfDialogAndUpload(localFile, projectName);
				break;
			case UNKNOWN:
				showUnknownTypeDirectoryErrorDialog(localFile);
				break;
			}
			// Runs after every branch, including the unknown type. For threaded uploads it runs as
			// soon as the thread has started, which can be before the upload finishes.
			rescanCurrentDirectory();
		} catch (Exception e) {
			showErrorDialog(Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.upload"), e);
		}
	}

	private void localProjectCacheUpload(String projectName, File localFile) {

		// Unlike upload, there is no type check: the directory is always treated as a version
		// snapshot, and any error uses the same upload message.
		Assert.notNull(localFile, "File");

		try {
		
			showSnapshotConfDialogAndUpload(localFile, projectName);
			rescanCurrentDirectory();

		} catch (Exception e) {
			
			showErrorDialog(Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.upload"), e);
		
		}

	}

	private void showConfDialogAndUpload(File localFile, String projectName) throws Exception {
		Assert.notNull(localFile, "File");
		Assert.notNull(projectName, "Project name");
		ProjectProperties localInfo = new ProjectProperties();
		// A missing .project file makes Files.newInputStream throw. The exception propagates to
		// upload, which shows the upload error. try-with-resources closes the stream even if load
		// fails.
		try (InputStream in = Files.newInputStream(localFile.toPath().resolve(".project"))) {
			localInfo.load(in);
		}
		// The dialog gets the server file list and the local test-project flag, and decides the
		// outcome from them.
		ProjectUploadConfDialog dialog = new ProjectUploadConfDialog(studioManager, this, projectName,
				getServerProxy().getServerFiles(), localInfo.isTestProject());
		launchManager.showInternalDialog(dialog, 1);
		int retValue = dialog.getReturnValue();
		// CANCEL cancels, OVERWRITE overwrites the chosen server project and NEW_NAME uploads under a
		// new name; any other value is treated as a broken dialog contract and thrown.
		switch (retValue) {
		case ProjectUploadConfDialog.CANCEL:
			return;
		case ProjectUploadConfDialog.OVERWRITE:
			overwriteProject(localFile, dialog.getOverwriteDestProject());
			return;
		case ProjectUploadConfDialog.NEW_NAME:
			String newProjectName = dialog.getNewProjectName();
			if (getServerProxy().existsIgnoreSharedProject(newProjectName)) {
				// If the new name also exists (shared projects are not counted), the same dialog
				// reopens with that name. This repeats until the user picks a free name,
				// overwrites or cancels, and each retry nests one more call.
				showConfDialogAndUpload(localFile, newProjectName);
				return;
			}
			uploadProjectWithNewName(localFile, newProjectName);
			return;
		default:
			throw new IllegalStateException("unknown return value: " + retValue);
		}
	}

	/**
	 * Uploads into the default projects directory. The thread builds the repository path from that
	 * directory and the local folder name.
	 */
	private void uploadProject(File localFile) throws Exception {
		Assert.notNull(localFile, "File");
		LocalProjectManagerProxy lpmProxy = getServerProxy();
		StudioFile destDir = lpmProxy.getProjectsDirFile();
		showProgressMonitor(Messages.getString("progress.monitor.message.upload"));
		new UploadProjectThread(localFile, destDir).start();
	}

	private void overwriteProject(File localFile, StudioFile overwriteDestProject) throws Exception {
		Assert.notNull(localFile, "File");
		Assert.notNull(overwriteDestProject, "overwriteDestProject");
		LocalProjectManagerProxy lpmProxy = getServerProxy();
		String repositoryPath = ((MyProjectsFile) overwriteDestProject).getRepositoryPath();
		// The destination directory comes from the target project's repository path, not from the
		// default projects directory.
		StudioFile destDir = lpmProxy.getProjectsDirFileFor(repositoryPath);

		ProjectProperties localInfo = new ProjectProperties();
		try (InputStream in = Files.newInputStream(localFile.toPath().resolve(".project"))) {
			localInfo.load(in);
		}

		ProjectInfo serverInfo = lpmProxy.getProjectInfo(repositoryPath);
		// Rejects the overwrite when the server project's test flag differs from the local one, so
		// a test project cannot replace a normal project or the reverse. No exception is passed to
		// the error dialog, and no thread starts.
		if (serverInfo.isTestProject() != localInfo.isTestProject()) {
			showErrorDialog(Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.upload.type.mismatched"), null);
			return;
		}

		showProgressMonitor(Messages.getString("progress.monitor.message.upload"));
		new UploadProjectThread(localFile, destDir, true).start();
	}

	private void uploadProjectWithNewName(File localFile, String newProjectName) throws Exception {
		Assert.notNull(localFile, "File");
		Assert.notNull(newProjectName, "New project name");
		LocalProjectManagerProxy lpmProxy = getServerProxy();
		StudioFile destDir = lpmProxy.getProjectsDirFile();
		showProgressMonitor(Messages.getString("progress.monitor.message.upload"));
		new UploadProjectWithNewNameThread(localFile, destDir, newProjectName).start();
	}

	private void showSnapshotConfDialogAndUpload(File localFile, String projectName) throws Exception {
		Assert.notNull(localFile, "File");
		Assert.notNull(projectName, "Project name");
		ProjectSchemaXML schema = new ProjectSchemaXML();
		// Snapshots are read from project.xml, not .project. The schema supplies the test flag,
		// which the snapshot dialog uses together with the server file list.
		try (InputStream in = Files.newInputStream(localFile.toPath().resolve("project.xml"))) {
			schema.load(in);
		}
		LocalProjectManagerProxy lpmProxy = getServerProxy();
		SnapshotUploadConfDialog dialog = new SnapshotUploadConfDialog(studioManager, launchManager, this, projectName,
				lpmProxy.getServerFiles(), schema.isTestProject());
		launchManager.showInternalDialog(dialog, 1);
		int retValue = dialog.getReturnValue();
		String repositoryPath = dialog.getRepositoryPath();
		// Return value 8 commits the snapshot into the repository path chosen in the dialog, and
		// 64 creates a new project at that path. Any other value uploads nothing and shows no
		// dialog. Both uploads run on the calling thread with no progress monitor, unlike the
		// project uploads.
		switch (retValue) {
		case 8:
			lpmProxy.upload(new ProjectUploadInfo(ProjectUploadInfo.Type.VS_COMMIT_TO, localFile, repositoryPath));
			showUploadCompletedDialog();
			break;
		case 64:
			lpmProxy.upload(new ProjectUploadInfo(ProjectUploadInfo.Type.VS_NEW_PROJECT, localFile, repositoryPath));
			showUploadCompletedDialog();
			break;
		}
	}

	/**
	 * The cast holds because createServerProxy builds a LocalProjectManagerProxy.
	 */
	private LocalProjectManagerProxy getServerProxy() {
		return (LocalProjectManagerProxy) proxy;
	}

	/**
	 * Uploads a repository-format project off the calling thread. The caller shows the progress
	 * monitor before starting it. execute does the upload and afterDisposeProgressMonitor reports
	 * success.
	 */
	protected class UploadProjectThread extends ExplorerInternalFrame.UploadThread {
		private final File localFile;
		private final String repositoryPath;
		private final boolean overwrite;

		protected UploadProjectThread(File localFile, StudioFile destDir) {
			// Only overwriteProject uses the three-argument constructor with true; this
			// constructor gives a default, non-overwrite upload.
			this(localFile, destDir, false);
		}

		protected UploadProjectThread(File localFile, StudioFile destDir, boolean overwrite) {
			super(new File[] { localFile }, destDir);
			this.localFile = localFile;
			// The repository path joins the destination's absolute path, FilePath.SEPARATOR and
			// the local folder name. Example: destination P and folder Foo give P, then the
			// separator, then Foo.
			this.repositoryPath = destDir.getAbsolutePath() + FilePath.SEPARATOR + localFile.getName();
			this.overwrite = overwrite;
		}

		protected void execute() throws Exception {
			ProjectUploadInfo.Type type = (overwrite ? ProjectUploadInfo.Type.PR_OVERWRITE
					: ProjectUploadInfo.Type.PR_DEFAULT);
			LocalProjectManagerProxy lpmProxy = getServerProxy();
			lpmProxy.upload(new ProjectUploadInfo(type, localFile, repositoryPath));
		}

		protected void afterDisposeProgressMonitor(boolean succeeded) {
			// Nothing is shown when the upload did not succeed.
			if (!succeeded) {
				return;
			}

			// invokeLater shows the completion dialog on the Swing event thread, whatever thread
			// calls this method.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					showUploadCompletedDialog();
				}
			});
		}
	}

	/**
	 * Works like UploadProjectThread, except the repository path ends in the chosen new name
	 * instead of the local folder name, and the upload type is always PR_NEW_NAME.
	 */
	protected class UploadProjectWithNewNameThread extends ExplorerInternalFrame.UploadThread {
		private final File localFile;
		private final String repositoryPath;

		protected UploadProjectWithNewNameThread(File localFile, StudioFile destDir, String newProjectName) {
			super(new File[] { localFile }, destDir);
			this.localFile = localFile;
			// Example: destination P and new name Bar give P, then FilePath.SEPARATOR, then Bar;
			// the local folder name plays no part.
			this.repositoryPath = destDir.getAbsolutePath() + FilePath.SEPARATOR + newProjectName;
		}

		protected void execute() throws Exception {
			LocalProjectManagerProxy lpmProxy = getServerProxy();
			lpmProxy.upload(new ProjectUploadInfo(ProjectUploadInfo.Type.PR_NEW_NAME, localFile, repositoryPath));
		}

		protected void afterDisposeProgressMonitor(boolean succeeded) {
			if (!succeeded) {
				return;
			}

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					showUploadCompletedDialog();
				}
			});
		}
	}

	private void showUnknownTypeDirectoryErrorDialog(File localFile) {
		UnknownTypeDirectoryErrorDialog dialog = new UnknownTypeDirectoryErrorDialog(studioManager, this, localFile);
		launchManager.showInternalDialog(dialog, 1);
	}

	/* Methods for 'Project properties' (Share the project to a group). */

	private void showProjectPropertiesDialog(StudioFile file, boolean generalTab) {
		// Declared outside the try so the refresh check after the catch can see it.
		ProjectPropertiesDialog dialog = null;
		try {
			LocalProjectManagerProxy lpmProxy = getServerProxy();
			// Looks the project up by the file's absolute path, while most other actions use its
			// repository path.
			ProjectInfo projectInfo = lpmProxy.getProjectInfo(file.getAbsolutePath());
			// The sharing tab is what the share action opens.
			int tabIndex = (generalTab ? ProjectPropertiesDialog.TAB_INDEX_GENERAL : ProjectPropertiesDialog.TAB_INDEX_SHARING);
			// The boolean picks the tab: the properties action passes true for the general tab,
			// and the share action passes false for the sharing tab.
			dialog = new ProjectPropertiesDialog(studioManager, launchManager, this, lpmProxy, projectInfo, tabIndex);
			launchManager.showInternalDialog(dialog);
		} catch (Exception e) {
			showErrorDialog(Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.props"), e);
		}
		// The listing is refreshed only when the dialog reports OK; if building or showing the
		// dialog threw, dialog stays null and nothing is refreshed.
		if ((dialog != null) && (dialog.getReturnValue() == ProjectPropertiesDialog.OK)) {
			rescanCurrentDirectory();
		}
	}

	/* Methods for 'Delete' */

	private boolean canDeleteProjects(StudioFile[] files) throws Exception {
		Assert.notNull(files, "StudioFile[]");
		LocalProjectManagerProxy lpmProxy = getServerProxy();
		// Local-only entries never block deletion, but one server project the user neither owns
		// nor is root for blocks the whole batch. Example: if the second of three selected entries
		// is another user's server project, this returns false and nothing is deleted.
		for (int i = 0; i < files.length; i++) {
			MyProjectsFile file = (MyProjectsFile) files[i];
			if (file.isExistingServerProject()) {
				boolean isOwnerOrRoot = lpmProxy.isOwnerOrRoot(file.getProjectInfo());
				if (!isOwnerOrRoot) {
					return false;
				}
			}
		}
		return true;
	}

	private void showCannotDeleteProjectDialog() {
		CannotDeleteProjectDialog dialog = new CannotDeleteProjectDialog(studioManager, this);
		launchManager.showInternalDialog(dialog, 1);
	}

	private void showCannotOpenProjectDialog() {
		CannotOpenProjectDialog dialog = new CannotOpenProjectDialog(studioManager, this);
		launchManager.showInternalDialog(dialog, 1);
	}

	private void showDownloadCompletedDialog(String projectName) {
		// Unlike the upload completion dialog, the download dialog also gets the project name and
		// a different leading argument.
		UploadDownloadCompletedDialog dialog = new UploadDownloadCompletedDialog(1, studioManager, this, projectName);
		launchManager.showInternalDialog(dialog, 1);
	}

	private void showUploadCompletedDialog() {
		UploadDownloadCompletedDialog dialog = new UploadDownloadCompletedDialog(0, studioManager, this);
		launchManager.showInternalDialog(dialog, 1);
	}

	/* Methods for 'Label' */
	private void label(StudioFile file) {
		String projectName = file.getName();
		String repositoryPath = ((MyProjectsFile) file).getRepositoryPath();
		// Like download, the version history must load first, although the versions themselves are
		// not passed on. If loading fails, the error has already been shown and nothing happens.
		ProjectVersionInfo[] versions = getVersionInfos(repositoryPath);
		if (versions == null) {
			return;
		}

		try {
			LocalProjectManagerProxy lpmProxy = getServerProxy();
			ProjectInfo projectInfo = ((MyProjectsFile) file).getProjectInfo();
			// The owner-or-root result is passed to the label wizard as its download-all
			// permission.
			boolean canDownloadAll = lpmProxy.isOwnerOrRoot(projectInfo);
			showProjectLabelConfigureWizard(projectName, repositoryPath, canDownloadAll);
		} catch (Exception e) {
			// Failures here show the error text under the download message key.
			showErrorDialog(Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.download"), e);
		}
	}

	private class MyProjectsStatusBar extends StatusBar {
		/**
		 * The base status bar asks for one message for counts of 0 or 1 and another for larger
		 * counts; both put the count into the text.
		 */
		protected String getMessageFor0Or1File(int count) {
			return Messages.getString("statusbar.file.count.0.or.1", String.valueOf(count));
		}

		protected String getMessageForMoreThan1Files(int count) {
			return Messages.getString("statusbar.file.count.more.than.1", String.valueOf(count));
		}
	}

	private class OpenFileAction extends AbstractOpenAction {
		public void actionPerformed(ActionEvent event) {
			// Delegates to approve, so this menu item and approving a selection behave the same
			// way.
			approve();
		}
	}

	private class CreateNewProjectAction extends AbstractAction implements MyAppsTask {
		CreateNewProjectAction() {
			super(Messages.getString("menu.file.new.project")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, (int) Messages.getString("menu.file.new.project.mnemonic").charAt(0)); //$NON-NLS-1$
			putValue(LONG_DESCRIPTION, Messages.getString("menu.file.new.project.long.description")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			// The launch name selects the project creation dialog; no argument is passed.
			studioManager.launch("ProjectCreationDialog", null);
		}
	}

	private class CopyAction extends AbstractCopyAction {
		public void actionPerformed(ActionEvent event) {
			StudioFile[] files = getSelectedFiles();
			// Copies the whole selection, not only the first file, and marks it as a copy for the
			// later paste.
			toClipboard(files, PasteCondition.COPY_TO_PASTE);
		}
	}

	private class PasteAction extends AbstractPasteAction {
		public void actionPerformed(ActionEvent event) {
			// Pastes into the current directory, whatever is selected.
			paste(getCurrentDirectory());
		}

		public boolean isEnabled() {
			// Enabled exactly when the inherited pasteCondition is non-null, which ties the menu
			// state to an earlier copy.
			return (pasteCondition != null);
		}
	}

	private class DeleteAction extends AbstractDeleteAction {
		public void actionPerformed(ActionEvent event) {
			StudioFile[] files = getSelectedFiles();
			if ((files == null) || (files.length == 0)) {
				return;
			}

			try {
				// Permission is checked for the whole selection before anything is removed. Any
				// exception shows the general error.
				if (canDeleteProjects(files)) {
					remove(files);
				} else {
					showCannotDeleteProjectDialog();
				}
			} catch (Exception e) {
				showErrorDialog(Messages.getString("error.dialog.title"),
						Messages.getString("error.dialog.message.general"), e);
			}
		}
	}

	private class RenameAction extends AbstractRenameAction {
		public void actionPerformed(ActionEvent event) {
			StudioFile[] files = getSelectedFiles();
			if ((files == null) || (files.length <= 0)) {
				return;
			}

			((MyProjectsFileListViewPanel) fileListViewPanel).startEditing();
		}
	}

	private class LockAction extends AbstractLockAction {
		public void actionPerformed(ActionEvent event) {
			StudioFile[] files = getSelectedFiles();
			if ((files == null) || (files.length == 0)) {
				return;
			}

			lock(files);
		}
	}

	private class UnlockAction extends AbstractUnlockAction {
		public void actionPerformed(ActionEvent event) {
			StudioFile[] files = getSelectedFiles();
			if ((files == null) || (files.length == 0)) {
				return;
			}

			unlock(files);
		}
	}

	private class DownloadAction extends AbstractDownloadAction {
		public void actionPerformed(ActionEvent event) {
			StudioFile[] files = getSelectedFiles();
			if ((files == null) || (files.length == 0)) {
				return;
			}

			// Downloads the selected files one at a time, each with its own wizard and completion
			// dialog. download catches its own exceptions, so a failure on one file shows an error
			// and the loop moves on to the next.
			for (StudioFile file : files) {
				download(file);
			}
		}
	}

	private class UploadAction extends AbstractUploadAction {
		public void actionPerformed(ActionEvent event) {
			File localFile = showLocalFileChooser();
			// A null return from the chooser leaves everything unchanged.
			if (localFile != null) {
				upload(localFile);
			}
		}
	}

	private class ShowPropertiesAction extends AbstractShowPropertiesAction {
		public void actionPerformed(ActionEvent event) {
			StudioFile[] files = getSelectedFiles();
			if ((files == null) || (files.length == 0)) {
				return;
			}
			// Only the first selected file's properties are shown, starting on the general tab.
			showProjectPropertiesDialog(files[0], true);
		}
	}

	private class ShareProjectAction extends AbstractAction implements MyAppsSelectedFileTask {
		ShareProjectAction() {
			super(Messages.getString("menu.file.share")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, (int) Messages.getString("menu.file.share.mnemonic").charAt(0)); //$NON-NLS-1$
			putValue(LONG_DESCRIPTION, Messages.getString("menu.file.share.long.description")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			StudioFile[] files = getSelectedFiles();
			if ((files == null) || (files.length == 0)) {
				return;
			}
			// Opens the same properties dialog on the sharing tab for the first selected file; the
			// listing is refreshed only if the dialog returns OK.
			showProjectPropertiesDialog(files[0], false);
		}
	}

	private class GenerateSpecsAction extends AbstractAction implements MyAppsSelectedFileTask {
		GenerateSpecsAction() {
			super(Messages.getString("menu.tools.specs")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, (int) Messages.getString("menu.tools.specs.mnemonic").charAt(0)); //$NON-NLS-1$
			putValue(LONG_DESCRIPTION, Messages.getString("menu.tools.specs.long.description")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			StudioFile[] files = getSelectedFiles();
			if ((files == null) || (files.length == 0)) {
				return;
			}
			// Only the first selected project's repository path goes to the document generator.
			MyProjectsFile file = (MyProjectsFile) files[0];
			String repositoryPath = file.getRepositoryPath();
			studioManager.launch("DocumentGenerate", repositoryPath);
		}
	}

	private class SearchAction extends AbstractAction {
		SearchAction() {
			super(Messages.getString("menu.tools.search")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, (int) Messages.getString("menu.tools.search.mnemonic").charAt(0)); //$NON-NLS-1$
			putValue(LONG_DESCRIPTION, Messages.getString("menu.tools.search.long.description")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			// The launch name selects the search tool, with no argument.
			studioManager.launch("MyProjectsSearch", null);
		}
	}

	private void showProjectLabelConfigureWizard(String projectName, String repositoryPath, boolean canDownloadAll)
			throws Exception {
		// The wizard gets the server proxy and permission flag directly; its result is not read
		// here.
		ProjectLabelConfigureWizard wizard = new ProjectLabelConfigureWizard(getServerProxy(), this, studioManager,
				launchManager, projectName, repositoryPath, canDownloadAll);
		wizard.showWizard();
	}

	private class LabelConfigureAction extends AbstractAction {
		public LabelConfigureAction() {
			super(Messages.getString("menu.file.label"));
			putValue(MNEMONIC_KEY, (int) Messages.getString("menu.file.label.mnemonic").charAt(0));
			putValue(LONG_DESCRIPTION, Messages.getString("menu.file.label.long.description"));
		}

		public void actionPerformed(ActionEvent e) {
			StudioFile[] files = getSelectedFiles();
			if ((files == null) || (files.length == 0)) {
				return;
			}
			// Only the first selected file is labelled.
			label(files[0]);
		}
	}

	private class PSPDataFlowAction extends AbstractAction {
		private final boolean enablePSPDataFLow;

		public PSPDataFlowAction(boolean enablePSPDataFlow) {
			this.enablePSPDataFLow = enablePSPDataFlow;
			putValue(NAME, enablePSPDataFlow ? Messages.getString("menu.tools.enable.psp.data.flow") : Messages
					.getString("menu.tools.disable.psp.data.flow"));
		}

		public void actionPerformed(ActionEvent e) {
			StudioFile[] files = getSelectedFiles();
			if ((files == null) || (files.length == 0)) {
				return;
			}

			// Unlike most actions, this one covers every selected file. It collects their
			// repository paths in selection order and passes this frame plus the array to the
			// launcher.
			String[] repositoryPaths = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				MyProjectsFile file = (MyProjectsFile) files[i];
				repositoryPaths[i] = file.getRepositoryPath();
			}

			if (enablePSPDataFLow) {
				studioManager.launch("EnablePSPDataFlow", new Object[] { MyProjects.this, repositoryPaths });
			} else {
				studioManager.launch("DisablePSPDataFlow", new Object[] { MyProjects.this, repositoryPaths });
			}
		}
	}

	/* Action for 'Help' */

	private class MyProjectsHelpAction extends AbstractAction implements MyAppsHelp {
		MyProjectsHelpAction() {
			super(Messages.getString("help.title")); //$NON-NLS-1$
			// F1 with no modifiers opens help.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		}

		public void actionPerformed(ActionEvent event) {
			// The help command uses the key studio.myproject and passes false as its second
			// argument.
			studioManager.launch("Help", new HelpCommand("studio.myproject", false));
		}
	}

	private class OpenProjectChooserAction extends AbstractAction {
		OpenProjectChooserAction() {
			super("Open Project Chooser");
		}

		public void actionPerformed(ActionEvent event) {
			try {
				// Prints the chooser's result and a separator line to standard output; an
				// exception prints its stack trace and shows no dialog.
				ProjectChooser chooser = new ProjectChooser(studioManager, launchManager, MyProjects.this);
				System.out.println("ProjectInfo=" + chooser.showDialog());
				System.out.println("---");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
