/*
 * Creates the command handlers that save a project or a version snapshot uploaded by a client.
 * SaveUploadedProjectHandler works from a server temporary path. It copies a ProjectRepository
 * upload into the user's project area and reads a VersionSnapshot upload as a cache directory
 * under the relay server's temporary directory, and a finally block removes the temporary path.
 * UploadLocalOnlyProjectHandler accepts only snapshots, taken from a local-only project's cache
 * directory. Both log the upload and describe the resulting repository unless the save option
 * ended in Cancel.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.AccessLogManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.Concurrentable;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerTmpDir;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.file.FileCommandUtil;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectUtil;

import java.io.File;
import java.io.IOException;

/**
 * {@link #saveUploadedProjectHandler}, {@link #uploadLocalOnlyProjectHandler}
 * メソッドで、クライアントからアップロードされた、プロジェクトまたはバージョンのスナップショットを編集領域に保存するハンドラを生成します。
 * 
 */
public class UploadHandlerFactory {

    private UploadHandlerFactory() {
    }

    /**
     * クライアントからアップロードされたプロジェクトを保存するハンドラを生成します。
     * 
     * @return 生成したハンドラです。
     */
    public static CommandHandler saveUploadedProjectHandler() {
        return new SaveUploadedProjectHandler();
    }

    /**
     * ローカルのみのプロジェクトのバージョンのスナップショットを保存するハンドラを生成します。
     * 
     * @return 生成したハンドラです。
     */
    public static CommandHandler uploadLocalOnlyProjectHandler() {
        return new UploadLocalOnlyProjectHandler();
    }

    private static class SaveUploadedProjectHandler implements CommandHandler, Concurrentable {
        @Override
        public Result handleCommand(CommandContext context, Command command) throws Exception {
            // Read outside the try so the finally block can remove this path even when saving
            // throws.
            String serverTmpPath = command.getParam("serverTmpPath").getText();

            try {
                String repositoryPath = null;
                String fileType = command.getParam("fileType").getText();
                // fileType picks how the upload is read; any other value throws, and the temporary
                // path is still removed.
                if (fileType.equals("ProjectRepository")) {
                    repositoryPath = saveProjectRepository(serverTmpPath, context, command);

                } else if (fileType.equals("VersionSnapshot")) {
                    repositoryPath = saveVersionSnapshot(serverTmpPath, context, command);

                } else {
                    throw new IllegalArgumentException("unknown fileType: " + fileType);
                }

                AccessLogManager accessLogManager = context.getDataSpiderShell().getProxy(AccessLogManager.class);
                // The log entry is written even when the save was cancelled, with a null
                // repository path.
                accessLogManager.log("PROJECT", "UPLOAD", new Object[] { serverTmpPath, repositoryPath });

                Result result = new Result();

                if (repositoryPath != null) {
                    // Skipped when cancelled; otherwise the project's local state is cleared
                    // before its description is built.
                    LocalProjectUtil.clearLocalProject(context.getLocalProjectManager(), repositoryPath);
                    result.addParam(ProjectUtil.toProjectParam(context.getLocalProjectManager(), repositoryPath));
                }

                return result;

            } finally {
                FileManager fileManager = context.getDataSpiderShell().getProxy(FileManager.class);
                // Runs whether saving succeeded, was cancelled or threw.
                fileManager.rm(serverTmpPath, new RemoveOption(1));
            }
        }
    }

    private static class UploadLocalOnlyProjectHandler implements CommandHandler, Concurrentable {
        @Override
        public Result handleCommand(CommandContext context, Command command) throws Exception {
            String path = command.getParam("localOnlyProjectRepositoryPath").getText();
            // The snapshot cache is the directory containing the local-only project's cache file
            // rather than a temporary upload, so nothing is deleted afterwards and the local
            // project is not cleared.
            File cacheDir = context.getLocalProjectManager().getLocalProjectCacheFile(path).getParentFile();

            String repositoryPath = null;
            String fileType = command.getParam("fileType").getText();
            // Only VersionSnapshot is accepted; a ProjectRepository upload throws
            // IllegalArgumentException.
            if (fileType.equals("VersionSnapshot")) {
                repositoryPath = saveVersionSnapshot(context, command, cacheDir);
            } else {
                throw new IllegalArgumentException("illegal fileType: " + fileType);
            }

            AccessLogManager accessLogManager = context.getDataSpiderShell().getProxy(AccessLogManager.class);
            accessLogManager.log("PROJECT", "UPLOAD", new Object[] { path, repositoryPath });

            Result result = new Result();
            if (repositoryPath != null) {
                result.addParam(ProjectUtil.toProjectParam(context.getLocalProjectManager(), repositoryPath));
            }
            return result;
        }
    }

    /**
     * Copies the uploaded project folder, found at serverTmpPath plus separator plus projectName,
     * according to saveOption and returns the repository path, or null for Cancel. Default and
     * Rename also download the project and register its repository; Overwrite only copies into the
     * parent of overwritePath and returns that path.
     */
    private static String saveProjectRepository(String serverTmpPath, CommandContext context, Command command) throws Exception {
        FileManager fileManager = context.getDataSpiderShell().getProxy(FileManager.class);
        String projectDirPath = DataSpiderSystem.getDefaultProjectDirectory(fileManager.getUserName());

        ProjectRepositoryManager prManager = context.getDataSpiderShell().getProxy(ProjectRepositoryManager.class);

        String projectName = command.getParam("projectName").getText();
        String uploadedPath = serverTmpPath + DataSpiderSystem.SEPARATOR + projectName;

        String saveOption = command.getParam("saveOption").getText();

        if (saveOption.equals("Default")) {
            ProjectUtil.ensureDefaultProjectDirectoryCreated(fileManager);

            FileCommandUtil.streamCopy(fileManager, uploadedPath, projectDirPath);

            LocalProject project = context.getLocalProjectManager().downloadProject(projectDirPath + DataSpiderSystem.SEPARATOR + projectName);
            LocalProjectUtil.registerProjectRepository(project, prManager);
            return project.getRepositoryPath();
        }

        if (saveOption.equals("Overwrite")) {
            ProjectUtil.ensureDefaultProjectDirectoryCreated(fileManager);

            String overwritePath = command.getParam("overwritePath").getText();
            FileCommandUtil.streamCopy(fileManager, uploadedPath, new FilePath(overwritePath).getParentAbsolutePath());

            return overwritePath;
        }

        if (saveOption.equals("Rename")) {
            ProjectUtil.ensureDefaultProjectDirectoryCreated(fileManager);

            // Rename creates newName under the project directory and copies each child of the
            // uploaded folder into it, skipping any . or .. entries.
            String newRepositoryPath = projectDirPath + DataSpiderSystem.SEPARATOR + command.getParam("newName").getText();
            fileManager.mkdir(newRepositoryPath, true);
            for (DSFile file : fileManager.listFiles(uploadedPath)) {
                if (!file.getName().equals(".") && !file.getName().equals("..")) {
                    FileCommandUtil.streamCopy(fileManager, file.getAbsolutePath(), newRepositoryPath);
                }
            }

            LocalProject project = context.getLocalProjectManager().downloadProject(newRepositoryPath);
            LocalProjectUtil.registerProjectRepository(project, prManager);
            return newRepositoryPath;
        }

        // Any option ending in Cancel, not only Cancel itself, returns null, and the caller treats
        // that as nothing saved.
        if (saveOption.endsWith("Cancel")) {
            return null;
        }

        throw new IllegalArgumentException("unknown saveOption: " + saveOption);
    }

    /**
     * The temporary directory is found on the local file system by taking the last name in
     * serverTmpPath under RelayServerTmpDir, and the snapshot cache is its projectName child.
     */
    private static String saveVersionSnapshot(String serverTmpPath, CommandContext context, Command command) throws Exception {
        File tmpDir = new File(RelayServerTmpDir.getLocalFile(), new FilePath(serverTmpPath).getName());
        File cacheDir = childOf(tmpDir, command.getParam("projectName").getText());

        return saveVersionSnapshot(context, command, cacheDir);
    }

    /**
     * Resolves name under baseDir and throws unless its canonical path lies strictly inside
     * baseDir. E.g. with base /tmp/u1, name p gives /tmp/u1/p and passes. The name ../p resolves
     * to /tmp/p and throws. An empty name or . resolves to /tmp/u1 itself, which lacks the
     * trailing separator, and also throws.
     */
    private static File childOf(File baseDir, String name) throws IOException {
        File file = new File(baseDir, name);
        String basePath = baseDir.getCanonicalPath();
        if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
            throw new IllegalArgumentException("illegal projectName: " + name);
        }
        return file;
    }

    /**
     * Shared by both handlers once the cache directory is known. Default is refused. Overwrite
     * commits the cache into the existing repository at overwritePath as the current user. Rename
     * creates a new project at the default directory plus newName, creating that directory first.
     * Any option ending in Cancel returns null.
     */
    private static String saveVersionSnapshot(CommandContext context, Command command, File cacheDir) throws Exception {
        FileManager fileManager = context.getDataSpiderShell().getProxy(FileManager.class);

        String saveOption = command.getParam("saveOption").getText();

        if (saveOption.equals("Default")) {
            // Default save option not used in version snapshot.
            throw new IllegalArgumentException("illegal options: VersionSnapshot, " + saveOption);
        }

        if (saveOption.equals("Overwrite")) {
            String repositoryPath = command.getParam("overwritePath").getText();
            String userName = fileManager.getUserName();

            LocalProjectUtil.commitCache(cacheDir, repositoryPath, userName, context.getLocalProjectManager());
            return repositoryPath;
        }

        if (saveOption.equals("Rename")) {
            ProjectUtil.ensureDefaultProjectDirectoryCreated(fileManager);
            String projectDirPath = DataSpiderSystem.getDefaultProjectDirectory(fileManager.getUserName());
            String newName = command.getParam("newName").getText();
            String repositoryPath = projectDirPath + DataSpiderSystem.SEPARATOR + newName;

            LocalProjectUtil.createProjectFromCache(cacheDir, repositoryPath, context.getLocalProjectManager());
            return repositoryPath;
        }

        if (saveOption.endsWith("Cancel")) {
            return null;
        }

        throw new IllegalArgumentException("unknown saveOption: " + saveOption);
    }

}
