/*
 * Implements a console command that copies a project repository from the server's file store into
 * a local directory. execute checks option conflicts and permissions, prepares the local
 * destination and builds the repository path from the shared or user tree, then takes one of two
 * routes. With -a it walks the repository tree through the FileManager and writes each file into a
 * new folder named after the project. Otherwise a LocalProjectManager downloads one version into
 * its cache directory, which is then moved into place. init must run first to fetch the four
 * proxies these steps use.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryInfo;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class prodl extends AbstractConsoleCommand {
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
        return Messages.getString("prodl.man.description");
    }

    public String getAttention() {
        return Messages.getString("prodl.man.attention");
    }

    public String getExample() {
        return Messages.getString("prodl.man.example");
    }

    public String getFormat() {
        return Messages.getString("prodl.man.format");
    }

    public String getRelation() {
        return Messages.getString("prodl.man.relation");
    }

    public String getShortDesc() {
        return Messages.getString("prodl.man.shortdesc");
    }

    /**
     * Adds five options. -s, -a and -r are flags read with getBooleanValue, while -u and -v each
     * take one value read with getValue.
     */
    public List<CommandOption> getOptions() {
        List<CommandOption> list = super.getOptions();
        list.add(new CommandOption('s', "shared", 0, Messages.getString("prodl.man.option.1")));
        list.add(new CommandOption('u', "user", 1, Messages
                .getString("prodl.man.option.2")));
        list.add(new CommandOption('a', "all", 0, Messages.getString("prodl.man.option.3")));
        list.add(new CommandOption('v', "version", 1, Messages
                .getString("prodl.man.option.4")));
        list.add(new CommandOption('r', "recursive", 0, Messages.getString("prodl.man.option.5")));
        return list;
    }

    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        // Both arguments are required. execute reads the project name at index 0 and the
        // destination directory at index 1.
        list.add(new CommandArgument("project_name", CommandArgument.REQUIRED, Messages.getString("prodl.man.argument.1")));
        list.add(new CommandArgument("dest_dir", CommandArgument.REQUIRED, Messages.getString("prodl.man.argument.2")));
        return list;
    }

    public Object execute(CommandParam param) throws Exception {
        DSUser user = um.getUser();

        // recursive
        boolean recursive = param.getOptionByShortName('r').getBooleanValue();

        // 1. shared and user option
        boolean shared = param.getOptionByShortName('s').getBooleanValue();
        Object userValue = param.getOptionByShortName('u').getValue();
        // Shared and a named user are mutually exclusive targets, and only root may name another
        // user's home.
        if (shared && (userValue != null)) {
            throw new IllegalArgumentException(Messages.getString("prodl.msg.1"));
        }
        if (userValue != null && !user.isRoot()) {
            throw new IllegalArgumentException(Messages.getString("prodl.msg.2"));
        }
        String userName = (userValue != null) ? userValue.toString() : user.getName();
        // 2. version and all option
        boolean allVersion = param.getOptionByShortName('a').getBooleanValue();
        Object versionValue = param.getOptionByShortName('v').getValue();
        String versionString = (versionValue == null) ? null : versionValue.toString();
        // -a copies the whole repository tree, so pinning one version with -v at the same time is
        // rejected.
        if (allVersion && versionString != null) {
            throw new IllegalArgumentException(Messages.getString("prodl.msg.3"));
        }
        // -1 means no version was given, and it later selects the one-argument downloadProject. An
        // explicit value must parse as an integer of 0 or more: -v 3 gives 3, -v -2 is rejected,
        // and -v x throws NumberFormatException.
        int version = -1;
        if (versionString != null) {
            version = Integer.parseInt(versionString);
            if (version < 0) {
                throw new IllegalArgumentException(Messages.getString("prodl.msg.9"));
            }
        }
        // 3. project name
        String projectName = param.getArguments().get(0).getStringArgument();
        // The name is used both as a repository path segment and as a local folder name, so a name
        // containing the separator is refused.
        if (projectName.contains(FilePath.SEPARATOR)) {
            throw new IllegalArgumentException(Messages.getString("prodl.msg.11", FilePath.SEPARATOR));
        }
        // 4. dest dir
        String destFileDir = param.getArguments().get(1).getStringArgument();
        File destDir = new File(destFileDir);
        // With -r the destination and any missing parents are created. The result of mkdirs is not
        // checked, so a failure shows up at the write check below, since canWrite is false for a
        // directory that does not exist.
        if (recursive) {
            destDir.mkdirs();
        }
        if (!recursive && !destDir.exists()) {
            throw new IllegalArgumentException(Messages.getString("prodl.msg.4"));
        }
        if (!destDir.canWrite()) {
            throw new IllegalArgumentException(Messages.getString("prodl.msg.5"));
        }
        // An existing folder with the project's name is never overwritten; the command stops
        // before any repository lookup.
        if (new File(destDir, projectName).exists()) {
            throw new IllegalArgumentException(Messages.getString("prodl.msg.6"));
        }
        // 5. project repository check
        StringBuilder builder = new StringBuilder();
        if (shared) {
            builder.append("/share");
        } else {
            builder.append("/home");
            builder.append(DataSpiderSystem.SEPARATOR + userName);
        }
        builder.append(DataSpiderSystem.SEPARATOR + "projects");
        builder.append(DataSpiderSystem.SEPARATOR + projectName);
        String repositoryPath = builder.toString();
        if (!fm.exists(repositoryPath)) {
            throw new FileNotFoundException(repositoryPath);
        }
        ProjectRepositoryInfo prInfo = prm.getInfo(repositoryPath);
        if (!prInfo.isReadable()) {
            throw new IllegalStateException(Messages.getString("prodl.msg.7"));
        }
        // download
        if (allVersion) {
            // Copying the whole tree of a shared repository needs more than read access: the
            // caller must be root or the repository's owner.
            if (shared && !user.isRoot() && !prInfo.getOwner().equals(user.getName())) {
                throw new IllegalStateException(Messages.getString("prodl.msg.8"));
            }
            doAllVersionDownload(projectName, repositoryPath, destDir);
        } else {
            // Download specified version
            doSpecifiedVersionDownload(projectName, repositoryPath, destDir, version);
        }
        // successfully end
        return null;
    }

    /**
     * Creates destDir/projectName and mirrors the repository contents into it. execute has already
     * confirmed that this folder did not exist.
     */
    private void doAllVersionDownload(String projectName, String repositoryPath, File destDir)
            throws GeneralSecurityException, IOException, SQLException {
        // create project dir
        File baseDir = new File(destDir, projectName);
        baseDir.mkdir();
        // recursive download
        doDirectoryDownload(baseDir, fm.listFiles(repositoryPath));
    }

    /**
     * Copies depth-first. Each directory entry becomes a local folder that is created before its
     * own listing is copied, and each file is streamed into baseDir under the same name. Entries
     * named . and .. are skipped so a listing that contains them does not recurse into itself or
     * its parent.
     */
    private void doDirectoryDownload(File baseDir, DSFile[] listFiles) throws GeneralSecurityException, IOException,
            SQLException {
        for (DSFile file : listFiles) {
            // ignore . and .. entries
            if ((".".equals(file.getName())) || ("..".equals(file.getName()))) {
                continue;
            }
            if (file.isDirectory()) {
                File dir = new File(baseDir, file.getName());
                dir.mkdir();
                doDirectoryDownload(dir, fm.listFiles(file.getAbsolutePath()));
            } else {
                doFileDownload(baseDir, file.getName(), fm.getInputStream(file.getAbsolutePath()));
            }
        }
    }

    private void doFileDownload(File baseDir, String name, InputStream in) throws IOException {
        // The output file is opened before reading starts. Both streams are closed in the finally
        // block with close errors swallowed, so an exception from the copy is not masked. The
        // input stream from the FileManager is closed here, not by the caller.
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new File(baseDir, name)));
        try {
            byte[] buf = new byte[1024];
            // Copies in chunks of up to 1024 bytes until read returns a count of zero or less. For
            // example, a 2500-byte file could be written as 1024, 1024 and 452 bytes.
            for (int size = in.read(buf); size > 0; size = in.read(buf)) {
                out.write(buf, 0, size);
            }
            out.flush();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Downloads one version into the LocalProject cache, populates it with cacheAllEntries, then
     * moves the cache directory to destDir/projectName.
     */
    private void doSpecifiedVersionDownload(String projectName, String repositoryPath, File destDir, int version)
            throws Exception {
        LocalProject lp = null;
        try {
            LocalProjectManager lpm = LocalProjectManager.getInstance(um, fm, prm, src);
            String projectVersion = lpm.getProjectInfo(repositoryPath).getVersion();
            // The requested version may not exceed the project's current version, which is parsed
            // from its string form. With current version 5, -v 7 fails and -v 5 proceeds.
            if (version > Integer.parseInt(projectVersion)) {
                throw new IllegalStateException(Messages.getString("prodl.msg.10"));
            }
            if (version < 0) {
                lp = lpm.downloadProject(repositoryPath);
            } else {
                lp = lpm.downloadProject(repositoryPath, String.valueOf(version));
            }
            lp.cacheAllEntries();
            File projectDir = new File(destDir, projectName);
            // FileUtils.moveDirectory throws if the target exists, a case execute has already
            // excluded.
            FileUtils.moveDirectory(lp.getCacheDir(), projectDir);
        } finally {
            if (lp != null) {
                // Runs whether or not the move succeeded. File.delete removes the directory only
                // if it is empty, and its result is not checked.
                lp.getCacheDir().delete();
            }
        }
    }
}
