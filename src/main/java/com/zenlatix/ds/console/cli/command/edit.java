/*
 * Implements an edit command that fetches a server file with the CommandManager's read command,
 * writes it to a local temporary file, runs an external editor on it and waits, then sends it back
 * with the write command if the file's modification time advanced. init must run first, because it
 * fetches the proxy that both transfers use. A temporary file returned by downloadFile is removed
 * in a finally block.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandException;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.CommandResult;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.CommandManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The edit command
 */
public class edit extends AbstractCliConsoleCommand {

	/* System property naming the editor to launch. */
	private static final String EDITOR = "dataspider.console.cli.editor";

	/**
	 * Proxy obtained in init; null until then.
	 */
	private CommandManager cm;

	
	@Override
	public void init() throws Exception {
		cm = getContext().getProxy(CommandManager.class);
	}

	@Override
	public String getShortDesc() {
		return Res.getString(Res.EDIT_MAN_SHORTDESC);
	}

	@Override
	public String getFormat() {
		return Res.getString(Res.EDIT_MAN_FORMAT);
	}

	@Override
	public String getDescription() {
		return Res.getString(Res.EDIT_MAN_DESCRIPTION);
	}

	@Override
	public String getExample() {
		return Res.getString(Res.EDIT_MAN_EXAMPLE);
	}

	@Override
	public String getRelation() {
		return Res.getString(Res.EDIT_MAN_RELATION);
	}

	@Override
	public String getAttention() {
		return Res.getString(Res.EDIT_MAN_ATTENTION);
	}

	@Override
	public List<CommandOption> getOptions() {
		List<CommandOption> list = super.getOptions();
		list.add(
			new CommandOption('e', "editor",
				0,
				Res.getString(Res.EDIT_MAN_OPTION_1)));
		return list;
	}
	
	@Override
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		list.add(
			new CommandArgument("filename", 
				CommandArgument.REQUIRED,
				Res.getString(Res.EDIT_MAN_ARGUMENT_1)));
		return list;
	}

	
	@Override
	public Object execute(CommandParam param) throws Exception {
		// extract argument and options
		String editor = 
			(String) param.getOptionByShortName('e').getValue();
		String fileName =
			param.getArguments().get(0).getStringArgument();

		File tmpFile = null;
		try {
			tmpFile = downloadFile(fileName);
			// Timestamps taken before and after the editor run decide the upload: only a positive
			// difference, meaning the file was saved, sends it back, so an unchanged file is not
			// written to the server.
			long createdTime = tmpFile.lastModified();
			launchEditor(tmpFile, editor);
			long editedTime = tmpFile.lastModified();
			if ((editedTime - createdTime) > 0) {
				uploadFile(tmpFile, fileName);
			}
		} finally {
			// tmpFile is still null if downloadFile threw, and removeTemporallyFile accepts that.
			removeTemporallyFile(tmpFile);
		}

		return null;
	}
	

	/**
	 * Runs the read command with the server path as its file argument and expects a byte[] result;
	 * a failure in the result becomes a CommandException before any temp file is created.
	 */
	private File downloadFile(String fileName) throws Exception {
		CommandParam request = new CommandParam("read"); //$NON-NLS-1$
		request.addArgs(new CommandArgument("file")); //$NON-NLS-1$
		request.getArguments().get(0).setArgument(fileName);
		CommandResult result = cm.execute(request);
		if (result.getFailure() != null) {
			throw new CommandException(result.getFailure());
		}
		byte[] byteData = (byte[])result.getResult();
		
		File tmpFile = File.createTempFile("CLI_EDIT_", ".tmp", //$NON-NLS-1$ //$NON-NLS-2$
				new File(LocalSystem.getTmpDir()));
		
		OutputStream out = null;
		try {
			out = new BufferedOutputStream (new FileOutputStream(tmpFile));
			out.write(byteData);
			out.flush();
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return tmpFile;
	}

	private void launchEditor(File editFile, String editor) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(getEditor(editor),
				editFile.getAbsolutePath());
		pb.directory(editFile.getParentFile());
		// The editor gets the absolute path as its single argument and runs in the file's
		// directory; waitFor blocks until it exits, and an interrupt just ends the wait.
		Process process = pb.start();
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			// ignore
		}
	}

	/**
	 * Order of choice: the -e value, then the system property named by EDITOR, then notepad when
	 * os.name starts with windows; any other OS with neither set throws
	 * UnsupportedOperationException with the lowercased OS name.
	 */
	private String getEditor(String editor) {
		if (editor == null) {
			editor = System.getProperty(EDITOR);
			if (editor == null) {
				String osName = System.getProperty("os.name").toLowerCase(); //$NON-NLS-1$
				if (osName.startsWith("windows")) { //$NON-NLS-1$
					editor = "notepad"; //$NON-NLS-1$
				} else {
					throw new UnsupportedOperationException(osName);
				}
			}
		}

		return editor;
	}

	/**
	 * Sends the edited bytes as the attachment of a write command and compares the Integer result
	 * with the bytes sent; a 2048-byte file reported as 2000 written raises a CommandException
	 * naming both sizes.
	 */
	private void uploadFile(File uploadFile, String updateFileName)
			throws Exception {

		ByteBuffer buffer = null;
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(uploadFile));
			// Copies in 1024-byte chunks: a 3000-byte file takes reads of 1024, 1024 and 952
			// bytes, then -1.
			byte[] buf = new byte[1024];
			// Capacity is the size of the temp file, so the whole edited contents fit.
			buffer = ByteBuffer.allocate((int) uploadFile.length());
			int len = in.read(buf);
			while (len != -1) {
				buffer.put(buf, 0, len);
				len = in.read(buf);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}

		CommandParam request = new CommandParam("write"); //$NON-NLS-1$
		CommandArgument arg = new CommandArgument("file"); //$NON-NLS-1$
		arg.setArgument(updateFileName);
		request.addArgs(arg);
		// array() returns the whole backing array, which is sized to the temp file, so the
		// attachment holds exactly the file's bytes.
		request.setAttachment(buffer.array());
		CommandResult result = cm.execute(request);
		if (result.getFailure() != null) {
			throw new CommandException(result.getFailure());
		}

		int writeSize = ((Integer) result.getResult()).intValue();
		int bufferSize = buffer.array().length;
		if (bufferSize != writeSize) {
			throw new CommandException("Temporally size is " + bufferSize + //$NON-NLS-1$
					" write size is " + writeSize); //$NON-NLS-1$
		}
	}

	private void removeTemporallyFile(File tmpFile) throws IOException {
		// Checks for null and existence first, so it can run in the finally block whether or not
		// the download succeeded.
		if (tmpFile != null && tmpFile.exists()) {
			tmpFile.delete();
		}
	}
}
