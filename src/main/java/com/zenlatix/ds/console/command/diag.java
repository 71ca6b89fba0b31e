/*
 * Gathers server and client diagnostics into a zip file, as an admin command. `execute` creates a
 * timestamped directory in the local temp directory. It runs a fixed series of console commands
 * through a `DiagCliConsole`, whose `println` methods write to diag.txt in that directory. It then
 * compresses the directory, deletes it, and returns the zip path in a message. `doDiag` puts a
 * centred banner from `getStartLine` before each command and section, and ends with a plain dashed
 * line.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.FileUtil;
import com.zenlatix.ds.common.fw.util.ZipUtil;
import com.zenlatix.ds.console.ConsoleCommandContext;
import com.zenlatix.ds.console.cli.CliConsole;
import com.zenlatix.ds.console.cli.OutputRenderer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class diag extends AbstractConsoleCommand {
	/**
	 * Width in characters of every banner line that `getStartLine` and `getEndLine` build.
	 */
	private final static int LINE_MAX = 80;
	
	public void init() throws Exception {
		
  }
	
	public boolean isAdminCommand() {
		return true;
	}

	public String getShortDesc() {
		return Messages.getString("diag.man.shortdesc");
	}

	public String getFormat() {
		return Messages.getString("diag.man.format");
	}

	public String getDescription() {
		return Messages.getString("diag.man.description");
	}

	public String getExample() {
		return Messages.getString("diag.man.example");
	}

	public String getRelation() {
    return Messages.getString("diag.man.relation");
  }
	
	public String getAttention() {
    return Messages.getString("diag.man.attention");
  }

	public List<CommandOption> getOptions() {
		return super.getOptions();
	}

	public List<CommandArgument> getArguments() {
		return super.getArguments();
	}

	public Object execute(CommandParam param) throws Exception {
		String command = "diag";
		String diagFileName = "diag.txt";
		
		String tempDirPath = LocalSystem.getTmpDir();
		File tempDir = new File(tempDirPath);
		
		// The 12-digit timestamp, to the second, names both the working directory and the zip,
		// such as diag_<12 digits> and diag_<12 digits>.zip. Two runs in the same second get the
		// same names.
		SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
		String filename = format.format(new Date(System.currentTimeMillis()));
		
		File zipFile = new File(tempDir, command + "_" + filename + ".zip");
		File diagDir = new File(tempDir, command + "_" + filename);
		File diagFile = new File(diagDir, diagFileName);
		
		// The `FileWriter` below opens diag.txt inside this directory, so it must exist first.
		diagDir.mkdir();
		
		DiagCliConsole console = new DiagCliConsole(getContext());
		
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new BufferedWriter(new FileWriter(diagFile)));
			// The writer must be set before any command runs, because the console's `println`
			// overrides write straight to it.
			console.setWriter(writer);
			
			doDiag(console, writer);
		} catch (Throwable t) {
			// Any `Throwable`, including an `Error`, is rethrown wrapped in an `Exception` after
			// the finally block closes the file. The zip and delete steps are then skipped.
			throw new Exception(t);
		} finally {
			// Closing the `BufferedWriter` flushes it, so diag.txt is complete on disk before
			// `ZipUtil` reads the directory.
			console.setWriter(null);
			if (writer != null) writer.close();
		}
		
		ZipUtil.compress(diagDir, zipFile);
		FileUtil.delete(diagDir, true);
		
		return "diag output -> " + zipFile.getAbsolutePath();
	}
	
	private void doDiag(CliConsole console, PrintWriter writer) throws Throwable {
		writer.println(getStartLine("diag"));

		writer.println(getStartLine("Server Diagnosis"));

	    // Each line is passed to `console.execute` in this order, which is also the order of the
	    // sections in diag.txt.
	    executeCommand("locale", console, writer);
	    executeCommand("memstat", console, writer);
	    executeCommand("threadstat", console, writer);
	    executeCommand("mount", console, writer);
	    executeCommand("printenv", console, writer);
	    executeCommand("repository", console, writer);
	    executeCommand("session", console, writer);
	    executeCommand("uname", console, writer);
	    executeCommand("versioninfo", console, writer);
	    executeCommand("who", console, writer);
	    executeCommand("adaptertypes", console, writer);
	    executeCommand("grp", console, writer);
	    
	    writer.println();
	    writer.println(getStartLine("Client Diagnosis"));
	    
	    // The same locale command runs again with --client, under the "Client Diagnosis" heading.
	    executeCommand("locale --client", console, writer);
	    
	    writer.println(getEndLine());
	}
	
	private void executeCommand(String line, CliConsole console, PrintWriter writer) throws Throwable {
		writer.println();
		writer.println(getStartLine(line));
		
		Object result = console.execute(line);
		// The result is rendered against the same console, whose `println` methods write to
		// diag.txt.
		OutputRenderer.print(result, console);
	}
	
	/**
	 * Centres the text between dashes at index before = (80 - length)/2 - 1. For "diag" (length
	 * 4), before is 37, so 37 dashes, " diag " (6 characters), then i jumps to 42 and the loop
	 * continues at 43, giving 37 more dashes, 80 in all. A null or empty command gives the plain
	 * dashed line.
	 */
	private static String getStartLine(String command) {
		if (command == null || command.equals("")) {
			return getEndLine();
		}
		
		StringBuilder buf = new StringBuilder(LINE_MAX);
		
		char[] c = command.toCharArray();
		int before = (LINE_MAX - c.length)/2 - 1;
		for (int i=0; i<LINE_MAX; i++) {
			if (i == before) {
				buf.append(' ').append(command).append(' ');
				i += c.length + 1;
			} else {
				buf.append('-');
			}
		}
		
		return buf.toString();
	}
	
	private static String getEndLine() {
		StringBuilder buf = new StringBuilder(LINE_MAX);
		for (int i=0; i<LINE_MAX; i++) {
			buf.append('-');
		}
		
		return buf.toString();
	}
  
	private static class DiagCliConsole extends CliConsole {
		private PrintWriter _writer;
		
		public DiagCliConsole(ConsoleCommandContext context) throws Exception {
			super(context, true, false);
    }

		public void setWriter(PrintWriter writer) {
			_writer = writer;
		}
		
		/**
		 * Both overrides write to `_writer`, so `setWriter` must run first. `execute` sets the
		 * writer back to null once the commands finish.
		 */
		public void println() {
			_writer.println();
		}
		
		public void println(String msg) {
			_writer.println(msg);
		}
	}
}
