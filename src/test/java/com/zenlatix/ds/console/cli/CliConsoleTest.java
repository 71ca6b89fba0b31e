/*
 * Runs CliConsole and InputParser against a context with no server, so only line parsing, local
 * commands and the console's own messages are checked. InputParser.parse splits a line into words,
 * and setupRequest fills a CommandParam's options and arguments from those words. execute runs one
 * line and returns the command's result or throws. run reads every line of its reader and prints
 * results and error messages into the shared byte buffer.
 */
package com.zenlatix.ds.console.cli;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.console.ArgumentIsRequiredException;
import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.InvalidArgumentsException;
import com.zenlatix.ds.common.console.InvalidOptionException;
import com.zenlatix.ds.common.console.NoSuchCommandException;
import com.zenlatix.ds.console.ConsoleCommandContext;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

/**
 * The command-line console without a server: splitting a line into words, mapping the words onto
 * a command's options and arguments, and the console's own messages for an unknown command, a
 * missing argument and a wrong option.
 */
class CliConsoleTest {

	/** A context with no server behind it: every module call fails. */
	private static final ConsoleCommandContext NO_SERVER = new ConsoleCommandContext() {
		// Throws for every module, so any command that needs the server fails instead of
		// connecting.
		public <T> T getProxy(Class<T> moduleInterface) throws Exception {
			throw new IllegalStateException("no server");
		}

		public String getSessionID() {
			return null;
		}

		public void login(String userID, char[] rawPassword, String description) throws Exception {
			throw new IllegalStateException("no server");
		}

		public void logout() throws Exception {
		}

		public void reconnect() throws Exception {
		}

		public void close() throws Exception {
		}
	};

	/**
	 * Shared by every console a test creates, so output holds everything printed so far in that
	 * test.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	private CliConsole console(String input) throws Exception {
		// Autoflush is on and the encoding is UTF-8, so output.toString("UTF-8") sees all printed
		// text as soon as a call returns.
		return new CliConsole(NO_SERVER, new BufferedReader(new StringReader(input)),
				new PrintStream(output, true, "UTF-8"));
	}

	private String run(String input) throws Exception {
		console(input).run();
		return output.toString("UTF-8");
	}

	@Test
	void parseSplitsOnSpacesAndJoinsQuotedRuns() throws Exception {
		// Double and trailing spaces produce no empty words.
		assertEquals(Arrays.asList("ls", "-l", "/home/root"), InputParser.parse("ls  -l /home/root "));
		// A quoted run keeps its spaces and merges with the text around it: ab"c d"e becomes the
		// single word abc de.
		assertEquals(Arrays.asList("put", "my file.txt", "abc de"), InputParser.parse("put \"my file.txt\" ab\"c d\"e"));
		// An empty quote pair "" is expected to give a literal quote character as its word.
		assertEquals(Arrays.asList("echo", "\""), InputParser.parse("echo \"\""));
		// An empty line gives null, not an empty list.
		assertNull(InputParser.parse(""));
	}

	@Test
	void setupRequestSetsOptionsAndArguments() throws Exception {
		CommandParam param = new CommandParam("cmd");
		// With value count 0 the option is a flag read through getBooleanValue. With 1 it takes a
		// value.
		param.addOption(new CommandOption('a', "all", 0, null));
		param.addOption(new CommandOption('u', "user", 1, null));
		param.addOption(new CommandOption("set-level", 1, null));
		param.addArgs(new CommandArgument("first", CommandArgument.REQUIRED));
		param.addArgs(new CommandArgument("rest", CommandArgument.VARARGS));

		// -au groups two short options: a is a flag, and u takes the next word, bob.
		// --set-level=DEBUG gives its value after =. one fills the required first argument, and
		// two and three go to the varargs rest.
		InputParser.setupRequest(param, InputParser.parse("-au bob --set-level=DEBUG one two three"));

		assertTrue(param.getOptionByShortName('a').getBooleanValue());
		assertEquals("bob", param.getOptionByLongName("user").getValue());
		assertEquals("DEBUG", param.getOptionByLongName("set-level").getValue());
		assertEquals("one", param.getArguments().get(0).getStringArgument());
		assertEquals(Arrays.asList("two", "three"), param.getArguments().get(1).getVararguments());
	}

	@Test
	void setupRequestRejectsWrongInput() throws Exception {
		CommandParam param = new CommandParam("cmd");
		param.addOption(new CommandOption('u', "user", 1, null));
		param.addArgs(new CommandArgument("path", CommandArgument.REQUIRED));

		// Unknown options are refused in both forms: short -x and long --nope.
		assertThrows(InvalidOptionException.class, () -> InputParser.setupRequest(param, words("-x a")));
		assertThrows(InvalidOptionException.class, () -> InputParser.setupRequest(param, words("--nope a")));
		// An option with no value after it fails with the option exactly as typed, -u, as the
		// message.
		ArgumentIsRequiredException noValue = assertThrows(ArgumentIsRequiredException.class,
				() -> InputParser.setupRequest(param, words("-u")));
		assertEquals("-u", noValue.getMessage());
		// An empty word list leaves the required argument unset, and its name, path, is the
		// message.
		ArgumentIsRequiredException noArgument = assertThrows(ArgumentIsRequiredException.class,
				() -> InputParser.setupRequest(param, new LinkedList<String>()));
		assertEquals("path", noArgument.getMessage());
		// A second argument with no varargs slot to take it is refused.
		assertThrows(InvalidArgumentsException.class, () -> InputParser.setupRequest(param, words("a b")));
	}

	private static LinkedList<String> words(String line) throws Exception {
		return InputParser.parse(line);
	}

	@Test
	void unknownCommandIsReported() throws Exception {
		CliConsole console = console("");
		// Only the first word, the command name, is reported; the option -l is not.
		NoSuchCommandException e = assertThrows(NoSuchCommandException.class, () -> console.execute("nosuch -l"));
		assertEquals("nosuch", e.getMessage());
		// names that are classes of the command packages but no commands
		assertThrows(NoSuchCommandException.class, () -> console.execute("Res"));
		assertThrows(NoSuchCommandException.class, () -> console.execute("AbstractConsoleCommand"));

		// run catches the exception and prints it as the console's message instead of throwing.
		String out = run("nosuch\n");
		assertTrue(out.contains("nosuch : command not found."), out);
	}

	@Test
	void helpListsTheCommands() throws Exception {
		Object result = console("").execute("help");
		assertTrue(result instanceof Object[]);
		// help returns the command names as an Object[]. Only these four are required to be among
		// them.
		assertTrue(Arrays.asList((Object[]) result).containsAll(Arrays.asList("help", "ls", "exit", "proinfo")));

		String out = run("help\n");
		// The help hint is printed before any command's output.
		assertTrue(out.startsWith("Type 'help' to get a list of available commands."), out);
		assertTrue(out.contains("adaptertypes") && out.contains("whoami"), out);
	}

	@Test
	void wrongArgumentsGetTheConsolesMessages() throws Exception {
		// Each line produces one of the asserted messages. lcd without a path is missing an
		// argument. lls -z and echo -q use unknown options. sleep 1 2 has an extra argument, which
		// is reported by itself as "2 is invalid arg.". lcd /a b is not asserted.
		String out = run("lcd\nlls -z\nsleep 1 2\necho -q\nlcd /a b\n");
		assertTrue(out.contains("Some arguments are required."), out);
		assertTrue(out.contains("Invalid option : -z"), out);
		assertTrue(out.contains("2 is invalid arg."), out);
		assertTrue(out.contains("Invalid option : -q"), out);

		// a command's own refusal of an option value or of its arguments
		CliConsole console = console("");
		assertEquals("Invalid option : --triggerstatus=x",
				console.getErrorMessage("exp --triggerstatus=x /d", new InvalidOptionException("--triggerstatus=x")));
		assertEquals("session -l -k x is invalid arg.",
				console.getErrorMessage(" session -l -k x", new InvalidArgumentsException()));
	}

	@Test
	void helpOfACommandShowsItsManual() throws Exception {
		Object result = console("").execute("help lcd");
		// help with a command name returns a More holding that command's manual, not the list of
		// names.
		assertTrue(result instanceof More);
		assertTrue(((More) result).getMessage().contains("lcd"), ((More) result).getMessage());

		String out = run("help nosuch\n");
		assertTrue(out.contains("nosuch : command not found."), out);
	}

	@Test
	void localDirectoryCommands() throws Exception {
		// The canonical form is used because lcd is expected to return exactly this File and lpwd
		// its path.
		File dir = new File(System.getProperty("java.io.tmpdir")).getCanonicalFile();
		CliConsole console = console("");
		assertEquals(dir, console.execute("lcd " + dir.getPath()));
		assertEquals(dir.getPath(), console.execute("lpwd"));
		// A relative name resolves against the directory set by lcd above.
		assertEquals(new File(dir, "x"), console.getLocalFileFor("x"));
		// The words a and "b c" are echoed joined by single spaces, giving a b c.
		String out = run("echo a  \"b c\"\n");
		assertTrue(out.contains("a b c"), out);
	}

	@Test
	void tableDataIsRenderedWithItsHeader() throws Exception {
		com.zenlatix.ds.console.TableData table = new com.zenlatix.ds.console.TableData();
		table.getTableDataMetaData().setHeader(new com.zenlatix.ds.console.Header("2 users.", new String[] { "Name", "Group" }));
		table.setData(new String[][] { { "root", "admin" }, { "bob", "users" } });
		assertEquals(2, table.getTableDataMetaData().getRowCount());
		assertEquals(2, table.getTableDataMetaData().getColumnCount());
		CliConsole console = console("");
		OutputRenderer.print(table, console);
		String[] lines = output.toString("UTF-8").split("\\R");
		// The title is printed in brackets, then tab-separated rows. Each cell is padded to its
		// column's widest value: bob becomes "bob " to match the four letters of root. Only the
		// first four lines are compared.
		assertArrayEquals(new String[] { "[ 2 users. ]", "Name\tGroup", "root\tadmin", "bob \tusers" },
				Arrays.copyOf(lines, 4));
	}
}
