/*
 * Builds a ListCreatorForm by running the lcform program from the resource's module directory on a
 * form file, which writes a temporary .lcf file. generate runs launchExe, which starts the
 * process, passes its output to the context log and checks the exit code. It then runs
 * parseFormFile, which reads the temporary file through ListCreatorFormFileParser and
 * ListCreatorFormFileHandler, and finally deletes that file. A nonzero exit code throws
 * GetFormInfoExecutionException before any parsing happens.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.kernel.modules.LaunchManager;
import com.zenlatix.ds.common.launch.LaunchProcess;
import com.zenlatix.ds.dp.share.adapter.listcreator.resource.ListCreatorResource;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class ListCreatorFormGenerator {

	private final OperationContext context;

	private File moduleDir;

	ListCreatorFormGenerator(OperationContext context, ListCreatorResource resource) throws Exception {
		this.context = context;
		this.moduleDir = resource.getModuleDir();
	}

	ListCreatorForm generate(String formDirectoryPath, String formName) throws Exception {
		String tmpFormFilePath = null;
		ListCreatorForm form = null;
		try {
			// If launchExe throws, tmpFormFilePath stays null and no deletion is tried; if parsing
			// throws, the finally block still removes the file.
			tmpFormFilePath = launchExe(formDirectoryPath,formName);
			form = parseFormFile(tmpFormFilePath);
		} finally {
			if (tmpFormFilePath != null ) {
				deleteFormFile(tmpFormFilePath);
			}
		}
		return form;
	}

	private String launchExe(String formDirectoryPath, String formName) throws Exception {
		LaunchManager launchManager = context.getProxy(LaunchManager.class);
		Command command = new Command(moduleDir, formDirectoryPath, formName);
		// The arguments are the program path, the form path and the temporary output path built by
		// Command.
		LaunchProcess process = launchManager.exec(command.getCommand(), null,
				LogLevel.DEBUG.toString(), LogLevel.ERROR.toString());
		process.waitFor(5000);

		// Queued log lines are drained first, with stdout lines sent to debug and all others to
		// error. When no log is waiting and the process is still active, the loop sleeps and
		// checks again; it ends once no logs remain and the process is inactive.
		for(;;) {
			if(process.hasMoreLogs()) {
				LaunchProcess.Log log = process.nextLog();

				if(log.isStdout()) {
					context.log().debug(log.getMessage());
				}
				else {
					context.log().error(log.getMessage());
				}
				continue;
			}
			else if(process.isActive() && checkInterrupted()) {
				continue;
			}

			break;
		}

		int resultCode = process.getExitValue();

		// A nonzero result stops here, so no temporary path is returned and generate has nothing
		// to parse or delete.
		if (resultCode != 0) {
			throw new GetFormInfoExecutionException(resultCode);
		}
		return command.getTmpFormFilePath();
	}

	private ListCreatorForm parseFormFile(String tmpFormFilePath) throws Exception {

		ListCreatorForm form = null;
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(tmpFormFilePath));
			ListCreatorFormFileParser parser = new ListCreatorFormFileParser();
			ListCreatorFormFileHandler handler = new ListCreatorFormFileHandler();
			parser.parse(in, handler);
			form = handler.getFormat();
		} finally {
			if (in != null) {
				in.close();
			}
		}

		return form;
	}

	private void deleteFormFile(String tmpFormFilePath) throws Exception {
		File tmpFormFile = new File(tmpFormFilePath);
		if(tmpFormFile.exists()) {
			try {
			  tmpFormFile.delete();
			} catch(Exception e){
				// The warning holds the message text and the file path, and the exception is not
				// rethrown, so generate still returns its form.
				context.log().warn(
						Messages.getString("ListCreatorFormGenerator.log.fail.tmpFormInfoFile") + tmpFormFilePath, e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Returns true after a 500 ms sleep so the caller keeps looping; if the interrupt flag is
	 * already set, the wait ends with InterruptedException.
	 */
	private boolean checkInterrupted() throws InterruptedException {
		if(Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		}
		Thread.sleep(500);
		return true;
	}

	/**
	 * Resolves canonical paths once, so the program is given the same temporary path that generate
	 * later parses and deletes.
	 */
	private static class Command {
		private static final String LCFORM_EXE = "lcform"; //$NON-NLS-1$
		private static final String TMP_FORMFILE_EXTENSION = ".lcf"; //$NON-NLS-1$

		private final String command;
		private final String formPath;
		private final String tmpFormFilePath;

		private Command(File moduleDir, String formDir, String formName) throws IOException {

			File exePath = new File(moduleDir, LCFORM_EXE);
			command = exePath.getCanonicalPath();

			File formFile = new File(formDir, formName);
			formPath = formFile.getCanonicalPath();

			StringBuilder builder = new StringBuilder();
			// The temporary name is the next GID.nextID() value plus ".lcf", placed in
			// LocalSystem.getTmpDir(); an id of 123 would give 123.lcf.
			builder.append(GID.nextID()).append(TMP_FORMFILE_EXTENSION);
			File tmpFormFile = new File(LocalSystem.getTmpDir(), builder.toString());
			tmpFormFilePath = tmpFormFile.getCanonicalPath();
		}

		private String[] getCommand() {
			return new String[] { command, formPath, tmpFormFilePath };
		}

		private String getTmpFormFilePath() {
			return tmpFormFilePath;
		}
	}

}
