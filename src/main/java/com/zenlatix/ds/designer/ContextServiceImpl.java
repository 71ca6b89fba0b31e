/*
 * Tracks the designer's session state (workspace, selected project, folder and script, the script
 * being edited, clipboard content and a temporary dialog flag) and reports changes to
 * ContextServiceListeners. Selection arrives through a SelectionService listener registered in the
 * constructor and is mapped onto project, folder and script by setSelectedObject. Recent projects
 * live in a properties file under the system conf directory as keys recentFile.0, recentFile.1 and
 * so on; each project added to the workspace moves to the front, the list is cut to
 * projectHistorySize, saved and announced. Login data comes from StudioService and needs a studio
 * context.
 */
package com.zenlatix.ds.designer;

import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.designer.model.FolderModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ConfigurationService;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ContextServiceListener;
import com.zenlatix.ds.designer.service.RecentProjectInfo;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.dnd.ClientModelSelection;
import com.zenlatix.ds.gui.comp.dnd.DraggingObjectModel;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionListener;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.studio.service.StudioService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.event.EventListenerList;

class ContextServiceImpl implements ContextService {
	
	/** recent key */
	private static final String KEY_RECENT_FILE = "recentFile";
	/** delimiter */
	private static final String DELIMITTER = ",";
	
	/** mediator instance */
	private final Mediator mediator;
	
	// リスナーリスト
	private final EventListenerList listenerList = new EventListenerList();
	
	/**
	 * Workspace owned by this service; its container listener records every ProjectModel added to
	 * it as the most recent project.
	 */
	private final WorkspaceModel workspace = new WorkspaceModel();
	
	// 選択中のモデル
	private ProjectModel selectedProject;
	/**
	 * Unlike project and script, changing the selected folder fires no listener event.
	 */
	private FolderModel selectedFolder;
	private ScriptModel selectedScript;
	// 編集中のスクリプト
	private ScriptModel editingScript;
	
	/**
	 * Held only in memory and switched by the set and reset methods below.
	 */
	private boolean mapperCreationDialogTemporaryDisabled = false;

	ContextServiceImpl(Mediator mediator) {
		Assert.notNull(mediator, "Mediator");
		this.mediator = mediator;
		
		// SelectionService is used without a null check, so it has to be registered in the
		// mediator's services before this service is built.
		SelectionService selectionService = mediator.getServices().find(SelectionService.class);
		selectionService.addListener(new SelectionListener() {
			public void selected(Selection selection) {
				// Selections of types setSelectedObject does not handle leave the current
				// selection unchanged.
				setSelectedObject(selection.getSelection());
			}
			
			// Activation does not change the context.
			public void activated(Selection selection) {
			}
		});
		
		// Workspace監視
		workspace.addContainerListener(new ClientContainerListener() {
			public void added(ClientContainerEvent event) throws Exception {
				ClientModel added = event.getAdded();
				
				// Folders, scripts and other models added to the workspace are not recorded as
				// recent projects.
				if (! (added instanceof ProjectModel)) {
					return;
				}
				
				ProjectModel project = (ProjectModel) added;
				// Each added project rewrites the properties file and fires recentProjectsUpdated.
				insertRecentProject(project);
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	public int getMode() {
		return mediator.getMode();
	}

	/**
	 * {@inheritDoc}
	 */
	public WorkspaceModel getWorkspace() {
		return workspace;
	}

	/**
	 * {@inheritDoc}
	 */
	public ProjectModel getSelectedProject() {
		return selectedProject;
	}
	
	/**
	 * Only clears the selection when the closed project is the selected one; the selected folder
	 * and the editing script are left as they are, and this method does not remove the project
	 * from the workspace.
	 */
	public void closeProject(ProjectModel project) {
		if(getSelectedProject() == project) {
			setSelectedProject(null);
			setSelectedScript(null);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public ScriptModel getSelectedScript() {
		return selectedScript;
	}

	/**
	 * {@inheritDoc}
	 */
	public ProjectModel getEditingProject() {
		// The editing project is derived from the editing script's parent rather than stored, so
		// it is null whenever no script is being edited.
		ScriptModel editingScript = getEditingScript();
		if(editingScript == null) {
			return null;
		}
		else {
			return editingScript.getParentProject();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public ScriptModel getEditingScript() {
		return editingScript;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getLoginUser() {
		StudioService studioService = mediator.getServices().find(StudioService.class);
		// A null studio context marks standalone mode, where no login exists.
		if(studioService.getStudioContext() == null) {
			throw new UnsupportedOperationException("This function is not supported in standalone mode.");
		}
		
		return studioService.getStudioContext().getLoginInfo().getUserID();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getLoginPassword() {
		StudioService studioService = mediator.getServices().find(StudioService.class);
		if(studioService.getStudioContext() == null) {
			throw new UnsupportedOperationException("This function is not supported in standalone mode.");
		}
		return String.valueOf(studioService.getStudioContext().getLoginInfo().getPassword());
	}
	
	/**
	 * 設定ファイルからプロパティオブジェクトを読み込み返却します。
	 * 
	 * @return プロパティ
	 */
	private Properties loadProperties() {
		// A missing file yields empty properties; read failures are printed, not thrown, and
		// whatever was loaded before the failure is returned.
		Properties props = new Properties();
		File confFile = new File(getConfFilePath());
		if (!confFile.exists()) {
			return props;
		}

		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(confFile));
			props.load(in);
			return props;
		} catch (Exception e) {
			e.printStackTrace();
			return props;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * ユーザプロパティファイルのフルパスを返却します。
	 * 
	 * @return ユーザプロパティファイルのフルパス
	 */
	private String getConfFilePath() {
		// Creates the conf directory on demand and throws IllegalStateException if that fails, so
		// loadProperties and saveProperties can fail that way too.
		String dir = LocalSystem.getSystemConfDir();
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			boolean result = dirFile.mkdirs();
			if (!result) {
				throw new IllegalStateException("Cannot create conf directory.");
			}
		}
		
		// The file is per user, for example user dev gives <dir>/dev.preference.properties; if the
		// shell, UserManager or user lookup throws, the shared <dir>/preference.properties is used
		// instead.
		try {
			StudioService studioService = mediator.getServices().find(
					StudioService.class);
			UserManager userManager = studioService.getShell().getProxy(
					UserManager.class);
			StringBuilder sb = new StringBuilder();
			sb.append(dir);
			sb.append("/");
			sb.append(userManager.getUser().getName());
			sb.append(".preference.properties");
			return sb.toString();
		} catch (Exception e) {
			// 例外が発生した場合
			e.printStackTrace();
		}

		StringBuilder sb = new StringBuilder();
		sb.append(dir);
		sb.append("/preference.properties");
		return sb.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public RecentProjectInfo[] getRecentProjects() {
		Properties props = loadProperties();
		List<RecentProjectInfo> recentProjectList = new ArrayList<RecentProjectInfo>();
		ServerService serverService = mediator.getServices().find(ServerService.class);
		ConfigurationService configurationService = mediator.getServices()
				.find(ConfigurationService.class);
		
		// Only keys recentFile.0 to recentFile.(size-1) are read, so lowering projectHistorySize
		// hides later entries without deleting them.
		int size = configurationService.<Integer>getValue(
				"projectHistorySize");
		for (int i = 0; i < size; i++) {
			String value = props.getProperty(getRecentFileKey(i));
			// Empty values are what clearRecentProject writes, so cleared slots are skipped.
			if (value == null || value.equals("")) {
				continue;
			}

			// split drops trailing empty strings: "Demo,/repo/demo,true" gives three fields,
			// "Demo" gives one, and ",," gives none and is skipped by both branches.
			String[] splitValues = value.split(DELIMITTER);
			if (splitValues.length == 3) {
				// プロジェクト名、リポジトリパス、共有フラグの3項目で保存されたプロジェクト
				String projectName = splitValues[0];
				String repositoryPath = splitValues[1];
				// Boolean.valueOf is true only for "true" ignoring case; any other text means not
				// shared.
				boolean shared = Boolean.valueOf(splitValues[2]);
				recentProjectList.add(new RecentProjectInfo(projectName, repositoryPath, shared));
			} else if (splitValues.length >= 1) {
				// プロジェクト名のみ保存されている場合は、リポジトリパスをサーバから取得し非共有プロジェクトとして扱います
				try {
					String projectName = splitValues[0];
					// Name-only entries need a server lookup of the repository path; if it throws,
					// the entry is logged and left out of the result.
					String repositoryPath = serverService.getProjectRepositoryPath(projectName, false);
					recentProjectList.add(new RecentProjectInfo(projectName, repositoryPath, false));
				} catch (Exception e) {
					// プロジェクト情報が取得できない場合は警告を出力してスキップします
					Res.designer().warn("Failed to load recent project info.: " + e);
				}
			}
		}

		return recentProjectList.toArray(new RecentProjectInfo[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	public void insertRecentProject(ProjectModel project) {
		// props is read before getRecentProjects, which reads the file again, so keys other than
		// the recent-project ones are carried over when the file is rewritten.
		Properties props = loadProperties();

		RecentProjectInfo[] oldRecentProjects = getRecentProjects();
		List<RecentProjectInfo> recentProjectList = new ArrayList<RecentProjectInfo>();

		RecentProjectInfo newRecentProject = new RecentProjectInfo(project.getName(), project
				.getRepositoryPath(), project.isShared());
		// The new project goes first so the list is ordered newest to oldest.
		recentProjectList.add(newRecentProject);

		ConfigurationService configurationService = mediator.getServices()
				.find(ConfigurationService.class);
		
		int size = configurationService.<Integer>getValue(
				"projectHistorySize");
		// Older entries are copied until the list holds size items, skipping one with the same
		// name and shared flag; the repository path is not compared. With size 10 and old list A,
		// B, C, inserting B gives B, A, C.
		for (int i = 0; i < oldRecentProjects.length && recentProjectList.size() < size; i++) {
			// 現在保存されているほかのプロジェクト情報をセーブ
			if (!newRecentProject.getProjectName().equals(oldRecentProjects[i].getProjectName())
					|| newRecentProject.isSharedProject() != oldRecentProjects[i]
							.isSharedProject()) {
				recentProjectList.add(oldRecentProjects[i]);
			}
		}

		RecentProjectInfo[] newRecentProjects = recentProjectList.toArray(new RecentProjectInfo[0]);
		for (int i = 0; i < newRecentProjects.length; i++) {
			// Written in the three-field name,path,shared form that getRecentProjects parses back.
			String value = newRecentProjects[i].getProjectName() + DELIMITTER
					+ newRecentProjects[i].getProjectPath() + DELIMITTER
					+ newRecentProjects[i].isSharedProject();
			// Only keys recentFile.0 to recentFile.(n-1) are set; higher-numbered keys keep
			// whatever the file held.
			props.setProperty(getRecentFileKey(i), value);
		}

		saveProperties(props);

		// Fired even when saveProperties skipped writing, in which case listeners re-read the
		// unchanged file.
		fireRecentProjectUpdated();
	}

	/**
	 * {@inheritDoc}
	 */
	public void clearRecentProject() {
		Properties props = loadProperties();

		// Matching keys are blanked instead of removed, and any key that merely starts with
		// recentFile is included.
		for (Object key : props.keySet()) {
			String keyStr = (String) key;
			if (keyStr.startsWith(ContextServiceImpl.KEY_RECENT_FILE)) {
				props.setProperty(keyStr, "");
			}
		}

		saveProperties(props);

		fireRecentProjectUpdated();
	}
	
	/**
	 * プロパティを設定ファイルに保存します。
	 * 
	 * @param props セーブするプロパティ
	 */
	private void saveProperties(Properties props) {
		// When getMode() returns 1 nothing is written, so the changed properties are discarded.
		if (mediator.getMode() == 1) {
			return;
		}

		OutputStream out = null;
		try {
			// FileOutputStream replaces the whole file, which is why callers start from
			// loadProperties to keep the other keys.
			out = new BufferedOutputStream(new FileOutputStream(getConfFilePath()));
			props.store(out, "");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setClipboardContent(ClientModel[] content) {
		// Content is held in DesignerClipboard's static field, so it replaces whatever any other
		// caller placed there.
		DesignerClipboard.set(new ClientModelSelection(content));
		
		fireClipboardContentUpdated();
	}

	/**
	 * {@inheritDoc}
	 */
	public ClientModel[] getClipboardContent() {
		// Returns null both when the clipboard is empty and when its content does not offer the
		// ClientModel[] flavor.
		DraggingObjectModel clipboardModel = DesignerClipboard.get();
		if(clipboardModel == null) {
			return null;
		}
		else if(clipboardModel.isClassFlavorSupported(ClientModel[].class)) {
			return (ClientModel[])clipboardModel.getTransferData(ClientModel[].class);
		}
		else {
			return null;
		}
	}

	public void setMapperCreationDialogTemporaryDisabled() {
		mapperCreationDialogTemporaryDisabled = true;
	}

	public void resetMapperCreationDialogTemporaryDisabled() {
		mapperCreationDialogTemporaryDisabled = false;
	}

	public boolean isMapperCreationDialogTemporaryDisabled() {
		return mapperCreationDialogTemporaryDisabled;
	}

	/**
	 * {@inheritDoc}
	 */
	public void addListener(ContextServiceListener listener) {
		listenerList.add(ContextServiceListener.class, listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeListener(ContextServiceListener listener) {
		listenerList.remove(ContextServiceListener.class, listener);
	}
	
	/**
	 * 指定されたオブジェクトを選択状態にします。
	 * 
	 * @param o 選択対象オブジェクト
	 */
	private void setSelectedObject(Object o) {
		// Each branch sets project, folder and script in that order; project and script each fire
		// their own event, so a listener reacting to the project change still sees the previous
		// script. Other object types change nothing.
		if(o instanceof ProjectModel) {
			setSelectedProject((ProjectModel)o);
			setSelectedFolder(null);
			setSelectedScript(null);
		}
		else if(o instanceof ScriptModel) {
			ScriptModel script = (ScriptModel)o;
			
			setSelectedProject(script.getParentProject());
			setSelectedFolder(script.getParentFolder());
			setSelectedScript(script);
		}
		else if(o instanceof FolderModel) {
			FolderModel folder = (FolderModel)o;
			setSelectedProject(folder.getParentProject());
			setSelectedFolder(folder);
			setSelectedScript(null);
		}
		else if(o instanceof VariableModel) {
			VariableModel variable = (VariableModel)o;
			setSelectedProject(variable.getParentProject());
			// A variable's folder and script come from its parent script, which must be non-null
			// here.
			setSelectedFolder(variable.getParentScript().getParentFolder());
			setSelectedScript(variable.getParentScript());
		}
	}
	
	/**
	 * 選択状態のプロジェクトを設定します。
	 * 
	 * @param project プロジェクト
	 */
	public void setSelectedProject(ProjectModel project) {
		// Fires even when the same project is set again.
		selectedProject = project;
		fireSelectedProjectChanged();
	}
	
	/**
	 * 選択状態のスクリプトを設定します。
	 * 
	 * @param script スクリプト
	 */
	public void setSelectedScript(ScriptModel script) {
		selectedScript = script;
		fireSelectedScriptChanged();
	}

	/**
	 * 選択されたフォルダを設定する
	 * @param folder フォルダ
	 */
	public void setSelectedFolder(FolderModel folder) {
		selectedFolder = folder;
	}

	/**
	 * 選択されたフォルダを返す
	 * @return 選択されたフォルダ
	 */
	public FolderModel getSelectedFolder() {
		return selectedFolder;
	}
	
	/**
	 * The editing script is separate from the selected script and is assigned only through this
	 * method.
	 */
	public void setEditingScript(ScriptModel script) {
		editingScript = script;
		fireEditingScriptChanged();
	}
	
	public void beforeShutdown() {
		fireShuttingDown();
	}
	
	/**
	 * Builds the property key, for example index 2 gives recentFile.2.
	 */
	private static String getRecentFileKey(int index) {
		StringBuilder sb = new StringBuilder();
		sb.append(KEY_RECENT_FILE);
		sb.append(".");
		sb.append(index);
		return sb.toString();
	}
	
	// イベント処理系
	
	/**
	 * ContextServiceListener#selectedProjectChangedを発火します。
	 */
	private void fireSelectedProjectChanged() {
		// Listeners receive the field's current value, so it reflects any change an earlier
		// listener made during dispatch.
		for(ContextServiceListener listener : listenerList.getListeners(ContextServiceListener.class)) {
			listener.selectedProjectChanged(selectedProject);
		}
	}
	
	/**
	 * ContextServiceListener#selectedScriptChangedを発火します。
	 */
	private void fireSelectedScriptChanged() {
		for(ContextServiceListener listener : listenerList.getListeners(ContextServiceListener.class)) {
			listener.selectedScriptChanged(selectedScript);
		}
	}
	
	/**
	 * ContextServiceListener#editingScriptChangedを発火します。
	 */
	private void fireEditingScriptChanged() {
		for(ContextServiceListener listener : listenerList.getListeners(ContextServiceListener.class)) {
			listener.editingScriptChanged(editingScript);
		}
	}
	
	/**
	 * ContextServiceListener#recentProjectsUpdatedを発火します。
	 */
	private void fireRecentProjectUpdated() {
		for(ContextServiceListener listener : listenerList.getListeners(ContextServiceListener.class)) {
			// getRecentProjects is called once per listener, re-reading the file and possibly
			// querying the server each time.
			listener.recentProjectsUpdated(getRecentProjects());
		}
	}
	
	/**
	 * ContextServiceListener#clipboardContentChangedを発火します。
	 * このメソッドは設定後に呼び出されるべきです。
	 */
	private void fireClipboardContentUpdated() {
		for(ContextServiceListener listener : listenerList.getListeners(ContextServiceListener.class)) {
			// Content is read per listener after it was set, so every listener gets the new
			// clipboard array.
			listener.clipboardContentChanged(getClipboardContent());
		}
	}
	
	/**
	 * ContextServiceListener#shuttingDownを発火します。
	 */
	private void fireShuttingDown() {
		for(ContextServiceListener listener : listenerList.getListeners(ContextServiceListener.class)) {
			listener.shuttingDown();
		}
	}
}
