/*
 * Uploads a local file or directory tree into the server file space. execute resolves the local
 * path against the console's current local directory, resolves the target against the server
 * working directory, and hands both to copyTo. copyTo recurses through directories and, for each
 * plain file, reads the whole file into memory and sends it as the attachment of a "write" command
 * run through the command manager. The r flag is needed for any directory and the f flag is needed
 * to overwrite an existing server entry. init must run before execute because both manager proxies
 * are fetched there.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandException;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.CommandResult;
import com.zenlatix.ds.common.console.InvalidArgumentsException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.CommandManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

public class put extends AbstractCliConsoleCommand {

    /**
     * Server-side file proxy, set in init and used for pwd, exists, mkdir and isDirectory.
     */
    private FileManager fm;
    /**
     * Command proxy, used only to run the "write" command that stores the file bytes.
     */
    private CommandManager cm;

    /**
     * {@inheritDoc}
     */
    public void init() throws Exception {
        this.fm = getContext().getProxy(FileManager.class);
        cm = getContext().getProxy(CommandManager.class);
    }

    /**
     * {@inheritDoc}
     */

    public String getShortDesc() {
        return Res.getString(Res.PUT_MAN_SHORTDESC, new String[]{LocalSystem.getProductionAbbreviation()});
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        return Res.getString(Res.PUT_MAN_DESCRIPTION, new String[]{LocalSystem.getProductionAbbreviation()});
    }

    /**
     * {@inheritDoc}
     */
    public String getFormat() {
        return Res.getString(Res.PUT_MAN_FORMAT);
    }

    /**
     * {@inheritDoc}
     */
    public String getExample() {
        return Res.getString(Res.PUT_MAN_EXAMPLE);
    }

    /**
     * {@inheritDoc}
     */
    public String getRelation() {
        return Res.getString(Res.PUT_MAN_RELATION);
    }

    /**
     * {@inheritDoc}
     */
    public String getAttention() {
        return Res.getString(Res.PUT_MAN_ATTENTION);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<CommandOption> getOptions() {
        List<CommandOption> list = super.getOptions();
        // execute looks these options up by the characters 'f' and 'r', so the characters here
        // must match those lookups.
        list.add(new CommandOption('f', "force", 0, Res.getString(Res.PUT_MAN_OPTION_1, new String[]{LocalSystem.getProductionAbbreviation()})));
        list.add(new CommandOption('r', "recursive", 0, Res.getString(Res.PUT_MAN_OPTION_2)));
        return list;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        // The order of these adds fixes the indexes execute reads: local_path is argument 0 and
        // server_path is argument 1.
        list.add(new CommandArgument("local_path", CommandArgument.REQUIRED, Res.getString(Res.PUT_MAN_ARGUMENT_1)));
        list.add(new CommandArgument("server_path", CommandArgument.OPTIONAL, Res.getString(Res.PUT_MAN_ARGUMENT_2, new String[]{LocalSystem.getProductionAbbreviation()})));
        return list;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zenlatix.ds.common.console.CommandParam
     * @see com.zenlatix.ds.common.io.DSFile
     * @see com.zenlatix.ds.common.kernel.modules.FileManager
     * @see java.io.File
     */
    public Object execute(CommandParam param) throws Exception {
        boolean recursive = param.getOptionByShortName('r').getBooleanValue();
        boolean force = param.getOptionByShortName('f').getBooleanValue();
        String localPath = param.getArguments().get(0).getStringArgument();
        String serverPath = param.getArguments().get(1).getStringArgument();

        // Null or empty means the console's local current directory. An absolute path is used as
        // given. A relative path is resolved against the console's local directory, e.g. local dir
        // /home/u/work and "../a.txt" give /home/u/a.txt once canonicalised.
        File local = null;
        if (localPath == null || localPath.equals("")) {
            local = getConsole().getLocalFile().getCanonicalFile();
        } else {
            File specifiedLocalPath = new File(localPath);
            if (specifiedLocalPath.isAbsolute()) {
                local = specifiedLocalPath.getCanonicalFile();
            } else {
                local = new File(getConsole().getLocalFile(), localPath).getCanonicalFile();
            }
        }

        // With no server path the target is the server working directory, and copyTo then appends
        // the local name because that target is an existing directory.
        if (serverPath == null) {
            String dssPath = fm.pwd().getAbsolutePath();
            Assert.notNull(dssPath, "ServerPath");
            copyTo(local, dssPath, recursive, force);
        } else {
            // An absolute server path is used unchanged as the target.
            if (FilePath.isAbsolutePath(serverPath)) {
                String dssPath = serverPath;
                Assert.notNull(dssPath, "ServerPath");
                copyTo(local, dssPath, recursive, force);
            } else {
                // A relative target is joined to the working directory, e.g. working dir "/root"
                // and "dst" give "/root" + SEPARATOR + "dst".
                String dssPath = fm.pwd().getAbsolutePath() + DataSpiderSystem.SEPARATOR + serverPath;
                Assert.notNull(dssPath, "ServerPath");
                // A single-level target name with a local directory: copy the directory's contents into it
            	if(!serverPath.equals(".") && serverPath.indexOf(DataSpiderSystem.SEPARATOR) < 0 && local.isDirectory()){
            		// The existence check and mkdir are given the relative name as typed, not the
            		// joined dssPath. With local directory "proj" and target "dst", the children
            		// of proj land directly in dst. "." and multi-level names take the else
            		// branch, where copyTo creates a subdirectory named after proj.
            		if(!fm.exists(serverPath)){
            			fm.mkdir(serverPath, false);
            		}

                    File[] childrenPaths = local.listFiles();
                    for (int i = 0; i < childrenPaths.length; i++) {
                        // Each child is copied into dssPath on its own, so a child directory here
                        // still needs the r flag and may need the f flag.
                        copyTo(childrenPaths[i], dssPath, recursive, force);
                    }
            	}else{
                    copyTo(local, dssPath, recursive, force);
            	}
            }
        }
        return null;
    }

    /**
     * For a directory, the r flag is required and the target becomes serverPath plus the directory
     * name. An existing target needs the f flag, a missing one is created, and each child is
     * copied into it. For a file, an existing server directory as serverPath gets the file name
     * appended. Otherwise serverPath is itself the destination name, and overwriting it needs the
     * f flag.
     */
    private void copyTo(File local, String serverPath, boolean recursive, boolean force) throws Exception {
        if (local.isDirectory()) {
            if (!recursive) {
                // 引数が足りません。recursiveオプションを指定してください。
                throw new InvalidArgumentsException();
            }

            String serverChildPath = serverPath + DataSpiderSystem.SEPARATOR + local.getName();
            if (!force && fm.exists(serverChildPath)) {
                // 引数が足りません。forceオプションを指定してください。
                throw new InvalidArgumentsException();
            }
            if (!fm.exists(serverChildPath)) {
                fm.mkdir(serverChildPath, false);
            }

            File[] childrenPaths = local.listFiles();
            for (int i = 0; i < childrenPaths.length; i++) {
                copyTo(childrenPaths[i], serverChildPath, recursive, force);
            }
        } else {

            // e.g. serverPath "/root/dst" that is an existing directory and local "a.txt" give
            // "/root/dst" + SEPARATOR + "a.txt".
            if (fm.exists(serverPath) && fm.isDirectory(serverPath)) {
                serverPath = serverPath + DataSpiderSystem.SEPARATOR + local.getName();
            }

            if (!force && fm.exists(serverPath)) {
                // 引数が足りません。forceオプションを指定してください。
                throw new InvalidArgumentsException();
            }

            // Copy
            InputStream in = null;
            // The whole file is held in memory because the write command takes its content as a
            // single byte-array attachment.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                in = new FileInputStream(local);
                byte[] buf = new byte[1024];
                int size = in.read(buf);
                // read returns -1 at end of stream, which ends the loop.
                while (size > 0) {
                    out.write(buf, 0, size);
                    size = in.read(buf);
                }
                out.flush();
            } finally {
                // Closing in finally releases the local file handle even when a read fails.
                if (in != null) {
                    in.close();
                }
            }

            // Write
            CommandParam param       = new CommandParam("write");
            // The write command takes one "file" argument holding the destination path. A failure
            // reported in the result is rethrown as a CommandException.
            param.addArgs(new CommandArgument("file"));
            param.getArguments().get(0).setArgument(serverPath);
            param.setAttachment(out.toByteArray());
            CommandResult result = cm.execute(param);
            if (result.getFailure() != null) {
                throw new CommandException(result.getFailure());
            }
        }
    }
}
