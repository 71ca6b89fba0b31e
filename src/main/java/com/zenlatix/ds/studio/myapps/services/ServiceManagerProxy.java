/*
 * Adapts a script runner container to the explorer's ServerProxy interface, showing deployed
 * services as a flat list of files under one root. Deleting a file undeploys its service, copying
 * clones it and renaming renames it in the container, while listing wraps each service in a
 * MyServicesFile. The current directory lives only in this proxy: cd sets it, and getFiles and
 * exists read it, so cd must be called before those two. Move, lock, directory and file creation,
 * streams and transfers throw UnsupportedOperationException, and canWrite and isDirectory return
 * false.
 */
package com.zenlatix.ds.studio.myapps.services;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.studio.common.explorer.ServerProxy;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.myapps.MyAppsFilePath;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ServiceManagerProxy implements ServerProxy {

  private final ScriptRunnerContainer srContainer;

  /**
   * Stays null until cd is called; pwd returns whatever cd last stored.
   */
  private StudioFile currentDirectory;

  public ServiceManagerProxy(ScriptRunnerContainer srContainer)
    throws Exception {
    // Rejects a null container at construction, so later calls can use srContainer without
    // checking it.
    Assert.notNull(srContainer, "ScriptRunnerContainer");
    this.srContainer = srContainer;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#pwd()
   */
  public StudioFile pwd() throws Exception {
    return currentDirectory;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#cd(com.zenlatix.ds.studio.common.explorer.StudioFile)
   */
  public void cd(StudioFile directory) throws Exception {
    Assert.notNull(directory, "Directory");
    // Only records the directory and does not check it against the container.
    currentDirectory = directory;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#rm(com.zenlatix.ds.studio.common.explorer.StudioFile)
   */
  public void rm(StudioFile file) throws Exception {
    Assert.notNull(file, "StudioFile");
    // Files that are not service files are skipped silently rather than rejected.
    if (!(file instanceof MyServicesFile)) {
      return;
    }
    MyServicesFile myServiceFile = (MyServicesFile) file;
    // Undeploys by the service's name, with null as the second argument.
    srContainer.undeploy(myServiceFile.getService().getName(), null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#mv(com.zenlatix.ds.studio.common.explorer.StudioFile,
   *      com.zenlatix.ds.studio.common.explorer.StudioFile)
   */
  public void mv(StudioFile srcFile, StudioFile destDir) throws Exception {
    throw new UnsupportedOperationException(
      "mv() is not supported in ServiceManagerProxy.");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#cp(com.zenlatix.ds.studio.common.explorer.StudioFile,
   *      com.zenlatix.ds.studio.common.explorer.StudioFile)
   */
  public void cp(StudioFile srcFile, StudioFile destDir) throws Exception {
    // The source service is identified by srcFile's name, and destDir's name becomes the second
    // argument to cloneService, so the caller's destination carries the name handed to the
    // container. Neither argument is null-checked here.
    srContainer.cloneService(srcFile.getName(), destDir.getName());
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#flock(java.lang.String)
   */
  public void flock(String path) throws Exception {
    throw new UnsupportedOperationException(
      "flock() is not supported in ServiceManagerProxy.");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#unlock(java.lang.String)
   */
  public void unlock(String path) throws Exception {
    throw new UnsupportedOperationException(
      "unlock() is not supported in ServiceManagerProxy.");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#getFileFor(java.lang.String)
   */
  public StudioFile getFileFor(String path) throws Exception {
    Assert.notNullNorBlank(path, "Path");
    // Builds a file from the path alone, with no Service attached and no check that such a service
    // exists.
    return new MyServicesFile(new MyAppsFilePath(path));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#getFiles(java.lang.String)
   */
  public StudioFile[] getFiles(String path) throws Exception {
    // The result does not depend on the path argument: every service in the container is listed,
    // each under currentDirectory's absolute path. This throws NullPointerException if cd has not
    // yet been called.
    List<StudioFile> list = new ArrayList<StudioFile>();
    for (Service service : srContainer.getServices()) {
      list.add(new MyServicesFile(new MyAppsFilePath(currentDirectory
        .getAbsolutePath()), service));
    }
    return list.toArray(new StudioFile[0]);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#getParentDirectory(com.zenlatix.ds.studio.common.explorer.StudioFile)
   */
  public StudioFile getParentDirectory(StudioFile file) throws Exception {
    // The hierarchy is flat, so every file's parent is ROOT_DIR.
    return MyServices.ROOT_DIR;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#createNewDirectory(com.zenlatix.ds.studio.common.explorer.StudioFile)
   */
  public StudioFile createNewDirectory(StudioFile containingDir)
    throws Exception {
    throw new UnsupportedOperationException(
      "createNewDirectory() is not supported in ServiceManagerProxy.");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#createNewFile(com.zenlatix.ds.studio.common.explorer.StudioFile,
   *      java.lang.String)
   */
  public StudioFile createNewFile(StudioFile containingDir, String extension)
    throws Exception {
    throw new UnsupportedOperationException(
      "createNewFile() is not supported in ServiceManagerProxy.");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#renameFile(java.lang.String,
   *      java.lang.String)
   */
  public StudioFile renameFile(String oldName, String newName)
    throws Exception {
    // The new name is checked before the container rename runs. Null is returned instead of the
    // renamed file, so callers must list the files again to see the change.
    FilePath.checkValidFileName(newName);
    srContainer.renameService(oldName, newName);
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#canWrite(com.zenlatix.ds.studio.common.explorer.StudioFile)
   */
  public boolean canWrite(StudioFile file) throws Exception {
    // Reports every file as not writable.
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#exists(java.lang.String)
   */
  public boolean exists(String name) throws Exception {
    Assert.notNullNorBlank(name, "name");
    // Each call lists the whole container again and compares names exactly and case-sensitively;
    // for example, with services a and b, exists("b") returns true on the second comparison.
    StudioFile[] files = getFiles(pwd().getAbsolutePath());
    for (StudioFile file : files) {
      if (file.getName().equals(name)) {
        return true;
      }
    }
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#isDirectory(java.lang.String)
   */
  public boolean isDirectory(String path) throws Exception {
    // No path is treated as a directory, which matches the flat listing.
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#getInputStream(java.lang.String)
   */
  public InputStream getInputStream(String path) throws Exception {
    // The contents of a service are not readable through this proxy.
    throw new UnsupportedOperationException(
      "getInputStream() is not supported in ServiceManagerProxy.");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#getOutputStream(java.lang.String)
   */
  public OutputStream getOutputStream(String path) throws Exception {
    // Writing service contents through a stream is not supported either.
    throw new UnsupportedOperationException(
      "getOutputStream() is not supported in ServiceManagerProxy.");
  }

  /* (non-Javadoc)
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#download(java.lang.String, java.lang.String)
   */
  public void download(String serverPath, String localPath) throws Exception {
    // Services cannot be copied to the local machine.
    throw new UnsupportedOperationException(
      "download() is not supported in ServiceManagerProxy.");
  }

  /* (non-Javadoc)
   * @see com.zenlatix.ds.studio.common.explorer.ServerProxy#upload(java.lang.String, java.lang.String)
   */
  public void upload(String localPath, String serverPath) throws Exception {
    // Services cannot be uploaded from a local path.
    throw new UnsupportedOperationException(
      "upload() is not supported in ServiceManagerProxy.");
  }
}
