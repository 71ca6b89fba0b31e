/*
 * Runs an external document generator as a child process for the relay-server document commands,
 * whose subclasses choose the repository, the target directory and an optional script.
 * generateDocument calls doGenerateDocument, which reads the command path from a system property,
 * starts a session for the shell, and builds two positional argument arrays from the server host,
 * the web container port and the shell's current user credentials. The second array masks the
 * password. setupGenerateDocumentTrigger runs the command and waits for it, and on a non-zero exit
 * it throws CommandExecutionException, which generateDocument turns into an error Result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.LogOutputStream;
import com.zenlatix.ds.common.fw.util.ProcessMonitor;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.Concurrentable;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GenerateDocumentHandler implements Concurrentable {
	
	private final static String KEY_DOCUMENT_COMMAND=
			"dataspider.documentgenerator.command";

	/**
	 * Returns a Result carrying targetDirectory only after the generator exits with 0. A non-zero
	 * exit becomes an error Result holding the captured output, while other failures, such as a
	 * missing command property, propagate to the caller.
	 */
	protected Result generateDocument(
			CommandContext context,
			String repositoryPath,	
			String targetDirectory,
			String scriptId,
			boolean pspDataFlowVisible,
			boolean toExpandNodesWithoutMappingLink) throws Exception {

		Result result;
		try {
			doGenerateDocument(context, repositoryPath, targetDirectory, scriptId, pspDataFlowVisible, toExpandNodesWithoutMappingLink);
			result = new Result();
			result.addParam("targetDirectory", targetDirectory);

		} catch (CommandExecutionException e) {
			result = Result.createError(e, e.getStackTraceMessage());
		}
		return result;
	}

	/**
	 * Yields "" instead of null when the command or the named parameter is absent.
	 */
	protected String getText(Command command, String key) {
		if (command == null || command.getParam(key) == null)
			return "";
		else
			return command.getParam(key).getText();
	}

	/**
	 * @param fileManager
	 * @param parent
	 * @return unique path
	 * @throws GeneralSecurityException
	 * @throws IOException
	 * @throws SQLException
	 */
	protected static String createUniquePath(FileManager fileManager, String parent) 
	throws GeneralSecurityException, IOException, SQLException {
 
		String targetDirectory = parent;
		// Each pass appends a yyyyMMddHHmmssSSS timestamp, a hyphen and a fresh GID directly to
		// parent, so parent must end with a separator. The loop repeats until FileManager reports
		// nothing at that path, and the path is returned without being created.
		do {
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String timestamp = dateFormat.format(new Date());
			String gid = GID.nextID();
			targetDirectory = parent + timestamp + "-" + gid;
		} while (fileManager.exists(targetDirectory));
		return targetDirectory;
	}

	private void doGenerateDocument(
			CommandContext context,
			String repositoryPath, 
			String targetDirectory,
			String scriptId,
			boolean pspDataFlowVisible,
			boolean toExpandNodesWithoutMappingLink) throws Exception {

		String docgenCommand = System.getProperty(KEY_DOCUMENT_COMMAND);
		// Without this property there is nothing to run, so the request fails before any session
		// is started.
		if (docgenCommand == null) {
			throw new IllegalStateException("\"" + KEY_DOCUMENT_COMMAND + 
					"\"is not set in the system properties.");
		}
		
		String serverHost = LocalSystem.getServerHost();
		WebContainer webContainer = 
			context.getDataSpiderShell().getProxy(WebContainer.class);
		int serverPort = webContainer.getPort();

		DataSpiderShell shell = context.getDataSpiderShell();
		
		DataSpiderSessionManager dsSessionManager = 
			shell.getProxy(DataSpiderSessionManager.class);
		dsSessionManager.start(shell.getSessionID());
		
		String currentUserId = (String)shell.getAttribute("currentUserId");
		String currentUserPwd = (String)shell.getAttribute("currentUserPassword");
		String[] commandArgs = 
			buildArgs(
					serverHost, serverPort, 
					currentUserId, currentUserPwd, 
					repositoryPath, 
					targetDirectory,
					scriptId,
					pspDataFlowVisible,
					toExpandNodesWithoutMappingLink);
		// Identical to commandArgs except for the asterisks in place of the password; it is used
		// only to log a failed run.
		String[] maskedCommandArgs = 
			buildArgs(
					serverHost, serverPort, 
					currentUserId, "********", 
					repositoryPath, 
					targetDirectory,
					scriptId,
					pspDataFlowVisible,
					toExpandNodesWithoutMappingLink);
		
		setupGenerateDocumentTrigger(
				docgenCommand, commandArgs, maskedCommandArgs);

	}
	
	private String[] buildArgs(
			String serverHost, 
			int serverPort,
			String currentUserId,
			String currentUserPwd,
			String repositoryPath,
			String targetDirectory,
			String scriptId,
			boolean pspDataFlowVisible,
			boolean toExpandNodesWithoutMappingLink) {

		// Arguments are positional: host, port, user ID, password, the two flags, then --project
		// and --target. --script follows only when scriptId is non-empty, so a project request
		// carries eight arguments and a script request nine.
		List<String> argList = new ArrayList<String>();
		argList.add(serverHost);
		argList.add(Integer.toString(serverPort));
		argList.add(ensureQuoteOption(currentUserId));
		argList.add(ensureQuoteOption(currentUserPwd));
		argList.add(Boolean.toString(pspDataFlowVisible));
		argList.add(Boolean.toString(toExpandNodesWithoutMappingLink));
		
		String projectOption = "--project=" + repositoryPath;
		argList.add(ensureQuoteOption(projectOption));
		String targetOption = "--target=" + targetDirectory;
		argList.add(ensureQuoteOption(targetOption));
		
		if (scriptId != null && scriptId.length() > 0) {
			String scriptOption = "--script=" + scriptId;
			argList.add(ensureQuoteOption(scriptOption));
		}

		return argList.toArray(new String[argList.size()]);
	}

	private static String ensureQuoteOption(String option) {
		// Windows always quotes. Other systems quote only when a space appears after the first
		// character, so on Unix "--project=/a b" becomes "\"--project=/a b\"" while
		// "--project=/ab" passes unchanged.
		return quoteRequired(option) ? quote(option) : option;
	}

	private static String quote(String option) {
		// Windows doubles each quote. Other systems backslash-escape backslash, quote, dollar and
		// backtick, handling backslashes first so the escapes added afterwards are not doubled;
		// a"b becomes "a""b" on Windows and "a\"b" elsewhere.
		String escaped = LocalSystem.isWindows()
				? option.replace("\"", "\"\"")
				: option.replace("\\", "\\\\").replace("\"", "\\\"")
						.replace("$", "\\$").replace("`", "\\`");
		return "\"" + escaped + "\"";
	}
	
	private static boolean quoteRequired(String option) {
		if (LocalSystem.isWindows())
			return true;
		return option.indexOf(" ") > 0; 
	}

	private String[] createEnvp() {
		if (LocalSystem.isWindows())
			return null; // environment variables inherited
		// On other systems the current environment is copied and DISPLAY=:0.0 is appended. If
		// DISPLAY is already set, null is returned so Runtime.exec inherits the environment as it
		// is.
		Map<String, String> curEnv = System.getenv();
		List<String> envpList = new ArrayList<String>();
		for (String key : curEnv.keySet()) {
			if (key.equals("DISPLAY")) {
				return null; // DISPLAY already exists.
			}
			envpList.add(key + "=" + curEnv.get(key));
		}
		envpList.add("DISPLAY=:0.0");
		return envpList.toArray(new String[envpList.size()]);
	}
	
	private void setupGenerateDocumentTrigger(
			String docgenCommand,
			String[] commandArgs,
			String[] maskedCommandArgs) throws Exception {

		if (docgenCommand != null && !docgenCommand.equals("")) {
			List<String> cmdList = new ArrayList<String>();
			
			String cmdForLog = docgenCommand;

			// Scripts ending in .sh run through sh unless the command already begins with "sh ",
			// and cmdForLog mirrors that prefix for the failure log.
			if (docgenCommand.endsWith(".sh") && !docgenCommand.startsWith("sh ")) {
				cmdList.add("sh");
				cmdForLog = "sh " + docgenCommand;
			}
 
			cmdList.add(docgenCommand);
			for (String arg : commandArgs) {
				cmdList.add(arg);
			}
			String[] envp = createEnvp();
			Runtime runtime = Runtime.getRuntime();
			Process process = runtime.exec(cmdList.toArray(new String[cmdList.size()]), envp);
			// The stream is handed to ProcessMonitor together with an info-level logger, and its
			// contents are read after waitFor as the error text for a non-zero exit.
			OutputStream os = new ByteArrayOutputStream();
			new ProcessMonitor(process, new LogOutputStream() {
				protected void log(String msg) {
					Res.log().info(msg);
				}
			}, os).start();
			// waitFor blocks the handling thread until the generator exits.
			int exitValue = process.waitFor();
			if (exitValue != 0) {
				String stacktrace = os.toString();
				for (String arg : maskedCommandArgs) {
					cmdForLog += " " + arg;
				}
				Res.log().error("DOCGEN|COMMAND=" + cmdForLog);
				Res.log().error("DOCGEN|EXIT_VALUE=" + exitValue);
				Res.log().error(stacktrace);
				throw new CommandExecutionException(stacktrace);
			}
		} else {
			throw new IllegalStateException("Command is not available");
		}
	}

	/**
	 * Carries the generator's captured output instead of an exception message, so generateDocument
	 * can put it into the error Result.
	 */
	private static class CommandExecutionException extends Exception {
		private final String stackTrace;

		public CommandExecutionException(String stacktrace) {
			this.stackTrace = stacktrace;
		}

		public String getStackTraceMessage() {
			return stackTrace;
		}
	}
}
