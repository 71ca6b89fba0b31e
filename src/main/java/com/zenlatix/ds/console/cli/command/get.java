/*
 * Implements a get command that copies a server file or directory tree to the local machine.
 * execute works out the local target from the optional local_path and the console's local
 * directory, then calls copyTo, which walks server directories through the FileManager and fetches
 * each file's bytes with the CommandManager's read command. Both proxies come from init, which
 * must run first. copyTo requires -r for every directory it reaches, and without -f any existing
 * local target aborts with InvalidArgumentsException.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandException;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.CommandResult;
import com.zenlatix.ds.common.console.InvalidArgumentsException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.CommandManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The get consoleCommand
 */
public class get extends AbstractCliConsoleCommand {

	private FileManager fm;
	private CommandManager cm;
	
	@Override
	public void init() throws Exception {
		fm = getContext().getProxy(FileManager.class);
		cm = getContext().getProxy(CommandManager.class);
	}

	@Override
	public String getShortDesc() {
		return Res.getString(Res.GET_MAN_SHORTDESC);
	}

	@Override
	public String getFormat() {
		return Res.getString(Res.GET_MAN_FORMAT);
	}

	@Override
	public String getDescription() {
		return Res.getString(Res.GET_MAN_DESCRIPTION, new String[] { LocalSystem.getProductionAbbreviation() });
	}
	
	@Override
	public String getExample() {
		return Res.getString(Res.GET_MAN_EXAMPLE);
	}

	@Override
	public String getRelation() {
		return Res.getString(Res.GET_MAN_RELATION);
	}

	@Override
	public String getAttention() {
		return Res.getString(Res.GET_MAN_ATTENTION);
	}

	@Override
	public List<CommandOption> getOptions() {
		List<CommandOption> list = super.getOptions();
		list.add(
			new CommandOption('f', "force", 
				0, 
				Res.getString(Res.GET_MAN_OPTION_1)));
		list.add(
			new CommandOption('r', "recursive", 
				0, 
				Res.getString(Res.GET_MAN_OPTION_2)));
		return list;
	}
	
	@Override
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		list.add(
			new CommandArgument("server_path", 
				CommandArgument.REQUIRED,
				Res.getString(Res.GET_MAN_ARGUMENT_1, new String [] {LocalSystem.getProductionAbbreviation()})
			));
		list.add(
			new CommandArgument("local_path", 
				CommandArgument.OPTIONAL,
				Res.getString(Res.GET_MAN_ARGUMENT_2)));
		return list;
	}
	
	@Override
	public Object execute(CommandParam param) throws Exception {
		// extract argument and options
		boolean recursive = param.getOptionByShortName('r').getBooleanValue();
		boolean force = param.getOptionByShortName('f').getBooleanValue();

		final String serverPath =
			param.getArguments().get(0).getStringArgument();
		String localPath =
			param.getArguments().get(1).getStringArgument();

		DSFile dssPath = fm.getFileFor(serverPath);
		// With no local path, the server item goes into the console's current local directory, so
		// "get /a/b.txt" writes b.txt there.
		if (localPath == null || localPath.equals("")) { //$NON-NLS-1$
			File local = getConsole().getLocalFile();
			Assert.notNull(local, "LocalPath"); //$NON-NLS-1$

			copyTo(dssPath, local, recursive, force);
		} else {
			// if localPath has no parent and is not '.', it is considered as a
			// file name under current local path.
			File specifiedLocalPath = new File(localPath);
			// A bare name such as out is resolved under the local directory unless it is absolute.
			// It is created if the server path is a directory, then receives that directory's
			// children rather than the directory itself, so "get -r /d out" fills out, not out/d.
			if (specifiedLocalPath.getParent() == null && !localPath.equals(".")) { //$NON-NLS-1$
				File local =  specifiedLocalPath.isAbsolute() ? specifiedLocalPath.getCanonicalFile() : new File(
								getConsole().getLocalFile(), localPath).getCanonicalFile();
				Assert.notNull(local, "LocalPath"); //$NON-NLS-1$

				if (fm.isDirectory(dssPath.getAbsolutePath())) {
					if (!local.exists()) {
						if (local.mkdir()) {
							// fine
						}
					}
				}

				DSFile[] childPaths = fm.listFiles(dssPath.getAbsolutePath());
				for (int i = 0; i < childPaths.length; i++) {
					String name = childPaths[i].getName();
					// Entries named . and .. are skipped so the copy never reaches the parent or
					// repeats the directory itself.
					if (name.equals(".") || name.equals("..")) {
						continue;
					}
					copyTo(childPaths[i], local, recursive, force);
				}
			} else {
				// normal case, localPath is a abspath or a relative local path.
				File local =
					specifiedLocalPath.isAbsolute() ? 
						specifiedLocalPath.getCanonicalFile() :
							new File(
								getConsole().getLocalFile(), localPath).getCanonicalFile();
				Assert.notNull(local, "LocalPath"); //$NON-NLS-1$

				String dssAbsPath = dssPath.getAbsolutePath();
				// Here localPath has a parent or is "."; for "." or a server file the item itself
				// is copied, and for a server directory, local is created if missing and receives
				// the directory's children, as in the bare-name case.
				if (localPath.equals(".") || !fm.isDirectory(dssAbsPath)) { //$NON-NLS-1$
					copyTo(dssPath, local, recursive, force);
				} else {
					if (!local.exists()) {
						if (local.mkdir()) {
							// discard
						}
					}

					DSFile[] childPaths = fm.listFiles(dssAbsPath);
					for (int i = 0; i < childPaths.length; i++) {
						String name = childPaths[i].getName();
						if (name.equals(".") || name.equals("..")) { //$NON-NLS-1$ //$NON-NLS-2$
							continue;
						}
						copyTo(childPaths[i], local, recursive, force);
					}
				}
			}
		}

		return null;
	}
	

	// copies a server file, or a directory tree when recursive, to the local path
	private void copyTo(final DSFile dssPath, File localPath,
			boolean recursive, boolean force) throws Exception {
			// A directory becomes a same-named child of localPath, created if missing; an existing
			// one without -f raises, and its entries are copied into it recursively.
			if (dssPath.isDirectory()) {
				if (!recursive) {
					throw new InvalidArgumentsException();
				}

				File localChildPath =
					new File(localPath, dssPath.getName()).getCanonicalFile();

				if ((!force) && localChildPath.exists()) {
					throw new InvalidArgumentsException();
				}

				if (!localChildPath.exists()) {
					if (localChildPath.mkdir()) {
						// discard
					}
				}

				DSFile[] dssPaths = fm.listFiles(dssPath.getAbsolutePath());

				for (int i = 0; i < dssPaths.length; i++) {
					if (dssPaths[i].getName().equals(".")) { //$NON-NLS-1$
						continue;
					}
					if (dssPaths[i].getName().equals("..")) { //$NON-NLS-1$
						continue;
					}
					copyTo(dssPaths[i], localChildPath, recursive, force);
				}
			} else {
				// An existing local directory receives the file under its server name; otherwise
				// localPath itself is the target, so "get /a.txt dir/copy.txt" writes
				// dir/copy.txt.
				if (localPath.isDirectory()) {
					localPath = new File(localPath, dssPath.getName())
							.getCanonicalFile();
				}

				if ((!force) && localPath.exists()) {
					throw new InvalidArgumentsException();
				}

				// The whole file is read into memory as one byte[]; a failure in the result
				// becomes a CommandException and nothing is written locally.
				CommandParam param = new CommandParam("read");
				param.addArgs(new CommandArgument("file"));

				param.getArguments().get(0)
						.setArgument(dssPath.getAbsolutePath());

				CommandResult result = cm.execute(param);
				if (result.getFailure() != null) {
					throw new CommandException(result.getFailure());
				}
				byte[] data = (byte[]) result.getResult();
				
				OutputStream out = null;
				try {
					// FileOutputStream replaces existing content, which is reached only with -f.
					out = new BufferedOutputStream(new FileOutputStream(localPath));
					out.write(data);
					out.flush();
				} finally {
					if (out != null) {
						out.close();
					}
				}
			}
	}
}
