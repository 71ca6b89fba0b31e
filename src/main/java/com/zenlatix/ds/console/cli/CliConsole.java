package com.zenlatix.ds.console.cli;

import com.zenlatix.ds.common.console.ArgumentIsRequiredException;
import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandException;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.InvalidArgumentsException;
import com.zenlatix.ds.common.console.InvalidOptionException;
import com.zenlatix.ds.common.console.NoSuchCommandException;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.console.Console;
import com.zenlatix.ds.console.ConsoleCommand;
import com.zenlatix.ds.console.ConsoleCommandContext;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.LinkedList;

/**
 * The command-line console: reads command lines, runs them through the console commands and
 * prints their results. It keeps a local working directory for the commands that work on local
 * files (lcd, lls, get, put, ...).
 * <p>
 * Start: {@code CliConsole [-host=HOST] [-port=PORT] [-user=USER]}. Without a user the console
 * opens a server session, which the server grants only to a console on its own host; with a
 * user it asks for the password and logs in.
 */
public class CliConsole extends Console {

	private static final String HELP_OPTION = "-h"; //$NON-NLS-1$

	private static final String LONG_HELP_OPTION = "--help"; //$NON-NLS-1$

	private final ConsoleCommandContext context;

	private final CliConsoleCommandManager manager;

	private final BufferedReader in;

	private final PrintStream out;

	/** the terminal, for reading passwords without echo; null when input is not a terminal */
	private java.io.Console terminal;

	private String serverName;

	private String prompt = "> "; //$NON-NLS-1$

	private File localFile;

	/**
	 * A console on the standard streams.
	 *
	 * @param context the link to the server
	 * @param output whether results are printed to the standard output (else they are dropped)
	 * @param input whether input is read from the standard input (else there is none: a question
	 *            ends with EOFException)
	 */
	public CliConsole(ConsoleCommandContext context, boolean output, boolean input) throws CommandException {
		// Without input, the empty reader makes the first read report end of input. Without
		// output, the null stream swallows everything.
		this(context, new BufferedReader(input ? new InputStreamReader(System.in) : new StringReader("")), //$NON-NLS-1$
				output ? System.out : new PrintStream(OutputStream.nullOutputStream()));
	}

	/**
	 * @param context the link to the server
	 * @param in where command lines and answers are read from
	 * @param out where results and messages are printed
	 */
	public CliConsole(ConsoleCommandContext context, BufferedReader in, PrintStream out) throws CommandException {
		this.context = context;
		this.in = in;
		this.out = out;
		// The directory starts as the process's working directory, made absolute so relative paths
		// resolve against a fixed directory.
		this.localFile = new File(System.getProperty("user.dir")).getAbsoluteFile(); //$NON-NLS-1$
		this.manager = new CliConsoleCommandManager(this, context);
	}

	/**
	 * Runs one command line: "name [options] [arguments]". "name -h" shows the command's manual.
	 *
	 * @return the command's result, or null for an empty line
	 */
	@Override
	public Object execute(String commandLine) throws Exception {
		LinkedList<String> tokens = InputParser.parse(commandLine);
		// A line of nothing or only whitespace parses to no tokens and runs nothing.
		if (tokens == null || tokens.isEmpty()) {
			return null;
		}
		String name = tokens.removeFirst();
		ConsoleCommand command = manager.getCommand(name);

		CommandParam param = new CommandParam(name);
		// The command's option and argument definitions are attached first, so the help check and
		// the parser know which names it takes.
		for (CommandOption option : command.getOptions()) {
			param.addOption(option);
		}
		for (CommandArgument argument : command.getArguments()) {
			param.addArgs(argument);
		}

		// Help is checked before parsing, so "-h" works even when required arguments are missing.
		// It runs through man so the output matches typing "man name".
		if (!tokens.isEmpty() && isHelpRequest(tokens.getFirst(), param)) {
			return execute("man " + name); //$NON-NLS-1$
		}

		try {
			InputParser.setupRequest(param, tokens);
		} catch (InvalidOptionException e) {
			// Parse failures become the console's own texts. An option missing its value is told
			// apart from a missing argument by the option prefix in the message.
			throw new ConsoleMessageException(Res.getString(Res.CONSOLE_ERR_OPT_INVALID, e.getMessage()), e);
		} catch (ArgumentIsRequiredException e) {
			String missing = e.getMessage();
			if (missing != null && missing.startsWith(InputParser.OPTION_PREFIX)) {
				throw new ConsoleMessageException(Res.getString(Res.CONSOLE_ERR_OPT_ARG_REQUIRE, missing), e);
			}
			throw new ConsoleMessageException(Res.getString(Res.CONSOLE_ERR_ARGS_SHORT), e);
		} catch (InvalidArgumentsException e) {
			throw new ConsoleMessageException(Res.getString(Res.CONSOLE_ERR_ARGS_INVALID, e.getMessage()), e);
		}

		// The admin check comes after parsing, so syntax errors are reported before the permission
		// error, and the server is asked on every run.
		if (command.isAdminCommand() && !isRoot()) {
			throw new ConsoleMessageException(Res.getString(Res.CONSOLE_ERR_AUTH, name), null);
		}

		return command.execute(param);
	}

	/**
	 * "-h" or "--help" asks for the manual unless the command has an option of that name.
	 */
	private static boolean isHelpRequest(String token, CommandParam param) {
		if (HELP_OPTION.equals(token)) {
			// A command that defines its own -h option keeps it; only otherwise does -h mean help.
			return param.getOptionByShortName('h') == null;
		}
		if (LONG_HELP_OPTION.equals(token)) {
			return param.getOptionByLongName("help") == null; //$NON-NLS-1$
		}
		return false;
	}

	private boolean isRoot() throws Exception {
		UserManager um = context.getProxy(UserManager.class);
		return um.getUser().isRoot();
	}

	/**
	 * Reads and runs command lines until the input ends (or the exit command ends the program),
	 * printing each result, or the console's message for a failure.
	 */
	public void run() throws IOException {
		println(Res.getString(Res.CONSOLE_START_MSG));
		while (true) {
			out.print(prompt);
			out.flush();
			String line = in.readLine();
			if (line == null) {
				// Null means end of input: a newline is printed so the shell prompt starts on its
				// own line, and the loop stops.
				println();
				return;
			}
			if (line.trim().length() == 0) {
				continue;
			}
			try {
				OutputRenderer.print(execute(line), this);
			} catch (Throwable t) {
				// Every Throwable, errors included, is reported and the loop continues, so one
				// failing command does not end the console.
				println(getErrorMessage(line, t));
			}
		}
	}

	/**
	 * Returns the message the console prints for a command line that failed.
	 */
	String getErrorMessage(String line, Throwable t) {
		// a command that wraps the real failure (help) or a remote call's wrapper
		while (t.getCause() != null && t.getCause() != t && !(t instanceof ConsoleMessageException)
				&& !(t instanceof NoSuchCommandException)
				&& (t instanceof CommandException || t instanceof java.lang.reflect.InvocationTargetException
						|| t instanceof java.lang.reflect.UndeclaredThrowableException)) {
			t = t.getCause();
		}
		// The debug log gets the unwrapped failure with its stack trace; the user sees only the
		// one-line message returned below.
		Res.console().debug("Could not execute: " + line, t); //$NON-NLS-1$
		if (t instanceof ConsoleMessageException) {
			return t.getMessage();
		}
		if (t instanceof NoSuchCommandException) {
			return Res.getString(Res.CONSOLE_ERR_CMD_NOTFOUND, t.getMessage());
		}
		if (t instanceof Error) {
			// An Error gets a fixed text plus its toString, since its message alone may be empty.
			return Res.getString(Res.CONSOLE_ERR_FATAL) + " " + t; //$NON-NLS-1$
		}
		String message = t.getMessage();
		// a command's own check of its options and arguments gets the console's messages
		if (t instanceof InvalidOptionException) {
			return Res.getString(Res.CONSOLE_ERR_OPT_INVALID, message);
		}
		if (t instanceof InvalidArgumentsException) {
			// An empty message falls back to the line as typed.
			return (message == null || message.length() == 0) ? Res.getString(Res.CONSOLE_ERR_ARGS_INVALID, line.trim()) : message;
		}
		if (message == null || message.length() == 0) {
			// Without a message the class name is shown instead, e.g. "...
			// java.lang.NullPointerException".
			message = t.getClass().getName();
		}
		return Res.getString(Res.CONSOLE_ERR_OTHER, line.trim()) + " " + message; //$NON-NLS-1$
	}

	/**
	 * Sets the prompt to show the current user and the server, "user@server&gt; ".
	 */
	public void setPrompt() {
		String user = null;
		try {
			UserManager um = context.getProxy(UserManager.class);
			user = um.getUser().getName();
		} catch (Exception e) {
			Res.console().debug("Could not get the user for the prompt.", e); //$NON-NLS-1$
		}
		StringBuilder sb = new StringBuilder();
		if (user != null) {
			sb.append(user);
		}
		if (serverName != null) {
			sb.append('@').append(serverName);
		}
		this.prompt = sb.append("> ").toString(); //$NON-NLS-1$
	}

	void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * Shows a message and reads a line of input.
	 *
	 * @param message the text shown before the input
	 * @param defaultValue returned for an empty input, unless null
	 * @param allowEmpty whether an empty input is accepted; if not, the question is asked again
	 * @param hidden whether the input is a password, read without echo where the terminal allows
	 * @return the input
	 * @throws EOFException when the input ends
	 */
	public String prompt(String message, String defaultValue, boolean allowEmpty, boolean hidden) throws IOException {
		while (true) {
			String input;
			// The terminal's readPassword is used only when a terminal exists; otherwise a hidden
			// input is read visibly from the reader.
			if (hidden && terminal != null) {
				char[] password = terminal.readPassword("%s", message); //$NON-NLS-1$
				// Null from the terminal means end of input, the same as null from the reader.
				input = (password == null) ? null : new String(password);
			} else {
				out.print(message);
				out.flush();
				input = in.readLine();
			}
			if (input == null) {
				throw new EOFException();
			}
			// An empty answer takes the default. If the answer is still empty and empty input is
			// not allowed, the question is asked again.
			if (input.length() == 0 && defaultValue != null) {
				input = defaultValue;
			}
			if (input.length() > 0 || allowEmpty) {
				return input;
			}
		}
	}

	/**
	 * Same as {@link #prompt(String, String, boolean, boolean)} without a default value.
	 */
	public String prompt(String message, boolean allowEmpty, boolean hidden) throws IOException {
		return prompt(message, null, allowEmpty, hidden);
	}

	/**
	 * Same as {@link #prompt(String, String, boolean, boolean)} for a visible input without a
	 * default value.
	 */
	public String prompt(String message, boolean allowEmpty) throws IOException {
		return prompt(message, null, allowEmpty, false);
	}

	@Override
	public void println(String message) {
		out.println(message);
		out.flush();
	}

	@Override
	public void println() {
		out.println();
		out.flush();
	}

	/**
	 * Returns the local working directory.
	 */
	public File getLocalFile() {
		return localFile;
	}

	/**
	 * Changes the local working directory.
	 *
	 * @throws FileNotFoundException when the file is not an existing directory
	 */
	public void setLocalFile(File file) throws IOException {
		if (!file.isDirectory()) {
			throw new FileNotFoundException(file.getPath());
		}
		// The directory is stored in canonical form, so ".." and links are resolved in the
		// directory that is kept.
		this.localFile = file.getCanonicalFile();
	}

	/**
	 * Returns the local file of the path: the working directory for null or "", the path itself
	 * when absolute, else the path under the working directory.
	 */
	public File getLocalFileFor(String path) {
		if (path == null || path.length() == 0) {
			return localFile;
		}
		File file = new File(path);
		// Relative paths are not normalised: "../a" under /home/u gives /home/u/../a.
		return file.isAbsolute() ? file : new File(localFile, path);
	}

	/**
	 * Starts the console: {@code [-host=HOST] [-port=PORT] [-user=USER]} (host 127.0.0.1 and port
	 * 7700 unless given).
	 */
	public static void main(String[] args) {
		ResourceManager.getInstance().configure("console"); //$NON-NLS-1$
		HttpProxy httpProxy = new HttpProxy();
		String host = httpProxy.getHost();
		// Host and port start from the proxy's own values. They are set back on the proxy only for
		// a server session; a client login passes them on instead.
		String port = String.valueOf(httpProxy.getPort());
		String user = null;
		for (String arg : args) {
			if (arg.startsWith("-host=")) { //$NON-NLS-1$
				host = arg.substring("-host=".length()); //$NON-NLS-1$
			} else if (arg.startsWith("-port=")) { //$NON-NLS-1$
				port = arg.substring("-port=".length()); //$NON-NLS-1$
			} else if (arg.startsWith("-user=")) { //$NON-NLS-1$
				user = arg.substring("-user=".length()); //$NON-NLS-1$
			} else {
				System.err.println(Res.getString(Res.CONSOLE_USAGE));
				// Any unknown argument prints the usage and ends the program with status 2.
				System.exit(2);
			}
		}

		HttpConsoleCommandContext context = new HttpConsoleCommandContext(httpProxy);
		int status = 0;
		try {
			CliConsole console = new CliConsole(context, true, true);
			// This is null when the process has no console; passwords are then read visibly.
			console.terminal = System.console();
			console.setServerName(host);
			try {
				if (user == null) {
					httpProxy.setHost(host);
					// A non-numeric port throws here and is reported as a connection failure.
					httpProxy.setPort(Integer.parseInt(port));
					context.initServerSession();
				} else {
					// An empty password is accepted. End of input throws EOFException, which is
					// reported as a connection failure.
					String password = console.prompt(Res.getString(Res.CONSOLE_PROMPT_PASSWD), true, true);
					context.initClientSession(host, port, user, password.toCharArray());
				}
			} catch (Exception e) {
				String reason = (e.getMessage() != null) ? e.getMessage() : e.getClass().getName();
				System.err.println(Res.getString(Res.CONSOLE_ERR_CONNECT, new Object[] { host, port }) + " " + reason); //$NON-NLS-1$
				// System.exit does not return, so the finally block below does not run on this
				// path.
				System.exit(1);
			}
			console.setPrompt();
			console.run();
		} catch (Throwable t) {
			t.printStackTrace();
			status = 1;
		} finally {
			try {
				// This closes the console's sessions both after a normal end and after a failure.
				context.close();
			} catch (Exception e) {
				// the sessions end on the server when they time out
			}
		}
		// The status is 1 when anything escaped the console loop, else 0.
		System.exit(status);
	}

	/**
	 * A failure whose message is the console's own text for it.
	 */
	private static class ConsoleMessageException extends CommandException {

		private static final long serialVersionUID = 1L;

		ConsoleMessageException(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
