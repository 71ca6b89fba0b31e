/*
 * Downloads a given version of a project, caches all its entries, and copies the cache into a
 * folder of the relay server's temporary directory named after the project. The reply tells the
 * client the relative download path, and the cache directory is deleted afterwards in every case
 * where it was obtained.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.AccessLogManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerTmpDir;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class CreateSnapshotCommandHandler implements CommandHandler {

  @Override
  public Result handleCommand(CommandContext context, Command command) throws Exception {
    Param param = command.getParam("project");
    String repositoryPath = param.getAttribute("repositoryPath");
    String version = param.getAttribute("version");
    File cacheDir = null;
    try {
      // The project name is the last element of the repository path, and it names both the
      // returned path and the local work folder.
      String projectName = new FilePath(repositoryPath).getName();
      // This path is built from RelayServerTmpDir.PATH for the client, while the actual files go
      // to workDir below under RelayServerTmpDir.getLocalFile().
      String path = RelayServerTmpDir.PATH + DataSpiderSystem.SEPARATOR + projectName;
      AccessLogManager accessLogManager = context.getDataSpiderShell().getProxy(
          AccessLogManager.class);
      // The download is written to the access log before the project is fetched, so it is recorded
      // even if the download then fails.
      accessLogManager.log("PROJECT", "DOWNLOAD", new Object[] { repositoryPath, path, version });
      LocalProjectManager localProjectManager = context.getLocalProjectManager();
      LocalProject project = localProjectManager.downloadProject(repositoryPath, version);
      // Every entry is cached first, so the cache directory holds the whole project before it is
      // copied.
      project.cacheAllEntries();
      cacheDir = project.getCacheDir();
      File workDir = new File(RelayServerTmpDir.getLocalFile(), projectName);
      workDir.mkdirs();
      FileUtils.copyDirectory(cacheDir, workDir);
      Result ret = new Result();
      ret.addParam(new Param("download").attr("path", path));
      return ret;
    } finally {
      // cacheDir stays null when the failure comes before getCacheDir, so only a cache that was
      // actually obtained is deleted.
      if (cacheDir != null) {
        FileUtils.deleteDirectory(cacheDir);
      }
    }
  }
}
