/*
 * Keeps per-user local caches of project repositories under a work directory and tracks the
 * LocalProject objects opened from them. Instances come from the getInstance overloads, which all
 * end in the six-argument one; the shell-based overload keeps one manager per shell as a shell
 * attribute. Repository proxies are shared through repositoryProxyMap, and open projects are held
 * in projects; both are guarded by mutex. When callbacks are enabled, repository events from
 * ProjectRepositoryManager reach ProjectRepositoryListenerImpl, which passes them to the open
 * projects whose repository path matches. A cache directory's name is the repository path with "/"
 * replaced by "_", placed under workDir/users/<user name>.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.NotInitializedException;
import com.zenlatix.ds.common.fw.util.FileUtil;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleEventListenerProxy;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryListener;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class LocalProjectManager {
	
	/**
	 * Cache directory names starting with this prefix or LOCAL_SHARE_DIR are the only ones
	 * getLocalProjectCacheMap turns back into repository paths; all other names are skipped.
	 */
	private static final String LOCAL_HOME_DIR = "_home";
	private static final String LOCAL_SHARE_DIR = "_share";
	private static final String LOCAL_USERS_DIR = "users";
	private static final String LOCAL_PROJECT_XML_FILE = "project.xml";
	
	/**
	 * Absolute paths of temp directories already cleared in this class's lifetime, shared by every
	 * instance; it is only changed inside the synchronized static getInstance, so it is guarded by
	 * the class lock.
	 */
	private static Set<String> TMP_WORKING_DIRECTORY_CREATED_SET = new HashSet<String>();
	
	public synchronized static LocalProjectManager getInstance(
			DataSpiderShell shell) throws IOException, ProjectException {
		return LocalProjectManager.getInstance(shell, getDefaultWorkDir());
	}
	
	/**
	 * Returns the manager stored on the shell under the LocalProjectManager class key and creates
	 * it only on the first call, so workDir matters only then; later calls with another workDir
	 * still get the stored manager. Any failure while getting proxies or building the manager is
	 * rethrown as an IOException that carries the original message.
	 */
	public synchronized static LocalProjectManager getInstance(
			DataSpiderShell shell, File workDir) throws IOException,
			ProjectException {
		Assert.notNull(shell, "DataSpiderShell");

        LocalProjectManager mgr = (LocalProjectManager) shell.getAttribute(LocalProjectManager.class);
        if (mgr == null) {
            try {
                mgr = LocalProjectManager.getInstance(
                        shell.getProxy(UserManager.class),
                        shell.getProxy(FileManager.class),
                        shell.getProxy(ProjectRepositoryManager.class),
                        shell.getProxy(ScriptRunnerContainer.class),
                        workDir);
            } catch (Exception e) {
                throw new IOException(e.getMessage());
            }
            shell.setAttribute(LocalProjectManager.class, mgr);
        }
		
		return mgr;
	}
	
	public synchronized static LocalProjectManager getInstance(
			UserManager um, FileManager fm,
			ProjectRepositoryManager prm, ScriptRunnerContainer src)
			throws IOException, ProjectException {
		return LocalProjectManager.getInstance(um, fm, prm, src,
				getDefaultWorkDir());
	}

	public synchronized static LocalProjectManager getInstance(
			UserManager um, FileManager fm, ProjectRepositoryManager prm,
			ScriptRunnerContainer src, boolean useCallback) throws IOException,
			ProjectException {
		return LocalProjectManager.getInstance(um, fm, prm, src,
				getDefaultWorkDir(), useCallback);
	}

	/**
	 * Same as the six-argument overload with useCallback set to true, so the manager registers for
	 * repository events.
	 */
	public synchronized static LocalProjectManager getInstance(
			UserManager um, FileManager fm, ProjectRepositoryManager prm,
			ScriptRunnerContainer src, File workDir) throws IOException,
			ProjectException {
		return LocalProjectManager
				.getInstance(um, fm, prm, src, workDir, true);
	}

	/**
	 * Checks every argument for null and builds a new manager on each call; nothing is cached at
	 * this level. The temp directory is wiped only the first time its absolute path is seen, so
	 * later managers sharing that path keep the temporary caches created earlier.
	 */
	public synchronized static LocalProjectManager getInstance(
			UserManager um, FileManager fm, ProjectRepositoryManager prm,
			ScriptRunnerContainer src, File workDir, boolean useCallback)
			throws IOException, ProjectException {
		Assert.notNull(um, "UserManager");
		Assert.notNull(fm, "FileManager");
		Assert.notNull(prm, "ProjectRepositoryManager");
		Assert.notNull(src, "ScriptRunnerContainer");
		Assert.notNull(workDir, "WorkDir");
		LocalProjectManager manager = new LocalProjectManager(um, fm, prm, src,
				workDir, useCallback);
		if ( !TMP_WORKING_DIRECTORY_CREATED_SET.contains(manager.tmpWorkDir
				.getAbsolutePath()) ) {
			// 一時ディレクトリはパスごとに最初の一回だけ作りなおす
			manager.clearTempWorkingDirectory();
			TMP_WORKING_DIRECTORY_CREATED_SET.add(manager.tmpWorkDir
					.getAbsolutePath());
		}
		return manager;
	}

    /**
     * Builds a directory named host.port under LocalSystem.getWorkDir("project"); for example,
     * host "srv" and port 8080 give "srv.8080". Colons in the host become dots, so a host
     * containing colons still yields a single name with no colons.
     */
    private static File getDefaultWorkDir() {
        // サーバー名でworkディレクトリを分離する
        String serverHost = LocalSystem.getServerHost().replace(':', '.');
        return new File(LocalSystem.getWorkDir("project"), serverHost + "." + LocalSystem.getServerPort());
    }

	
	/**
	 * Guards projects and repositoryProxyMap. The cache-directory methods lock the class instead,
	 * because several managers can share one workDir.
	 */
	private final Object mutex = new Object();
	/**
	 * Open projects that receive listener callbacks. updateProject(String), loadProject and
	 * newProject add to it, and releaseProject removes from it.
	 */
	private final List<LocalProject> projects = new ArrayList<LocalProject>();

	/**
	 * 内部クラス内部で使用
	 */
	private final Map<String, ProjectRepositoryProxy> repositoryProxyMap = new HashMap<String, ProjectRepositoryProxy>();

	private final UserManager um;
	private final FileManager fm;
	private final ProjectRepositoryManager prm;
	private final ScriptRunnerContainer srcon;
	
	/**
	 * Root for users/<user>/<converted path> cache directories and for the temp directory.
	 */
	private final File workDir;
	
	/**
	 * Parent of the timestamp-named directories created by getTemporaryCacheDirectory.
	 */
	private final File tmpWorkDir;
	
	/**
	 * Non-null only when the manager was built with useCallback; releaseListenerProxy uses it to
	 * deregister.
	 */
	private final ModuleEventListenerProxy listenerProxy;

	/**
	 * The listener is registered before the directories are created. Any exception, including one
	 * from registration, is wrapped in a ProjectException.
	 */
	private LocalProjectManager(UserManager um, FileManager fm,
			ProjectRepositoryManager prm, ScriptRunnerContainer src, File workDir, boolean useCallback)
			throws IOException, ProjectException {
		try {
			this.um = um;
			this.fm = fm;
			this.prm = prm;
			this.srcon = src;

			if (useCallback) {
				listenerProxy = ModuleEventListenerProxy
						.newInstance((ProjectRepositoryListener) new ProjectRepositoryListenerImpl());
				this.prm.addProjectRepositoryListener(listenerProxy);
			} else {
				listenerProxy = null;
			}
			
			this.workDir = workDir;
			if ( !workDir.exists() ) {
				workDir.mkdirs();
			}
			tmpWorkDir = new File(workDir, "temp");
			if ( !tmpWorkDir.exists() ) {
				tmpWorkDir.mkdirs();
			}
		} catch (Exception e) {
			throw new ProjectException(e);
		}
	}

	/**
	 * IOException is passed on unchanged and any other exception is wrapped in ProjectException;
	 * most public methods below follow the same pattern.
	 */
	public String[] getMyProjectRepositories() throws IOException,
			ProjectException {
		try {
			return prm.getMyProjectRepositories();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new ProjectException(e);
		}
	}

	/**
	 * The path is normalized with FilePath before the lookup, so relative and absolute forms share
	 * one proxy. The proxy is reloaded before the properties and ACL are read, so the result
	 * reflects the repository's current state.
	 */
	public ProjectInfo getProjectInfo(String repositoryPath) throws IOException,
			ProjectException {
		String path = new FilePath(repositoryPath).getAbsolutePath();
		ProjectRepositoryProxy repository = loadRepository(path);
		try {
			repository.reload();
			return new ProjectInfo(path, repository.loadProjectProperties(),
					repository.getACL());
		} catch (IOException e) {
			throw e;
		} catch (ProjectException e) {
			throw e;
		} catch (Exception e) {
			throw new ProjectException(e);
		}
	}
	
	/**
	 * Unlike getProjectInfo, this does not reload the proxy before asking it.
	 */
	public boolean existProject( String repositoryPath ) throws IOException {
		String path = new FilePath(repositoryPath).getAbsolutePath();
		ProjectRepositoryProxy repository = loadRepository(path);
		
		return repository.exist();
	}

	/**
	 * The path is used as given, without FilePath normalization, so it keys repositoryProxyMap
	 * separately from a normalized form of the same path.
	 */
	public ProjectVersionInfo[] getVersionHistory(String repositoryPath)
			throws IOException, ProjectException {
		Assert.notNullNorBlank(repositoryPath, "RepositoryPath");
		try {
			ProjectRepositoryProxy repository = loadRepository(repositoryPath);
			return repository.loadVersions().toArray(new ProjectVersionInfo[0]);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new ProjectException(e);
		}
	}

	/**
	 * The list of repositories is taken once, when this is called, and each ProjectInfo is built
	 * lazily as iteration goes on. Repositories that fail to load are logged and skipped, and the
	 * ACL is left null.
	 */
	public ProjectInfoIterator getMyProjectIterator() throws IOException, ProjectException {
		final String[] repositories = getMyProjectRepositories();
		return new ProjectInfoIterator() {

			// Holds one looked-ahead item; nextIndex becomes -1 once the list is exhausted.
			private ProjectInfo next = null;

			private int nextIndex = 0;

			public synchronized boolean hasNext() {
				prepareNext();
				return next != null;
			}

			public synchronized ProjectInfo next() {
				prepareNext();
				if (next == null) {
					throw new NoSuchElementException();
				}
				ProjectInfo ret = next;
				next = null;
				return ret;
			}

			// Example: with repositories [A, B, C] and B failing, the first call yields A and sets
			// nextIndex to 1; the second logs B, yields C and sets nextIndex to 3; the third finds
			// no index left and sets -1, so hasNext returns false from then on.
			private void prepareNext() {
				if (next != null || nextIndex == -1) {
					return;
				}
				for (int i = nextIndex; i < repositories.length; i++) {
					String path = null;
					try {
						// path is computed only for the log message, so it stays null if FilePath
						// itself throws.
						path = new FilePath(repositories[i]).getAbsolutePath();
						ProjectRepositoryProxy repository = loadRepository(repositories[i]);
						next = new ProjectInfo(repositories[i],
								repository.loadProjectProperties(), null);
						nextIndex = i + 1;
						return;
					} catch (Exception e) {
						Res.project().finfo(path + " is not available.", e);
					}
				}
				nextIndex = -1;
				return;
			}
		};
	}
	
	public boolean localProjectCacheExist(String repositoryPath) {
		return getLocalProjectCacheFile(repositoryPath).exists();
	}
	
	/**
	 * Only builds the path to project.xml in the cache directory; it creates nothing.
	 */
	public File getLocalProjectCacheFile(String repositoryPath) {
		return new File(getCacheDirectoryFromRepositoryPath(repositoryPath), LOCAL_PROJECT_XML_FILE);
	}

	/**
	 * Reloads the shared proxy and registers the resulting project in projects, so it receives
	 * listener callbacks until releaseProject is called.
	 */
	public LocalProject updateProject(String repositoryPath) throws IOException,
			ProjectException {
		Assert.notNullNorBlank(repositoryPath, "RepositoryPath");
		try {
			ProjectRepositoryProxy repository = loadRepository(repositoryPath);
			repository.reload();
			LocalProject p = LocalProject.updateProject(this, repository);
			synchronized( mutex ) {
				projects.add( p );
			}
			return p;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new ProjectException(e);
		}
	}

	/**
	 * Uses a fresh proxy pinned to version. The proxy is not put in repositoryProxyMap, and the
	 * project is not registered in projects, so it gets no listener callbacks.
	 */
	public LocalProject updateProject(String repositoryPath, String version)
			throws IOException, ProjectException, GeneralSecurityException {
		Assert.notNullNorBlank(repositoryPath, "RepositoryPath");
		try {
			ProjectRepositoryProxy repository = new ProjectRepositoryProxy(repositoryPath, getUserName(), prm, version);
			repository.reload();
			return LocalProject.updateProject(this, repository, version);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new ProjectException(e);
		}
	}
	
	public LocalProject downloadProject(String repositoryPath)
	throws IOException, ProjectException, GeneralSecurityException {
		return downloadProject(repositoryPath, null);
	}
	
	/**
	 * Loads into a new timestamp-named temp directory instead of the user cache. A null version is
	 * passed to the proxy, and after reload the proxy's current version is used. The project is
	 * not registered in projects.
	 */
	public LocalProject downloadProject(String repositoryPath, String version)
			throws IOException, ProjectException, GeneralSecurityException {
		
		Assert.notNullNorBlank(repositoryPath, "RepositoryPath");
		
		try {
			ProjectRepositoryProxy repository = new ProjectRepositoryProxy(repositoryPath, getUserName(), prm, version);
			repository.reload();
            File cacheDir = getTemporaryCacheDirectory();
            return LocalProject.updateProject(this, repository, repository.getCurrentVersion(), cacheDir);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new ProjectException(e);
		}
	}
	
	/**
	 * Uses the existing cache directory without clearing it, or creates an empty one, and
	 * registers the loaded project.
	 */
	public LocalProject loadProject(String repositoryPath) throws Exception {
		File cacheDir = this.getCacheDirectory(repositoryPath, false);
		LocalProject project = LocalProject.loadProject(this, repositoryPath, cacheDir);
		synchronized( mutex ) {
			projects.add(project);
		}
		return project;
	}
	
	/**
	 * Loads from the given directory, and the project is not registered in projects.
	 */
	public LocalProject createProject(File cacheDir)
			throws Exception {
		return LocalProject.loadProject(this, cacheDir);
	}

	/**
	 * LocalProject receives the raw path, while initRepository receives the FilePath-normalized
	 * one.
	 */
	public LocalProject newProject(String repositoryPath, String projectName,
			String description, boolean testProject) throws IOException,
			ProjectException, GeneralSecurityException {
		Assert.notNullNorBlank(repositoryPath, "RepositoryPath");
		String path = new FilePath(repositoryPath).getAbsolutePath();
		LocalProject p = LocalProject.createLocalProject(this, repositoryPath);
		p.initRepository(path, projectName, description, testProject);
		synchronized( mutex ) {
			projects.add(p);
		}
		return p;
	}

	public void purgeProject(String repositoryPath) throws IOException,
			GeneralSecurityException, ProjectException {
		this.purgeProject(repositoryPath, false);
	}
	
	/**
	 * The order is: purge the repository, mark every open project with a matching path as purged,
	 * tell prm the repository is gone, then delete the local cache directory. The comparison uses
	 * the raw repositoryPath, and projects that throw NotInitializedException are simply skipped.
	 */
	public void purgeProject(String repositoryPath, boolean force) throws IOException,
			GeneralSecurityException, ProjectException {
		Assert.notNullNorBlank(repositoryPath, "RepositoryPath");
		String path = new FilePath(repositoryPath).getAbsolutePath();
		try {
			ProjectRepositoryProxy repository = this
					.loadRepository(repositoryPath);
			repository.purgeRepository(force);
			synchronized( mutex ) {
				for( LocalProject p : projects ) {
					try {
						if( repositoryPath.equals( p.getRepositoryPath() ) ) {
							p.purged();
						}
					} catch( NotInitializedException e ) {
						;
					}
				}
			}
			prm.repositoryRemoved(path);
			File cacheDir = getCacheDirectoryFromRepositoryPath(repositoryPath);
			if( cacheDir.exists() ) {
				FileUtils.deleteDirectory(cacheDir);	
			}
			
		} catch (IOException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw e;
		} catch (Exception e) {
			throw new ProjectException(e);
		}
	}
	
	/**
	 * Deletes only the current user's cache directory for the path; the repository itself is
	 * untouched.
	 */
	public void purgeLocalProject(String repositoryPath) throws IOException, ProjectException {
		Assert.notNullNorBlank(repositoryPath, "RepositoryPath");
		try {
			File cacheDir = getCacheDirectoryFromRepositoryPath(repositoryPath);
			if( cacheDir.exists() ) {
				FileUtils.deleteDirectory(cacheDir);	
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new ProjectException(e);
		}
	}
	
	
	/**
	 * Deletes the whole work directory, including the temp directory and every user's caches, then
	 * recreates it empty. getTemporaryCacheDirectory recreates temp when it is next needed.
	 */
	public void clearAllWorkingDirectory() throws IOException {
		if ( workDir.exists() ) {
			FileUtil.delete(workDir, true);
		}
		workDir.mkdirs();
	}
	
	/**
	 * 同一ユーザー間のプロジェクト単位でのローカルキャッシュコピー用
	 */
	public void copyLocalProject(String srcPath, String destPath) throws IOException, ProjectException {
		// A missing source cache directory is created empty. Before copying, the destination's
		// top-level files and the files in its entries directory are deleted, but its
		// subdirectories are kept; copied files are then written over what remains.
		File srcDir = getCacheDirectory(srcPath, false);
		File destDir = getCacheDirectory(destPath, true);
		
		folderCopy(srcDir, destDir);
	}

	public void releaseProject( LocalProject project ) {
		// This runs under mutex, like the add calls.
		synchronized( mutex ) {
			projects.remove( project );
		}
	}
	
	/**
	 * 該当プロジェクトのキャッシュ内容（project.xml）をクリアする。
	 * 
	 * @param repositoryPath 対象プロジェクトのリポジトリパス
	 * @return キャッシュがクリアされた場合 true、クリア対象が存在しない場合 false
	 */
	public boolean clearLocalProjectCache(String repositoryPath) {
		
		// Only project.xml is removed and the rest of the cache stays. The result of delete() is
		// returned, so false also means the deletion failed.
		File projectFile = new File(getCacheDirectoryFromRepositoryPath(
				repositoryPath), LOCAL_PROJECT_XML_FILE);
		if (!projectFile.exists()) {
			return false;
		}
		return projectFile.delete();
	}
	
	/**
	 * Scans the current user's cache directories that contain project.xml and rebuilds repository
	 * paths from their names. "_share_proj_my_name" becomes "/share/proj/my_name", because only
	 * the first three underscores turn into slashes. For "_home" names, the first four turn into
	 * slashes. A missing login becomes an IllegalStateException.
	 */
	public Map<String, File> getLocalProjectCacheMap() {

		Map<String, File> localProjectCacheMap = new HashMap<String, File>();
		
		try {
			File userDir = new File( new File(workDir, LOCAL_USERS_DIR), this.um.getUser().getName());
			if (!userDir.exists()) {
				return localProjectCacheMap;
			}
			
			for (String projectDir : userDir.list()) {
				File projectFile = new File(new File(userDir, projectDir), LOCAL_PROJECT_XML_FILE);
				if (projectFile.exists()) {
					String repositoryPath;
					if (projectDir.startsWith(LOCAL_SHARE_DIR)) {
						repositoryPath = projectDir.replaceFirst("_", "/").replaceFirst("_", "/").replaceFirst("_", "/");
					} else if (projectDir.startsWith(LOCAL_HOME_DIR)) {
						repositoryPath = projectDir.replaceFirst("_", "/").replaceFirst("_", "/").replaceFirst("_", "/").replaceFirst("_", "/");
					} else {
						continue;
					}
					
					localProjectCacheMap.put(repositoryPath, projectFile);
				}
			}
		} catch (LoginIsRequiredException e) {
			throw new IllegalStateException(e);
		}
		
		return localProjectCacheMap;
	}
	
	/**
	 * Matches on p.getRepository().getAbsolutePath() and skips uninitialized projects. A copy is
	 * returned, so the listener calls into LocalProject without holding mutex.
	 */
	public List<LocalProject> getLocalProjects(String repositoryPath) {
		List<LocalProject> list = new ArrayList<LocalProject>();
		// projects is read while holding mutex. Listener callbacks come here.
		synchronized( mutex ) {
			for( LocalProject p : projects ) {
				if( p.isInitialized() && repositoryPath.equals( p.getRepository().getAbsolutePath() ) ) {
					list.add(p);
				}
			}
		}
		return list;
	}
	
	/**
	 * Does nothing when the manager was built without callbacks.
	 */
	public void releaseListenerProxy() throws Exception {
		if (listenerProxy != null) {
			prm.removeProjectRepositoryListener(listenerProxy);
		}
	}

	/**
	 * Each callback passes the event on to the open projects whose repository's absolute path
	 * equals repositoryPath.
	 */
	class ProjectRepositoryListenerImpl implements ProjectRepositoryListener {

		public void entryLocked(String repositoryPath, String entryID, String name) {
			for( LocalProject p : getLocalProjects( repositoryPath ) ) {
				p.entryLocked(entryID,name);
			}
		}
		
		public void entryUnlocked(String repositoryPath, String entryID, String name) {
			for( LocalProject p : getLocalProjects( repositoryPath ) ) {
				p.entryUnlocked(entryID,name);
			}
		}
	
		public void projectUpdated(String repositoryPath, Object param) {
			for( LocalProject p : getLocalProjects( repositoryPath ) ) {
				p.projectUpdated(param);
			}
		}
	}
	
	
	// ////////////////////////////////////////////////////////////
	//
	// Internal Methods
	//
	// ////////////////////////////////////////////////////////////
	
	private void folderCopy(File src, File dest) throws IOException {
		// Copies recursively, creating each subdirectory under dest before descending into it;
		// entries that are neither files nor directories are skipped.
		for (File file : src.listFiles()) {
			if (file.isDirectory()) {
				File newDir = new File(dest, file.getName());
				newDir.mkdir();
				folderCopy(file, newDir);
			} else if (file.isFile()) {
				FileUtil.copy(file, new File(dest, file.getName()));
			}
		}
	}
	
	/**
	 * Builds a new proxy for the same absolute path at its default version; it is not put in
	 * repositoryProxyMap.
	 */
	ProjectRepositoryProxy copyRepositoryProxy(ProjectRepositoryProxy src) throws IOException {
		return new ProjectRepositoryProxy(src.getFilePath().getAbsolutePath(), getUserName(), prm);
	}

	/**
	 * Keeps one shared proxy per exact path string. The user name is captured when the proxy is
	 * first created.
	 */
	ProjectRepositoryProxy loadRepository(String repositoryPath) throws IOException {
		synchronized( mutex ) {
			ProjectRepositoryProxy repository = repositoryProxyMap.get(repositoryPath);
			if (repository == null) {
				repository = new ProjectRepositoryProxy(repositoryPath, getUserName(), prm);
				repositoryProxyMap.put(repositoryPath, repository);
			}
			return repository;
		}
	}
	
	/**
	 * Under mutex, this moves the repository in prm and marks the old proxy removed. It then moves
	 * the cache directory, first deleting any cache already at the destination. Finally it returns
	 * a reloaded shared proxy for the new normalized path.
	 */
	ProjectRepositoryProxy moveRepositoryTo(LocalProject project, String path) throws IOException, ProjectException {
		
		ProjectRepositoryProxy currentRepository = project.getRepository();
		ProjectRepositoryProxy newRepository = null;
		
		path = new FilePath(path).getAbsolutePath();
		
		synchronized( mutex ) {
			
			// リポジトリを移動させる
			try {
				prm.moveRepositoryTo(currentRepository.getFilePath(), new FilePath(path));
				currentRepository.removed();
			} catch( IOException e ) {
				throw e;
			} catch( Throwable t ) {
				// Any failure other than IOException, including Errors, becomes a
				// ProjectException.
				throw new ProjectException("Repository move failed.", t);
			}
			
			File srcCacheDir = this.getCacheDirectoryFromRepositoryPath(
					currentRepository.getFilePath().getAbsolutePath());
			
			if (srcCacheDir.exists()) {
				// キャッシュディレクトリの移動
				File destCacheDir = this.getCacheDirectoryFromRepositoryPath(path);
				if( destCacheDir.exists() ) {
					FileUtils.deleteDirectory(destCacheDir);
				}
				srcCacheDir.renameTo(destCacheDir);
				
				// The project is pointed at the moved directory only if it was using the default
				// cache directory; a project using a temp cache directory keeps it.
				if (project.getCache().getCacheDir().equals(srcCacheDir)) {
					project.getCache().setCacheDir(destCacheDir);
				}
			}
	
			newRepository = this.loadRepository(path);
			
			try {
				newRepository.reload();
			} catch( IOException e ) {
				throw e;
			} catch( Exception e ) {
				throw new ProjectException("Repository reload failed.", e);
			}
		}
		
		return newRepository;
		
	}
	
	/**
	 * @return Get user 
	 */
	@SuppressWarnings("deprecation")
	DSUser getUser() {
		// A missing login becomes an unchecked IllegalStateException, so callers need not declare
		// it.
		try {
			return this.um.getUser();
		} catch( LoginIsRequiredException e ) {
			throw new IllegalStateException( e );
		}
	}
	
	/**
	 * @return Get userName 
	 */
	String getUserName() {
		try {
			return this.um.getUser().getName();
		} catch( LoginIsRequiredException e ) {
			throw new IllegalStateException( e );
		}
	}
	
	FileManager getFileManager() {
		return fm;
	}
	
	ScriptRunnerContainer getScriptRunnerContainer() {
		return srcon;
	}
	
	/**
	 * Forwarded to prm, which is the source of the repository events handled by
	 * ProjectRepositoryListenerImpl.
	 */
	void notifyProjectUpdated( String repositoryPath, Object param) throws IOException {
		prm.projectUpdated(repositoryPath, param);
	}
	
	void notifyRepositoryCreated( String repositoryPath ) throws IOException {
		prm.repositoryCreated(repositoryPath);
	}
	
	void notifyEntryLocked( String repositoryPath, String entryID, String entryName) throws IOException {
		prm.entryLocked(repositoryPath,entryID,entryName);
	}

	void notifyEntryUnlocked( String repositoryPath, String entryID, String entryName) throws IOException {
		prm.entryUnlocked(repositoryPath,entryID,entryName);
	}
	
	/**
	 * Projectのキャッシュディレクトリを取得します。
	 * ワークディレクトリ配下のユーザーディレクトリに、リポジトリパスから変換した名前で作成されるディレクトリ
	 */
	File getCacheDirectory(String repositoryPath, boolean clearPreviousCacheContent) throws IOException, ProjectException {
		// The class lock serializes callers across all managers, since they may share a cache
		// directory. With clearPreviousCacheContent set, only top-level files and files in the
		// entries directory are removed. An IOException is thrown when mkdirs returns false.
		Assert.notNullNorBlank(repositoryPath, "RepositoryPath");
		
		File cacheDirectory;
		synchronized (LocalProjectManager.class) {
			
			cacheDirectory = getCacheDirectoryFromRepositoryPath(repositoryPath);
			
			if (clearPreviousCacheContent && cacheDirectory.exists()) {
				clearProjectFile(cacheDirectory);
			}
			
			if (!cacheDirectory.exists()) {
				boolean makeCacheDirectorySucceeded = cacheDirectory.mkdirs();
				if (!makeCacheDirectorySucceeded) {
					throw new IOException("Failed to create cache directory for project. "
							+ "repositoryPath=" + repositoryPath);
				}
			} 
		}
		return cacheDirectory;
	}
	
	/**
	 * For example, "share/proj/a" maps to workDir/users/<user>/share_proj_a. Nothing is created
	 * here.
	 */
	private File getCacheDirectoryFromRepositoryPath(String repositoryPath) {
		String convertedRepositoryPath = repositoryPath.replaceAll("/", "_");

		try {
			File cacheDirectory = new File(
					new File(new File(workDir, LOCAL_USERS_DIR), this.um.getUser().getName()),
					convertedRepositoryPath);
			return cacheDirectory;
		} catch (LoginIsRequiredException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Returns how many files it tried to delete; the count goes up even if a delete fails.
	 * Subdirectories other than the entries directory are left as they are.
	 */
	private int clearProjectFile(File cacheDirectory) {
		
		int deletedFiles = 0;
		
		for (File file : cacheDirectory.listFiles()) {
			if (file.isFile()) {
				file.delete();
				deletedFiles++;
			}
		}
		
		File entrysDir = new File(cacheDirectory, LocalCache.ENTRIES_DIR);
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
	 * mkdir fails when the name already exists, so the loop moves up one millisecond value at a
	 * time until it creates a new directory. For example, if "1000" exists, it tries "1001".
	 * Holding the class lock keeps two threads from being handed the same directory.
	 */
	File getTemporaryCacheDirectory() throws IOException, ProjectException {
		// タイムスタンプ名で未使用のディレクトリが作れるまで試す
		synchronized (LocalProjectManager.class) {
			if (!tmpWorkDir.isDirectory() && !tmpWorkDir.mkdirs()) {
				throw new IOException("Failed to create temporary directory. " + tmpWorkDir.getAbsolutePath());
			}
			File dir = null;
			long timestamp = System.currentTimeMillis();
			while (dir == null) {
				File candidate = new File(tmpWorkDir, String.valueOf(timestamp));
				if (candidate.mkdir()) {
					dir = candidate;
				}
				timestamp++;
			}
			return dir;
		}
	}

	/**
	 * Only getInstance calls this, once for each temp path.
	 */
	private void clearTempWorkingDirectory() throws IOException {
		if ( tmpWorkDir.exists() ) {
			FileUtil.delete(tmpWorkDir, true);
		}
		tmpWorkDir.mkdirs();
	}
}
