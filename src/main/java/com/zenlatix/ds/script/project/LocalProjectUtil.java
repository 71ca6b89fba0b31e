/*
 * Static helpers that act on LocalProject and LocalProjectManager: sharing and ACL changes, moving
 * and renaming repositories, committing a cache directory into a repository or building a new
 * repository from one, folder metadata and a custom logic definition kept in project extensions,
 * and locating or clearing cache and backup directories. commitCache and createProjectFromCache
 * copy the given cache directory to a temporary directory, work only on the copy, and delete it in
 * a finally block. Private projects are named "owner@repository" and shared ones by the bare
 * repository name. The ACL helpers change the ACL in memory and call storeACL once at the end.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.ListAttribute;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class LocalProjectUtil {

	private static final String KEY_FOLDERS = "folders";
	private static final String KEY_FOLDER_CREATED = "folderCreated";
	private static final String KEY_FOLDER_LAST_UPDATED = "folderLastUpdated";

	public static final String KEY_CUSTOM_LOGIC_DEFINITION = "customLogicDefinition";

	private static final String ENTRIES_DIR = "entries";

	private static final String BACKUP_DIR_PREFIX = "__backup_";

	private LocalProjectUtil() {
	}

	public static void setShared(LocalProject localProject, boolean shared) {
		Assert.notNull(localProject, "LocalProject");
		// Changes only the in-memory ACL; enableSharing, disableSharing and
		// registerProjectRepository later persist it through storeACL (via updateACL or resetACL)
		// or commit.
		localProject.getACL().setShared(shared);
	}

	public static boolean isShared(LocalProject localProject) {
		Assert.notNull(localProject, "LocalProject");
		return localProject.getACL().isShared();
	}

	public static void renameProject(LocalProject localProject, String newName) throws Exception {
		Assert.notNull(localProject, "LocalProject");
		Assert.notNullNorBlank(newName, "NewName");

		// The target is a sibling of the current repository: the parent path, the separator, then
		// newName.
		String parentPath = new FilePath(localProject.getRepositoryPath()).getParentAbsolutePath();

		String newPath = parentPath + FilePath.SEPARATOR + newName;
		localProject.moveRepositoryTo(newPath);
	}

	/**
	 * A mode of 0 means remove and any other mode adds or overwrites, so in effect a non-zero mode
	 * always ends in add, a zero mode removes an existing entry, and a zero mode for an absent
	 * entry does nothing. Groups and users not in the maps stay as they are. Example: ACL has
	 * dev=3; groups {dev:0, qa:1} removes dev and adds qa with 1.
	 */
	public static void updateACL(LocalProject project, Map<String, Integer> groupModeMap, Map<String, Integer> userModeMap)
			throws Exception {
		Assert.notNull(project, "LocalProject");
		Assert.notNull(groupModeMap, "GroupModeMap");
		Assert.notNull(userModeMap, "UserModeMap");

		AccessControlList acl = project.getACL();
		for (String group : groupModeMap.keySet()) {
			int mode = groupModeMap.get(group);
			if (acl.getGroupKeySet().contains(group)) {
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
		// Persisted once, after all group and user changes.
		project.storeACL();
	}

	public static void enableSharing(LocalProject project, String repositoryName, Map<String, Integer> groupModeMap,
			Map<String, Integer> userModeMap) throws Exception {
		Assert.notNull(project, "LocalProject");
		Assert.notNullNorBlank(repositoryName, "RepositoryName");
		Assert.notNull(groupModeMap, "GroupModeMap");
		Assert.notNull(userModeMap, "UserModeMap");

		// Order: move into the shared project directory, rename to the bare repository name, mark
		// shared, then apply and store the ACL.
		String shareProjectDirPath = DataSpiderSystem.getDefaultShareProjectDirectory();
		String newPath = shareProjectDirPath + FilePath.SEPARATOR + repositoryName;
		project.moveRepositoryTo(newPath);
		project.setProjectName(repositoryName);
		setShared(project, true);

		updateACL(project, groupModeMap, userModeMap);
	}

	public static void disableSharing(LocalProject project, String repositoryName) throws Exception {
		Assert.notNull(project, "LocalProject");
		Assert.notNullNorBlank(repositoryName, "RepositoryName");

		// The owner is read before the move because the target is that owner's home project
		// directory.
		String ownerName = project.getACL().getOwner();
		String homeProjectDirPath = DataSpiderSystem.getDefaultProjectDirectory(ownerName);
		String newPath = homeProjectDirPath + FilePath.SEPARATOR + repositoryName;
		project.moveRepositoryTo(newPath);
		project.setProjectName(ownerName + "@" + repositoryName); //$NON-NLS-1$
		setShared(project, false);
		// Clears every group and user entry, so the project returns to private with an empty ACL.
		resetACL(project);
	}

	public static void registerProjectRepository(LocalProject project, ProjectRepositoryManager projectRepositoryManager)
			throws Exception {
		Assert.notNull(project, "LocalProject");
		Assert.notNull(projectRepositoryManager, "ProjectRepositoryManager");

		// The owner comes from the repository path itself; the assert rejects a path that yields
		// no user name.
		String userName = DataSpiderSystem.getUserNameFromProjectDirectory(project.getRepositoryPath());
		Assert.notNullNorBlank(userName, "UserName");
		project.cacheAllEntries();
		project.getACL().setOwner(userName);
		setShared(project, false);
		resetACL(project);
		project.setProjectName(userName + "@" + project.getRepositoryName()); //$NON-NLS-1$
		// Owner, private flag, empty ACL and "user@repository" name are all set before the single
		// commit, and the manager is told of the new repository only after it succeeds.
		project.commit();

		projectRepositoryManager.repositoryCreated(project.getRepositoryPath());
	}

	public static void commitCache(File cacheDir, String repositoryPath, String userName, LocalProjectManager lpManager)
			throws Exception {
		// Work happens on a temporary copy, and the finally block deletes that copy even when the
		// commit fails.
		File copiedCacheDir = copyDir(cacheDir);
		try {
			doCommitCache(copiedCacheDir, repositoryPath, userName, lpManager);
		} finally {
			deleteDir(copiedCacheDir);
		}
	}

	private static void doCommitCache(File cacheDir, String repositoryPath, String userName, LocalProjectManager lpManager)
			throws Exception {
		Assert.notNull(cacheDir, "Cache directory");
		Assert.notNull(repositoryPath, "RepositoryPath");
		Assert.notNullNorBlank(userName, "UserName");
		Assert.notNull(lpManager, "LocalProjectManager");

		LocalProject localProject = lpManager.createProject(cacheDir);
		LocalProject projectToCommitTo = lpManager.updateProject(repositoryPath);

		// The cache and the target repository must agree on being a test project, otherwise
		// nothing is committed.
		if (localProject.isTestProject() != projectToCommitTo.isTestProject()) {
			throw new IllegalArgumentException(Messages.getString("local.project.commit.failed.type.mismatched")); //$NON-NLS-1$
		}

		String repositoryName = projectToCommitTo.getRepositoryName();
		// The name follows the target's sharing state: the bare name when shared,
		// "user@repository" otherwise.
		if (isShared(projectToCommitTo)) {
			localProject.setProjectName(repositoryName);
		} else {
			localProject.setProjectName(userName + "@" + repositoryName);
		}
		localProject.commitTo(repositoryPath);
	}

	public static void createProjectFromCache(File cacheDir, String repositoryPath, LocalProjectManager lpManager)
			throws Exception {
		Assert.notNull(cacheDir, "Cache directory");
		Assert.notNull(repositoryPath, "RepositoryPath");
		Assert.notNull(lpManager, "LocalProjectManager");

		File copiedCacheDir = copyDir(cacheDir);
		try {
			createBrandNewProjectFromCache(copiedCacheDir, repositoryPath, lpManager);
		} finally {
			deleteDir(copiedCacheDir);
		}
	}

	/**
	 * Unlike commitCache, this builds the new repository straight from the source project's cache
	 * directory after caching all its entries, then asks the manager to copy its local project
	 * record.
	 */
	public static void copy(String srcRepositoryPath, String dstRepositoryPath, LocalProjectManager lpManager) throws Exception {
		Assert.notNullNorBlank(srcRepositoryPath, "srcRepositoryPath");
		Assert.notNullNorBlank(dstRepositoryPath, "dstRepositoryPath");
		Assert.notNull(lpManager, "LocalProjectManager");

		final LocalProject srcProject = lpManager.downloadProject(srcRepositoryPath);
		srcProject.cacheAllEntries();

		final File cacheDir = srcProject.getCacheDir();

		createBrandNewProjectFromCache(cacheDir, dstRepositoryPath, lpManager);
		lpManager.copyLocalProject(srcRepositoryPath, dstRepositoryPath);
	}

	private static void resetACL(LocalProject project) throws Exception {
		AccessControlList acl = project.getACL();
		// Iterates over a copy of each key set, so removing entries does not alter the set being
		// iterated.
		Set<String> groupKeySet = new HashSet<String>(acl.getGroupKeySet());
		for (String group : groupKeySet) {
			acl.removeGroup(group);
		}
		Set<String> userKeySet = new HashSet<String>(acl.getUserKeySet());
		for (String user : userKeySet) {
			acl.removeUser(user);
		}
		project.storeACL();
	}

	/**
	 * The repository name is the last segment of the new path and the user comes from the path; an
	 * empty repository is created with an empty description and the cache's test-project flag,
	 * then the cache contents are committed into it.
	 */
	private static void createBrandNewProjectFromCache(File cacheDir, String newRepositoryPath, LocalProjectManager lpManager)
			throws Exception {
		String repositoryName = new FilePath(newRepositoryPath).getName();
		String userName = DataSpiderSystem.getUserNameFromProjectDirectory(newRepositoryPath);
		Assert.notNullNorBlank(userName, "UserName");

		LocalProject localProject = lpManager.createProject(cacheDir);
		String newProjectName = userName + "@" + repositoryName;
		lpManager.newProject(newRepositoryPath, newProjectName, "", localProject.isTestProject());
		localProject.commitTo(newRepositoryPath);
	}

	public static FolderInfo[] getFoldersInfo(LocalProject localProject) throws ProjectException, IOException {
		Assert.notNull(localProject, "LocalProject");

		return getFoldersInfo(localProject.getExtensions());
	}

	/**
	 * Reads a list of folder paths plus two Properties keyed by those paths; a missing timestamp
	 * counts as "0". Example: folders ["/a"], created {"/a"="1000"}, no last-updated entry gives
	 * FolderInfo("/a", 1000, 0). A non-numeric value throws NumberFormatException.
	 */
	public static FolderInfo[] getFoldersInfo(Attributes attributes) throws ProjectException, IOException {
		Assert.notNull(attributes, "attributes");

		ListAttribute folderList = attributes.getListAttribute(KEY_FOLDERS);
		Properties folderCreatedProps = attributes.getProperties(KEY_FOLDER_CREATED);
		Properties folderLastUpdatedProps = attributes.getProperties(KEY_FOLDER_LAST_UPDATED);

		FolderInfo[] foldersInfo = new FolderInfo[folderList.size()];
		for (int i = 0, length = folderList.size(); i < length; i++) {
			String folderPath = folderList.getString(i);
			long created = Long.parseLong(folderCreatedProps.getProperty(folderPath, "0"));
			long updated = Long.parseLong(folderLastUpdatedProps.getProperty(folderPath, "0"));

			foldersInfo[i] = new FolderInfo(folderPath, created, updated);
		}
		return foldersInfo;
	}

	/**
	 * Replaces all folder data: the list and both maps are cleared, then refilled in array order.
	 * A duplicate path is listed twice, while the maps keep the timestamps of its last occurrence.
	 */
	public static void refreshFolders(LocalProject localProject, FolderInfo[] folders) throws ProjectException, IOException {
		Assert.notNull(localProject, "LocalProject");
		Assert.notNull(folders, "FolderInfo");

		Attributes extensions = localProject.getExtensions();

		ListAttribute folderAttr = extensions.getListAttribute(KEY_FOLDERS);
		folderAttr.clear();
		Properties folderCreatedProps = extensions.getProperties(KEY_FOLDER_CREATED);
		folderCreatedProps.clear();
		Properties folderLastUpdatedProps = extensions.getProperties(KEY_FOLDER_LAST_UPDATED);
		folderLastUpdatedProps.clear();

		for (FolderInfo folderInfo : folders) {
			folderAttr.addString(folderInfo.getPath());
			folderCreatedProps.setProperty(folderInfo.getPath(), String.valueOf(folderInfo.getCreated()));
			folderLastUpdatedProps.setProperty(folderInfo.getPath(), String.valueOf(folderInfo.getLastUpdated()));
		}

		// The two Properties are written back explicitly; the list is changed only through the
		// object getListAttribute returned.
		extensions.setProperties(KEY_FOLDER_CREATED, folderCreatedProps);
		extensions.setProperties(KEY_FOLDER_LAST_UPDATED, folderLastUpdatedProps);
	}

	public static void setCustomLogicDefinition(LocalProject localProject, String definition) throws Exception {
		Assert.notNull(localProject, "LocalProject");

		localProject.getExtensions().setString(KEY_CUSTOM_LOGIC_DEFINITION, definition);
	}

	public static String getCustomLogicDefinition(LocalProject localProject) throws Exception {
		Assert.notNull(localProject, "LocalProject");

		return localProject.getExtensions().getString(KEY_CUSTOM_LOGIC_DEFINITION);
	}

	public static LocalProject getLocalProject(LocalProjectManager localProjectManager, String repositoryPath,
			boolean teamDevelopment) throws Exception {

		return getLocalProject(localProjectManager, repositoryPath, teamDevelopment, false);
	}

	/**
	 * Three cases: outside team development with forceUpdate, all loaded copies are released and a
	 * fresh one is loaded and replaced; otherwise the last loaded copy is reused if any exist;
	 * failing that, a new copy is loaded, and replaced only outside team development.
	 */
	public static LocalProject getLocalProject(LocalProjectManager localProjectManager, String repositoryPath,
			boolean teamDevelopment, boolean forceUpdate) throws Exception {
		Assert.notNull(localProjectManager, "LocalProjectManager");
		Assert.notNull(repositoryPath, "RepositoryPath");

		List localProjectList = localProjectManager.getLocalProjects(repositoryPath);

		// force release of the loaded projects and reload from the repository
		if (!teamDevelopment && forceUpdate) {
			clearLocalProject(localProjectManager, repositoryPath);

			LocalProject localProject = localProjectManager.loadProject(repositoryPath);
			localProject.replace(null);

			return localProject;
		}

		if (localProjectList.size() > 0) {
			return (LocalProject) localProjectList.get(localProjectList.size() - 1);
		}

		LocalProject localProject = localProjectManager.loadProject(repositoryPath);
		if (!teamDevelopment) {
			localProject.replace(null);
		}

		return localProject;
	}

	/**
	 * Releases every project the manager currently holds for this repository path.
	 */
	public static void clearLocalProject(LocalProjectManager localProjectManager, String repositoryPath) {
		Assert.notNull(localProjectManager, "LocalProjectManager");
		Assert.notNull(repositoryPath, "RepositoryPath");
		List localProjectList = localProjectManager.getLocalProjects(repositoryPath);
		for (Object localProjectObj : localProjectList) {
			localProjectManager.releaseProject((LocalProject) localProjectObj);
		}
	}

	/**
	 * Deletes the plain files at the top of the cache directory and in its "entries" subdirectory;
	 * other subdirectories are left alone. The returned count includes each plain file passed to
	 * delete().
	 */
	public static int clearProjectFile(File cacheDirectory) {
		Assert.notNull(cacheDirectory, "CacheDirectory");

		int deletedFiles = 0;

		for (File file : cacheDirectory.listFiles()) {
			if (file.isFile()) {
				file.delete();
				deletedFiles++;
			}
		}

		File entrysDir = new File(cacheDirectory, ENTRIES_DIR);
		if (!entrysDir.exists()) {
			return deletedFiles;
		}
		for (File file : entrysDir.listFiles()) {
			if (file.isFile()) {
				file.delete();
				deletedFiles++;
			}
		}

		return deletedFiles;
	}

	/**
	 * Builds <relayServer work dir>/users/<current user>/__backup_<path with every "/" turned into
	 * "_">, e.g. "/p/a" becomes "__backup__p_a". The directory is not created here, and with no
	 * user logged in the call throws IllegalStateException.
	 */
	public static File getBackupDirectory(UserManager userManager, String repositoryPath) {
		Assert.notNull(userManager, "UserManager");
		Assert.notNull(repositoryPath, "RepositoryPath");

		String convertedRepositoryPath = BACKUP_DIR_PREFIX + repositoryPath.replaceAll("/", "_");
		try {
			File cacheDirectory = new File(LocalSystem.getWorkDir("relayServer") + '/' + "users" + '/'
					+ userManager.getUser().getName() + '/' + convertedRepositoryPath);
			return cacheDirectory;
		} catch (LoginIsRequiredException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void clearProjectBackup(UserManager userManager, String repositoryPath) throws IOException {
		Assert.notNull(userManager, "UserManager");
		Assert.notNull(repositoryPath, "RepositoryPath");

		File backupkDir = getBackupDirectory(userManager, repositoryPath);
		// Deletes only when the backup directory exists.
		if (backupkDir.exists()) {
			deleteDir(backupkDir);
		}
	}

	private static File copyDir(File srcDir) throws IOException {
		// The nanoTime suffix gives each call its own temporary directory under the system tmp
		// dir.
		File destDir = new File(LocalSystem.getTmpDir(), "lpu_" + String.valueOf(System.nanoTime()));
		FileUtils.copyDirectory(srcDir, destDir);
		return destDir;
	}

	private static void deleteDir(File dir) throws IOException {
		FileUtils.deleteDirectory(dir);
	}
}
