/*
 * Uploads a local project directory into the server file tree behind FileManager, either as a
 * complete repository or as a snapshot commit. First, execute checks how the -e, -s and -u options
 * are combined and builds a target path under /share or under the owner's /home. It then
 * classifies the local directory with checkProjectType. A repository layout is copied file by
 * file; the copy then gets a reset access list and name, and the repository manager is told it was
 * created. A snapshot layout is committed through LocalProjectManager, either into an existing
 * repository or into a new one. The init method must run first, because it sets all four module
 * proxies.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.script.project.AccessControlList;
import com.zenlatix.ds.script.project.LocalEntry;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
* An proul command.
*
*/

public class proul extends AbstractConsoleCommand {

  private static final int TYPE_PROJECT_REPOSITORY = 9; // .project and project.xml directory

  private static final int TYPE_PROJECT_SNAPSHOT = 81; // project.jar and project.xml file

  /**
   * checkProjectType returns this for a path that is not a directory or for an unrecognised
   * layout, and execute's default branch turns it into the msg.8 error.
   */
  private static final int TYPE_UNKNOWN = -9;

  /**
   * The four proxies below are filled in by init. Each LocalProjectManager.getInstance call in
   * this class receives all four.
   */
  private UserManager um;

  private FileManager fm;

  private ProjectRepositoryManager prm;

  private ScriptRunnerContainer src;

  public void init() throws Exception {

    um = getContext().getProxy(UserManager.class);

    fm = getContext().getProxy(FileManager.class);

    prm = getContext().getProxy(ProjectRepositoryManager.class);

    src = getContext().getProxy(ScriptRunnerContainer.class);

  }

  public String getDescription() {

    return Messages.getString("proul.man.description");

  }

  public String getAttention() {

    return Messages.getString("proul.man.attention");

  }

  public String getExample() {

    return Messages.getString("proul.man.example");

  }

  public String getFormat() {

    return Messages.getString("proul.man.format");

  }

  public String getRelation() {

    return Messages.getString("proul.man.relation");

  }

  public String getShortDesc() {

    return Messages.getString("proul.man.shortdesc");

  }

  @Override
  public List<CommandOption> getOptions() {

    List<CommandOption> optionList = super.getOptions();

    // execute reads -e and -s as boolean flags and reads -u as a value, which is the owner user
    // name.
    optionList.add(new CommandOption('e', "exist_project", 0, Messages.getString("proul.man.option.1")));

    optionList.add(new CommandOption('s', "shared", 0, Messages.getString("proul.man.option.2")));

    optionList.add(new CommandOption('u', "user", 1, Messages.getString("proul.man.option.3")));

    return optionList;

  }

  @Override
  public List<CommandArgument> getArguments() {

    List<CommandArgument> argList = super.getArguments();

    // Both arguments are required: the project name becomes the last segment of the server path,
    // and project_dir is a local file system path.
    argList.add(new CommandArgument("project_name", CommandArgument.REQUIRED, Messages.getString("proul.man.argument.1")));

    argList.add(new CommandArgument("project_dir", CommandArgument.REQUIRED, Messages.getString("proul.man.argument.2")));

    return argList;

  }

  public Object execute(CommandParam param) throws Exception {

    // check options
    DSUser user = um.getUser();
    // The login user is needed for the root check and as the default owner when -u is absent.
    boolean existProject = param.getOptionByShortName('e').getBooleanValue();
    boolean shared = param.getOptionByShortName('s').getBooleanValue();
    Object userValue = param.getOptionByShortName('u').getValue();

    // -s and -u are accepted only together with -e, so "-s" on its own fails with msg.9 before any
    // file is touched.
    if ( !existProject && (shared || userValue != null) ) {
      throw new IllegalArgumentException(Messages.getString("proul.msg.9"));
    }

    // -s and -u are mutually exclusive, because a project cannot be both shared and in a named
    // user's home.
    if ( shared && userValue != null ) {
        throw new IllegalArgumentException(Messages.getString("proul.msg.1"));
    }

    // Only root may name another user's home with -u.
    if (  userValue != null && !user.isRoot() ) {
        throw new IllegalArgumentException(Messages.getString("proul.msg.2"));
    }

    // the owner project name
    String userName = userValue != null ? userValue.toString() : user.getName();

    // get arguments
    String projectName = param.getArguments().get(0).getStringArgument(); // retrieve the first argument

    // The name must be a single path segment. A name such as "a/b", when the separator is "/",
    // would otherwise place the project one directory deeper.
    if  ( projectName.contains(FilePath.SEPARATOR) ) {
      throw new IllegalArgumentException(Messages.getString("proul.msg.13", FilePath.SEPARATOR));
    }

    String projectDirPath = param.getArguments().get(1).getStringArgument(); // retrieve the second argument

    // checking start

    File projectDir = new File( projectDirPath );
    // These local checks run before any server-side change, so a bad directory leaves the
    // repository untouched.
    if ( !projectDir.exists() ) {
      throw new IllegalStateException( Messages.getString("proul.msg.3") );
    }

    if ( !projectDir.canRead() ) {
      throw new IllegalStateException( Messages.getString("proul.msg.4") );
    }

    StringBuilder builder = new StringBuilder();

    // For example, with "/" as the separator, a shared project demo targets /share/projects/demo,
    // and an unshared one owned by u1 targets /home/u1/projects/demo.
    if (shared) {
        builder.append("/share");
    } else {
        builder.append("/home");
        builder.append(DataSpiderSystem.SEPARATOR + userName);
    }

    builder.append(DataSpiderSystem.SEPARATOR + "projects");

    builder.append(DataSpiderSystem.SEPARATOR + projectName);

    String repositoryPath = builder.toString();

    // This variable is never assigned in execute, so beforeRepositoryCreated always takes the name
    // from the downloaded project.
    String repositoryName = null;

    switch ( checkProjectType(projectDir) ) {

    case TYPE_PROJECT_REPOSITORY:

        // With -e, the repository layout only replaces an existing project in the caller's own
        // home; -s or -u give msg.10 and a missing target gives msg.11. Without -e, an existing
        // target gives msg.5.
        if ( existProject ) {

            // if exist project
            if ( shared || userValue != null ) {

             // error if -s or -u option exist
             throw new IllegalStateException( Messages.getString("proul.msg.10") );
            }

            if ( !fm.exists(repositoryPath) ) {
                throw new IllegalStateException( Messages.getString("proul.msg.11"));
            }

        } else {

            // if not exist project
            if ( fm.exists(repositoryPath) ) {
                throw new IllegalStateException( Messages.getString("proul.msg.5") );
            }

        }

        // Steps run in this order: copy the files, rewrite the access list and name on the copied
        // project, and only then notify prm through repositoryCreated.
        doUploadNewProject(projectName, repositoryPath, projectDir);

        beforeRepositoryCreated(repositoryPath, repositoryName);

        prm.repositoryCreated(repositoryPath);

        break;

    case TYPE_PROJECT_SNAPSHOT:

        // Unlike the repository branch, -s and -u are allowed here, so a snapshot can be committed
        // into a shared or another user's project, as long as prm reports it writable.
        if ( existProject ) {
            // if exist project

            // error if target project does not exist

            if ( !fm.exists(repositoryPath) ) {
                throw new IllegalStateException( Messages.getString("proul.msg.6") );
            }

            if  ( !prm.getInfo(repositoryPath).isWritable() ) {
                throw new IllegalStateException( Messages.getString("proul.msg.12") );
            }

            commitTo(projectDir, repositoryPath);

        } else {
            // if does not exist

            if ( fm.exists(repositoryPath) ) {
                throw new IllegalStateException( Messages.getString("proul.msg.7") );
            }

            doUploadSnapshotForNewProject(projectName, repositoryPath, projectDir);

        }

        break;

    default:
        throw new IllegalStateException( Messages.getString("proul.msg.8") );
    }

    return null;

  }

  /**
   * Only the direct children of the directory are inspected; subdirectories are not searched.
   */
  private int checkProjectType(File localFile) {
    Assert.notNull(localFile, "File");

    boolean hasProjectXmlDir    = false;
    boolean hasDotProjectFile   = false;
    boolean hasProjectJarFile   = false;
    boolean hasProjectXmlFile   = false;
    File[] files;
    if (!localFile.isDirectory()) {
        return TYPE_UNKNOWN;
    }
    files = localFile.listFiles();
    for(File file: files){
        String name = file.getName();
        if( name.equals("project.xml") ) {
            if( file.isDirectory() ) {
                hasProjectXmlDir = true;
            } else {
                hasProjectXmlFile = true;
            }
        }
        if(name.equals(".project") && !file.isDirectory()) {
            hasDotProjectFile = true;
        }
        if(name.equals("project.jar") && !file.isDirectory()) {
            hasProjectJarFile = true;
        }
    }

    // The repository layout is tested first, so a directory holding all four markers counts as a
    // repository rather than a snapshot.
    if( hasProjectXmlDir && hasDotProjectFile) {
        return TYPE_PROJECT_REPOSITORY;
    }

    if( hasProjectJarFile && hasProjectXmlFile) {
        return TYPE_PROJECT_SNAPSHOT;
    }

    return TYPE_UNKNOWN;

  }

  /**
   * The repository name is always the login user plus "@" plus the project name. This branch is
   * reached only without -e, so -u cannot be set here. Every local entry is flagged with
   * setNotCommitted(true) before the single commit.
   */
  private void doUploadSnapshotForNewProject(String projectName, String repositoryPath, File projectDir) throws Exception{
    Assert.notNull(projectDir, "Cache directory");
    Assert.notNull(repositoryPath, "Repository path");
    LocalProjectManager lpm = LocalProjectManager.getInstance(um, fm, prm, src);
    LocalProject localProject = lpm.createProject(projectDir);
    localProject.initRepository(repositoryPath,um.getUser().getName() + '@' + projectName, null);
    for(LocalEntry entry : localProject.getLocalEntries()) {
        entry.setNotCommitted(true);
    }
    localProject.commit();
  }

  /**
   * Any existing target is removed recursively first, so with -e the old repository contents are
   * replaced wholesale. After that, the children of projectDir, not projectDir itself, are copied
   * under the new directory.
   */
  private void doUploadNewProject(String projectName, String repositoryPath, File projectDir) throws Exception{

    if(fm.exists(repositoryPath)) {
        fm.rm(repositoryPath, new RemoveOption(RemoveOption.RECURSIVE));
    }

    // create repository
    fm.mkdir(repositoryPath, false);

    // do upload
    doDirectoryUpload(repositoryPath, projectDir.listFiles());

  }

  /**
   * Copies depth first, creating each server directory before recursing into its contents. Server
   * paths are joined with a literal "/".
   */
  private void doDirectoryUpload(String path, File[] files)
          throws GeneralSecurityException, IOException, SQLException {

    for (File file : files) {

        if (".".equals(file.getName()) || "..".equals(file.getName())) {
            continue;
        }

        if (file.isDirectory()) {

            String serverPath = path + "/" + file.getName();

            fm.mkdir(serverPath, false);

            doDirectoryUpload(serverPath, file.listFiles());

        } else {

            doFileUpload(path, file);

        }

    }

  }

  /**
   * Creates the server file empty, then streams the local bytes into it.
   */
  private void doFileUpload(String path, File file) throws IOException, GeneralSecurityException, SQLException {

    int b;

    BufferedInputStream in = null;

    BufferedOutputStream out = null;

    try {
        // initialize stream
        in = new BufferedInputStream(new FileInputStream(file));
        String newFilePath = path + '/' + file.getName();
        fm.createNewFile(newFilePath);
        out = new BufferedOutputStream(fm.getOutputStream(newFilePath));

        // do upload
        while ( (b = in.read()) != -1) {
            // Bytes are copied one at a time, but both ends are buffered, so each read and write
            // does not reach the underlying stream.
            out.write(b);
        }

    } finally {
        // Each close is guarded on its own, so a failure closing one stream still lets the other
        // close, and close errors never replace an exception from the copy.
        try { if (out != null) {out.close();} } catch (IOException ignore) {}
        try { if (in  != null) {in.close();}  } catch (IOException ignore) {}
    }

  }

  /**
   * Runs after the files are uploaded. It downloads that repository, caches all entries and resets
   * the access list: the login user becomes owner, sharing is turned off, and every group and user
   * entry is removed. It then stores the list and renames the project to the login user plus "@"
   * plus the repository name.
   */
  private void beforeRepositoryCreated(String repositoryPath, String repositoryName) throws Exception {
      Assert.notNull(repositoryPath, "Repository path");

      // setup common project information
      String loginUserName = um.getUser().getName();

      LocalProjectManager lpm = LocalProjectManager.getInstance(um, fm, prm, src);

      // download repository
      LocalProject project = lpm.downloadProject(repositoryPath);

      // download all entry data
      project.cacheAllEntries();

      // reset ACL
      AccessControlList acl = project.getACL();

      // set ACL
      acl.setOwner(loginUserName);

      acl.setShared(false);

      // The loop walks a copy, because removeGroup may change the set that getGroupKeySet
      // returned.
      Set<String> groupKeySet = new HashSet<String> ( acl.getGroupKeySet() );

      for (String group : groupKeySet) {
          acl.removeGroup(group);
      }

      Set<String> userKeySet = new HashSet<String> ( acl.getUserKeySet() );

      for (String user : userKeySet) {
          acl.removeUser(user);
      }

      // store ACL
      project.storeACL();

      // A null or blank name falls back to the project's own repository name; execute always
      // passes null.
      if ( repositoryName == null || repositoryName.trim().equals("") ) {
          repositoryName = project.getRepositoryName();
      }

      // reset project name
      project.setProjectName(loginUserName + "@" + repositoryName);
  }


  /**
   * Commits the local snapshot into an existing repository. The project name is the last path
   * segment; a shared target keeps it as is, and any other target prefixes it with the login user,
   * even when -u chose another user's home.
   */
  private void commitTo(File cacheDir, String repositoryPath) throws Exception {
    Assert.notNull(cacheDir, "Cache directory");
    Assert.notNull(repositoryPath, "Repository path");
    LocalProjectManager lpm = LocalProjectManager.getInstance(um, fm, prm, src);
    LocalProject localProject = lpm.createProject(cacheDir);
    LocalProject projectToCommitTo = lpm.updateProject(repositoryPath);

    // For example, with "/" as the separator, ".../projects/demo" yields "demo".
    int index = repositoryPath.lastIndexOf(DataSpiderSystem.SEPARATOR);
    String projectName = repositoryPath.substring(index + 1);

    if ( projectToCommitTo.getACL().isShared() ) {
        localProject.setProjectName(projectName);
    } else {
        String loginUserName = um.getUser().getName();
        localProject.setProjectName(loginUserName + "@" + projectName);
    }

    localProject.commitTo(repositoryPath);

  }

}
