/*
 * Presents the login user's projects to the studio explorer as one flat listing of project
 * entries, and turns explorer actions such as remove, copy and rename into project operations on
 * LocalProjectManager and LocalProjectUtil. getFiles builds the listing by walking the server
 * project iterator and attaching any matching entry from the local project cache map. When team
 * development is on, it also adds projects that exist only in that cache. Name lookups, conflict
 * checks and new-name generation all rebuild this listing through getFiles, which reads
 * currentDirectory, so cd must have been called first. Project uploads and downloads are logged
 * through AccessLogManager, and raw file transfer goes through FileManagerProxy.
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.util.FileAlreadyExistedException;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.AccessLogManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.script.project.AccessControlList;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.script.project.ProjectInfoIterator;
import com.zenlatix.ds.script.project.ProjectVersionInfo;
import com.zenlatix.ds.script.project.VersionInfo;
import com.zenlatix.ds.studio.common.explorer.FileManagerProxy;
import com.zenlatix.ds.studio.common.explorer.ServerProxy;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.myapps.MyAppsFilePath;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Plain file operations (mv, directory and file creation, streams) throw
 * UnsupportedOperationException. Locking does nothing, and canWrite and isDirectory always return
 * false.
 */
public class LocalProjectManagerProxy implements ServerProxy {

    /**
     * LocalProjectManager
     */
    private final LocalProjectManager lpManager;

    /**
     * ProjectRepositoryManager
     */
    private final ProjectRepositoryManager prManager;


    /**
     * FileManagerProxy
     */
    private final FileManagerProxy fmProxy;


    /**
     * UserManager
     */
    private final UserManager userManager;


    /**
     * AccessLogManager
     */
    private final AccessLogManager accessLogManager;


    /**
     * Team Development Enabled <code>true</code> or not
     */
    private final boolean teamDevelopmentEnabled;


    /**
     * Current working directory.
     */
    private StudioFile currentDirectory;


    /**
     * Constructor
     *
     * @param shell DataSpiderShell
     * @throws Exception
     */
    public LocalProjectManagerProxy(DataSpiderShell shell) throws Exception {
        // Team development defaults to off, so getFiles lists only server projects.
        this(shell, false);
    }

    /**
     * Constructor
     *
     * @param shell DataSpiderShell
     * @param teamDevelopmentEnabled
     * @throws Exception
     */
    public LocalProjectManagerProxy(DataSpiderShell shell, boolean teamDevelopmentEnabled) throws Exception {
        Assert.notNull(shell, "Shell");

        // This flag is fixed for the life of the proxy and only decides whether cache-only
        // projects show up in getFiles.
        this.teamDevelopmentEnabled = teamDevelopmentEnabled;

        // # ProjectRepositoryManager
        this.prManager = shell.getProxy(ProjectRepositoryManager.class);

        // # FileManagerProxy
        FileManager fileManager = shell.getProxy(FileManager.class);
        // Existence checks, directory listings, mkdir, upload and download on the server all go
        // through this wrapper.
        this.fmProxy = new FileManagerProxy(fileManager);

        // # User Manager
        this.userManager = shell.getProxy(UserManager.class);

        // # LocalProjectManager
        this.lpManager = LocalProjectManager.getInstance(shell);

        // # AccessLogManager
        this.accessLogManager = shell.getProxy(AccessLogManager.class);
    }


    /*
     * FileManager
     */

    @Override
    public StudioFile pwd() throws Exception {
        // This stays null until cd is called, and every method that calls pwd().getAbsolutePath()
        // or lists files needs it to be set.
        return this.currentDirectory;
    }


    @Override
    public void cd(StudioFile directory) throws Exception {
        Assert.notNull(directory, "Directory");

        // The directory is only stored; nothing checks that it exists or belongs to the project
        // area.
        this.currentDirectory = directory;
    }


    @Override
    public void rm(StudioFile file) throws Exception {
        Assert.notNull(file, "StudioFile");

        // Callers must pass a MyProjectsFile; any other StudioFile type fails the cast.
        MyProjectsFile mpFile = (MyProjectsFile) file;
        String repositoryPath = mpFile.getRepositoryPath();

        // An entry with no repository path is silently skipped.
        if ((repositoryPath != null)) {
            // The flag set in getFiles picks the purge: entries listed from the server use
            // purgeProject, and cache-only entries use purgeLocalProject.
            if (mpFile.isExistingServerProject()) {
                this.lpManager.purgeProject(repositoryPath);
            } else {
                this.lpManager.purgeLocalProject(repositoryPath);
            }

        }
    }


    @Override
    public void mv(StudioFile srcFile, StudioFile destDir) throws Exception {
        throw new UnsupportedOperationException("mv() is not supported in LocalProjectManagerProxy.");
    }


    @Override
    public void cp(StudioFile srcFile, StudioFile destDir) throws Exception {
        // destDir is ignored. The copy always goes into the login user's default project directory
        // under a name that is unique in the listing.
        copyProject((MyProjectsFile) srcFile);
    }


    @Override
    public void flock(String absFilePath) throws Exception {
        // Nop
    }


    @Override
    public void unlock(String absFilePath) throws Exception {
        // Nop
    }


    @Override
    public StudioFile getFileFor(String path) throws Exception {
        Assert.notNullNorBlank(path, "Path");

        // The path is only wrapped, and nothing checks that such a project exists.
        return new MyProjectsFile(new MyAppsFilePath(path));
    }


    @Override
    public StudioFile[] getFiles(String parentAbsPath) throws Exception {
        // The map is keyed by repository path. The loop below removes each entry that matches a
        // server project, so afterwards only cache-only projects remain. For example, a cache of
        // {/p/A, /p/B} with a server listing of /p/A leaves /p/B.
        Map<String, File> localProjectCacheMap = this.lpManager.getLocalProjectCacheMap();

        ProjectInfoIterator iter = this.lpManager.getMyProjectIterator();

        List<MyProjectsFile> files = new ArrayList<MyProjectsFile>();
        while (iter.hasNext()) {
            ProjectInfo info = iter.next();
            // The parentAbsPath argument is not used; every entry is placed under
            // currentDirectory.
            MyProjectsFile file = new MyProjectsFile(currentDirectory.getAbsoluteFilePath(), info);
            if (localProjectCacheMap.containsKey(info.getPath())) {
                // remove is used instead of get so the same project is not added again in the
                // cache-only loop below.
                file.setLocalProjectXmlFile(localProjectCacheMap.remove(info.getPath()));
            }
            file.setExistingServerProject(true);
            files.add(file);
        }

        // With team development off, cache-only projects are left out of the result.
        if (!this.teamDevelopmentEnabled) {
            return files.toArray(new StudioFile[files.size()]);
        }

        // Add rest of cached local project
        Iterator<String> itr = localProjectCacheMap.keySet().iterator();
        while (itr.hasNext()) {
            String repositoryPath = itr.next();
            // A cache-only entry is built from its repository path alone, with no ProjectInfo.
            MyProjectsFile file = new MyProjectsFile(new FilePath(repositoryPath));
            file.setExistingServerProject(false);
            file.setLocalProjectXmlFile(localProjectCacheMap.get(repositoryPath));

            files.add(file);
        }

        return files.toArray(new StudioFile[files.size()]);
    }


    /**
     * This matches the first loop of getFiles but never reads the local cache, so no XML file is
     * attached and no cache-only entries appear.
     */
    StudioFile[] getServerFiles() throws IOException, ProjectException {
        ProjectInfoIterator iter = this.lpManager.getMyProjectIterator();

        List<MyProjectsFile> files = new ArrayList<MyProjectsFile>();

        // For server projects
        while (iter.hasNext()) {
            ProjectInfo info = iter.next();
            MyProjectsFile file = new MyProjectsFile(currentDirectory.getAbsoluteFilePath(), info);
            file.setExistingServerProject(true);
            files.add(file);
        }

        return files.toArray(new StudioFile[files.size()]);
    }


    @Override
    public StudioFile getParentDirectory(StudioFile studioFile) throws Exception {
        // The listing is flat, so every entry's parent is the projects root.
        return MyProjects.ROOT_DIR;
    }


    @Override
    public StudioFile createNewDirectory(StudioFile containingDir) throws Exception {
        throw new UnsupportedOperationException("createNewDirectory() is not supported in LocalProjectManagerProxy.");
    }


    @Override
    public StudioFile createNewFile(StudioFile containingDir, String ext) throws Exception {
        throw new UnsupportedOperationException("createNewFile() is not supported in LocalProjectManagerProxy.");
    }


    @Override
    public StudioFile renameFile(String oldPath, String newPath) throws Exception {
        // The new name is validated before any project is downloaded.
        FilePath.checkValidFileName(newPath);

        LocalProject localProject = getLocalProjectByName(oldPath);
        // The conflict check looks at a sibling of the project on the server. For example,
        // renaming /home/u/projects/A to B checks whether /home/u/projects/B exists.
        if (exists(localProject, newPath)) {
            throw new FileAlreadyExistedException(oldPath);
        }

        // Start rename project
        LocalProjectUtil.renameProject(localProject, newPath);


        // commit is called only after renameProject, so the committed state carries the new name.
        localProject.commit();

        // The returned entry comes from a fresh listing looked up by the new name.
        return getMyProjectsFile(newPath);
    }


    @Override
    public boolean canWrite(StudioFile studioFile) throws Exception {
        return false;
    }


    @Override
    public boolean exists(String path) throws Exception {
        Assert.notNullNorBlank(path, "name");

        // The match is an exact, case-sensitive comparison of display names, not of repository
        // paths.
        StudioFile[] files = getFiles(pwd().getAbsolutePath());
        for (StudioFile file : files) {
            if (file.getName().equals(path)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean isDirectory(String absFilePath) throws Exception {
        return false;
    }


    @Override
    public InputStream getInputStream(String absFilePath) throws Exception {
        throw new UnsupportedOperationException("getInputStream() is not supported in LocalProjectManagerProxy.");
    }


    @Override
    public OutputStream getOutputStream(String absFilePath) throws Exception {
        throw new UnsupportedOperationException("getOutputStream() is not supported in LocalProjectManagerProxy.");
    }


    @Override
    public void download(String remotePath, String localPath) throws Exception {
        // Paths are transferred as plain files through FileManagerProxy, with no project handling
        // and no access log.
        this.fmProxy.download(remotePath, localPath);
    }


    @Override
    public void upload(String localPath, String remotePath) throws Exception {
        this.fmProxy.upload(localPath, remotePath);
    }

    /**
     * After files are placed on the server, the latest version is downloaded as a LocalProject and
     * registered with ProjectRepositoryManager. PR_DEFAULT and PR_NEW_NAME use this step;
     * PR_OVERWRITE does not.
     */
    private void repositoryCreated(String repositoryPath) throws Exception {
        LocalProject localProject = this.lpManager.downloadProject(repositoryPath);
        LocalProjectUtil.registerProjectRepository(localProject, this.prManager);
    }



    /**
     * This creates the login user's default project directory when it is missing and returns it as
     * a StudioFile.
     */
    StudioFile getProjectsDirFile() throws Exception {
        return mkdirIfNeeded(getProjectsDirPath());
    }


    /**
     * Obtains the parent directory of the given project if it is one of the
     * listed projects. If not found, the default project directory is returned.
     *
     * @param repositoryPath
     * @return The project's parent StudioFile or the default project
     *         directory.
     * @throws Exception
     */
    StudioFile getProjectsDirFileFor(String repositoryPath) throws Exception {
        return mkdirIfNeeded(getProjectsDirPathFor(repositoryPath));
    }


    private String getProjectsDirPathFor(String repositoryPath) throws Exception {
        // Each call rebuilds the whole listing and scans it in order for an exact repository-path
        // match.
        StudioFile files[] = getFiles(this.pwd().getAbsolutePath());
        for (StudioFile file : files) {
            MyProjectsFile myProjectFile = (MyProjectsFile) file;
            if (myProjectFile.getRepositoryPath().equals(repositoryPath)) {
                // For a match, the result is the parent of the repository path itself; for
                // example, /home/u/projects/A gives /home/u/projects.
                return new FilePath(repositoryPath).getParentAbsolutePath();
            }
        }

        return getProjectsDirPath();
    }


    private String getProjectsDirPath() throws Exception {
        // The default project directory is per user and is derived from the login user's name.
        String loginUser = this.userManager.getUser().getName();
        return DataSpiderSystem.getDefaultProjectDirectory(loginUser);
    }


    private StudioFile mkdirIfNeeded(String absFilePath) throws Exception {
        if (!this.fmProxy.exists(absFilePath)) {
            this.fmProxy.getFileManager().mkdir(absFilePath, true);
        }

        return this.fmProxy.getFileFor(absFilePath);
    }


    /**
     * This works like mkdirIfNeeded, except that the mode is applied only when the directory is
     * newly created. An existing directory keeps its permissions.
     */
    private StudioFile mkdirWithModeIfNeeded(String absFilePath, int mode) throws Exception {
        if (!this.fmProxy.exists(absFilePath)) {
            this.fmProxy.getFileManager().mkdir(absFilePath, true);
            this.fmProxy.getFileManager().chmod(absFilePath, mode);
        }

        return this.fmProxy.getFileFor(absFilePath);
    }


    private LocalProject getLocalProjectByName(String name) throws Exception {
        Assert.notNullNorBlank(name, "name");

        MyProjectsFile mpFile = getMyProjectsFile(name);
        // The name is resolved through the current listing, and the latest version of that project
        // is downloaded.
        return this.lpManager.downloadProject(mpFile.getRepositoryPath());
    }


    private LocalProject getLocalProject(String repositoryPath, String version) throws Exception {
        Assert.notNullNorBlank(repositoryPath, "repositoryPath");

        // This is the versioned form, used when a specific version is downloaded.
        return this.lpManager.downloadProject(repositoryPath, version);
    }

    /**
     * Returns the first listed entry whose name matches exactly, or null when none matches.
     */
    public MyProjectsFile getMyProjectsFile(String name) throws Exception {
        Assert.notNullNorBlank(name, "name");

        StudioFile[] files = getFiles(pwd().getAbsolutePath());
        for (StudioFile file : files) {
            MyProjectsFile studioFile = (MyProjectsFile) file;
            if (studioFile.getName().equals(name)) {
                return studioFile;
            }
        }
        return null;
    }


    ProjectVersionInfo[] getVersionHistory(String repositoryPath) throws Exception {
        Assert.notNullNorBlank(repositoryPath, "repositoryPath");

        return this.lpManager.getVersionHistory(repositoryPath);
    }

    public void download(ProjectDownloadInfo downloadInfo) throws Exception {
        Assert.notNull(downloadInfo, "ProjectDownloadInfo");

        String projectName = downloadInfo.getProjectName();
        String destPath = downloadInfo.getDestinationPath();
        VersionInfo selectedVersion = downloadInfo.getSelectedVersion();
        String repositoryPath = downloadInfo.getRepositoryPath();

        // The access is logged before any work is done. The version field is an empty string when
        // no version is selected.
        accessLogManager.log("PROJECT", "DOWNLOAD", new Object[] { repositoryPath, destPath, selectedVersion != null ? selectedVersion.getVersion() : "" });

        // With a selected version, that version's cached entries are copied locally. Without one,
        // the repository path is downloaded as plain files.
        if (selectedVersion != null) {
            // Copy the cached entries of the selected version into destPath/projectName
            LocalProject localProject = getLocalProject(downloadInfo.getRepositoryPath(), selectedVersion.getVersion());
            localProject.cacheAllEntries();
            File cacheDir = localProject.getCacheDir();

            // The copy goes into a folder named projectName under destPath. For example, destPath
            // /tmp and name Foo give /tmp/Foo.
            File projectFile = new File(destPath, projectName);
            copyCacheDir(cacheDir, projectFile);

            cacheDir.delete();
        } else {
            // This calls the String-based download, so the whole repository path goes through
            // FileManagerProxy.
            download(repositoryPath, destPath);
        }
    }

    /**
     * Uploads a project
     *
     * @param uploadInfo
     * @throws Exception
     */
    public void upload(ProjectUploadInfo uploadInfo) throws Exception {
        Assert.notNull(uploadInfo, "ProjectUploadInfo");

        ProjectUploadInfo.Type type = uploadInfo.getType();
        File uploadFile = uploadInfo.getUploadFile();
        String repositoryPath = uploadInfo.getRepositoryPath();

        // uploadFile must be non-null here, because its path is read for the log before the
        // per-type asserts run.
        accessLogManager.log("PROJECT", "UPLOAD", new Object[] { uploadFile.getAbsolutePath(), repositoryPath });

        // The PR_ types upload raw files to the server. The VS_ types hand a cache directory to
        // LocalProjectUtil to commit or to create a project. An unknown type throws before the
        // cache is cleared.
        switch (type) {
            case PR_DEFAULT:
                uploadProject(uploadFile, repositoryPath);
                break;
            case PR_OVERWRITE:
                overwriteProject(uploadFile, repositoryPath);
                break;
            case PR_NEW_NAME:
                uploadProjectWithNewName(uploadFile, repositoryPath);
                break;
            case VS_COMMIT_TO:
                commitTo(uploadFile, repositoryPath);
                break;
            case VS_NEW_PROJECT:
                newProject(uploadFile, repositoryPath);
                break;
            default:
                throw new IllegalArgumentException("unknown type [" + type + "]");
        }

        // The local cache entry for the repository path is cleared only after the chosen branch
        // returns normally. An exception skips this step.
        this.lpManager.clearLocalProjectCache(repositoryPath);
    }

    /**
     * PR_DEFAULT Uploading a project and registering its repository.
     *
     * @param uploadFile
     * @param repositoryPath
     * @throws Exception
     */
    private void uploadProject(File uploadFile, String repositoryPath) throws Exception {
        Assert.notNull(uploadFile, "uploadFile");
        Assert.notNullNorBlank(repositoryPath, "repositoryPath");

        // The upload target is the parent of repositoryPath; for example, /home/u/projects/Foo
        // gives /home/u/projects.
        upload(uploadFile.getCanonicalPath(), new FilePath(repositoryPath).getParentAbsolutePath());
        repositoryCreated(repositoryPath);
    }


    /**
     * PR_OVERWRITE Overwrite an existing project, it will be overwritten
     *
     * @param uploadFile
     * @param repositoryPath
     */
    private void overwriteProject(File uploadFile, String repositoryPath) throws Exception {
        Assert.notNull(uploadFile, "uploadFile");
        Assert.notNullNorBlank(repositoryPath, "repositoryPath");

        // This uploads to the same parent directory as PR_DEFAULT but skips repository
        // registration.
        upload(uploadFile.getCanonicalPath(), new FilePath(repositoryPath).getParentAbsolutePath());
    }


    private void uploadProjectWithNewName(File uploadFile, String repositoryPath) throws Exception {
        Assert.notNull(uploadFile, "uploadFile");
        Assert.notNullNorBlank(repositoryPath, "repositoryPath");

        // Create the destination directory with the project name and upload the contents into it.
        mkdirIfNeeded(repositoryPath);
        // uploadFile must be a directory here. Each of its direct children is uploaded into the
        // new project directory.
        for (File file : uploadFile.listFiles()) {
            upload(file.getCanonicalPath(), repositoryPath);
        }

        repositoryCreated(repositoryPath);

    }


    /**
     * Commit an existing project
     *
     * @param cacheFile
     *            Cache dir
     * @param repositoryPath
     *            Server repository directory
     * @throws Exception
     */
    private void commitTo(File cacheFile, String repositoryPath)
            throws Exception {
        Assert.notNull(cacheFile, "Cache directory");
        Assert.notNull(repositoryPath, "Repository path");

        // The commit is attributed to the login user's name.
        String userName = this.userManager.getUser().getName();
        LocalProjectUtil.commitCache(cacheFile, repositoryPath, userName, this.lpManager);
    }


    /**
     * Create a new project from a cache directory
     *
     * @param cacheFile
     *            Cache dir
     * @param repositoryPath
     *            Server repository directory
     * @throws Exception
     */
    private void newProject(File cacheFile, String repositoryPath)
            throws Exception {
        Assert.notNull(cacheFile, "Cache directory");
        Assert.notNull(repositoryPath, "Repository path");

        // The user's project directory is made sure to exist, with mode 0755, before the project
        // is created from the cache.
        ensureProjectDirectoryCreated();

        LocalProjectUtil.createProjectFromCache(cacheFile, repositoryPath, this.lpManager);
    }

    private void ensureProjectDirectoryCreated() throws Exception {
        String loginUserName = userManager.getUser().getName();
        String projectDirPath = DataSpiderSystem.getDefaultProjectDirectory(loginUserName);
        // The octal mode 0755 gives the owner read, write and execute, and group and others read
        // and execute. It is applied only when the directory is newly created.
        mkdirWithModeIfNeeded(projectDirPath, 0755);
    }

    /**
     * Assigns labels to a version of a project.
     *
     * @param info
     * @throws IOException
     * @throws SQLException
     * @throws GeneralSecurityException
     */
    public void label(ProjectLabelConfigureInfo info) throws IOException, SQLException, GeneralSecurityException {
        // There are no null checks here, so info must carry a repository path and a selected
        // version.
        this.prManager.setLabels(new FilePath(info.getRepositoryPath()), info.getSelectedVersion().getVersion(), info.getLabels());
    }

    /**
     * Enables sharing of a project
     *
     * @param repositoryPath
     * @param name
     * @param groupModeMap
     * @param userModeMap
     * @return
     * @throws Exception
     */
    public LocalProject enableShared(String repositoryPath, String name, Map<String, Integer> groupModeMap, Map<String, Integer> userModeMap) throws Exception {
        // The latest version is downloaded, its sharing is changed, and it is committed. The same
        // LocalProject is returned so the caller can keep working with it, for example through
        // updateACL.
        LocalProject localProject = this.lpManager.downloadProject(repositoryPath);

        LocalProjectUtil.enableSharing(localProject, name, groupModeMap, userModeMap);

        localProject.commit();

        return localProject;
    }

    /**
     * Disables sharing of a project
     *
     * @param repositoryPath
     * @param name
     * @return
     * @throws Exception
     */
    public LocalProject disableShared(String repositoryPath, String name) throws Exception {

        // This mirrors enableShared: download the latest version, change sharing, commit, then
        // return the project.
        LocalProject localProject = this.lpManager.downloadProject(repositoryPath);


        LocalProjectUtil.disableSharing(localProject, name);

        localProject.commit();

        return localProject;
    }

    /**
     * Conflict check whether a non-shared project with the same name exists.
     */
    public boolean existsIgnoreSharedProject(String name) throws Exception {
        Assert.notNullNorBlank(name, "name");

        StudioFile[] files = getFiles(pwd().getAbsolutePath());
        for (StudioFile file : files) {
            MyProjectsFile studioFile = (MyProjectsFile) file;
            // Shared projects are skipped, so a shared project with the same name does not count
            // as a conflict.
            if (!studioFile.isShared() && studioFile.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }


    private boolean exists(LocalProject localProject, String newName) throws Exception {
        Assert.notNull(localProject, "LocalProject");
        Assert.notNullNorBlank(newName, "name");


        // The candidate path is the project's parent plus SEPARATOR plus the new name, checked on
        // the server.
        String parentAbsFilePath = new FilePath(localProject.getRepositoryPath()).getParentAbsolutePath();
        String temp = parentAbsFilePath + FilePath.SEPARATOR + newName;
        return this.fmProxy.exists(temp);
    }


    /**
     * Conflict check whether sharePrject's name exists
     *
     * @param projectName
     * @return
     * @throws Exception
     */

    public boolean shareProjectExists(String projectName) throws Exception {

        Assert.notNullNorBlank(projectName, "Project name");

        // The shared project directory is created if it is missing, so the listing below always
        // has a directory to read.
        String absFilePath = DataSpiderSystem.getDefaultShareProjectDirectory();

        StudioFile shareProjectDir = mkdirIfNeeded(absFilePath);

        StudioFile[] files = this.fmProxy.getFiles(shareProjectDir.getAbsolutePath());

        for (int i = 0; i < files.length; i++) {
            StudioFile studioFile = files[i];
            // Only directories count; a plain file with the same name is not a conflict.
            if (studioFile.getName().equals(projectName)
                    && studioFile.isDirectory()) {
                return true;
            }
        }

        return false;

    }

    /**
     * Conflict check whether a home project's name of the given owner exists
     *
     * @param projectName
     * @param userName
     * @return
     * @throws Exception
     */

    public boolean homeProjectExists(String projectName, String userName)
            throws Exception {

        Assert.notNullNorBlank(projectName, "Project name");
        Assert.notNullNorBlank(userName, "Owner name");

        String absFilePath = DataSpiderSystem
                .getDefaultProjectDirectory(userName);

        // Unlike shareProjectExists, the owner's directory is not created here; it is only looked
        // up.
        StudioFile homeProjectDir = this.fmProxy
                .getFileFor(absFilePath);

        StudioFile[] files = this.fmProxy.getFiles(homeProjectDir
                .getAbsolutePath());

        for (int i = 0; i < files.length; i++) {
            StudioFile studioFile = files[i];
            if (studioFile.getName().equals(projectName)
                    && studioFile.isDirectory()) {
                return true;
            }
        }

        return false;

    }


    /**
     * Updates the ACL(Access Control List) for a project
     * @param lp
     * @param groupModeMap
     * @param userModeMap
     * @throws Exception
     */
    public void updateACL(LocalProject lp, Map<String, Integer> groupModeMap, Map<String, Integer> userModeMap) throws Exception {
        // This only forwards to LocalProjectUtil and does not commit, unlike enableShared and
        // disableShared.
        LocalProjectUtil.updateACL(lp, groupModeMap, userModeMap);
    }

    public LocalProject getLocalProject(ProjectInfo projectInfo) throws Exception {
        // This downloads the latest version of the project at the path in projectInfo.
        return getLocalProject(projectInfo.getPath());
    }

    private LocalProject getLocalProject(String path) throws Exception {
        Assert.notNullNorBlank(path, "Path");

        return this.lpManager.downloadProject(path);
    }

    boolean isOwnerOrRoot(ProjectInfo projectInfo) throws Exception {
        Assert.notNull(projectInfo, "ProjectInfo");

        String owner = projectInfo.getOwner();
        DSUser loginUser = this.userManager.getUser();
        // A root user always passes; anyone else must match the owner name exactly.
        return owner.equals(loginUser.getName()) || loginUser.isRoot();
    }

    boolean canRead(String repositoryPath) throws Exception {
        Assert.notNullNorBlank(repositoryPath, "Repository path");

        // The latest version is downloaded only to read its ACL. The login user's mode is then
        // tested for the readable bit.
        LocalProject localProject = this.lpManager.downloadProject(repositoryPath);
        AccessControlList acl = localProject.getACL();
        DSUser loginUser = this.userManager.getUser();
        int mode = acl.getModeFor(loginUser);
        return AccessControlList.isReadable(mode);
    }

    private void copyCacheDir(File cacheFile, File destFile) throws Exception {
        // This copies recursively: directories are mirrored and files are copied byte by byte.
        if (cacheFile.isDirectory()) { // folder

            // An existing destination directory is reused. Files copied into it replace files of
            // the same name and leave other files in place.
            if (!destFile.exists())
                destFile.mkdirs();

            File[] fileList = cacheFile.listFiles();
            for (File file : fileList)
                copyCacheDir(file, new File(destFile, file.getName()));

        }else{
            InputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(cacheFile));
                OutputStream os = null;
                try {
                    os = new BufferedOutputStream(new FileOutputStream(destFile));
                    // A 1024-byte buffer is used. read returns -1 at end of stream, which ends the
                    // loop.
                    byte[] buffer = new byte[1024];
                    int len = in.read(buffer);
                    while (len > 0) {
                        os.write(buffer, 0, len);
                        len = in.read(buffer);
                    }
                    // The output is flushed before the finally block closes it, so buffered bytes
                    // reach the file.
                    os.flush();
                } finally {
                    if(os != null){
                        try {
                            os.close();
                        } catch (Exception e) {
                            // A failure while closing is only logged, so it does not hide an
                            // exception from the copy or fail a copy that succeeded.
                            Res.studio().finfo(Messages.getString("log.msg.file.copy.out.close.failed"), e);
                        }
                    }
                }
            } finally {
                if(in != null){
                    try {
                        in.close();
                    } catch (Exception e) {
                        Res.studio().finfo(Messages.getString("log.msg.file.copy.in.close.failed"), e);
                    }
                }
            }
        }
    }

    /**
     * Copy a project under a name which is unique among the listed projects
     *
     * @param copyFile
     * @throws Exception
     */
    private void copyProject(MyProjectsFile copyFile) throws Exception {
        Assert.notNull(copyFile, "MyProjectsFile");

        // The new name is made unique among the currently listed project names.
        String newRepositoryName = createRepositoryName(copyFile.getName());
        String loginUserName = this.userManager.getUser().getName();
        // The target is always under the login user's default project directory, whatever
        // directory the source project lives in.
        String newRepositoryPath = DataSpiderSystem.getDefaultProjectDirectory(loginUserName) + DataSpiderSystem.SEPARATOR + newRepositoryName;

        ensureProjectDirectoryCreated();
        LocalProjectUtil.copy(copyFile.getRepositoryPath(), newRepositoryPath, this.lpManager);
    }

    /**
     * Create a new repository name that does not collide with the listed projects
     *
     * @param name
     * @return
     * @throws Exception
     */
    private String createRepositoryName(String name) throws Exception {
        Assert.notNullNorBlank(name, "Name");

        String[] names = null;
        StudioFile[] files = getFiles(pwd().getAbsolutePath());
        names = new String[files.length];

        for (int i = 0, len = files.length; i < len; i++) {
            names[i] = files[i].getName();
        }


        // NamingManager receives every listed name, and newName derives a name for the copy from
        // the given name.
        NamingManager namingManager = new NamingManager(names);
        return namingManager.newName(name);

    }

    public ProjectInfo getProjectInfo(String repositoryPath) throws Exception {
        Assert.notNullNorBlank(repositoryPath, "Repository path");
        // This delegates to LocalProjectManager after checking that the repository path is not
        // blank.
        return this.lpManager.getProjectInfo(repositoryPath);
    }

}
