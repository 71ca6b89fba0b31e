/*
 * Starts the server in a separate process with a fresh home, then drives CliConsole through
 * scripted input lines over an HTTP session. Each test checks the printed text and the local
 * files. Every console call logs in anew, runs the lines as if they were typed, and returns
 * everything printed, prompts included. So asserting on a prompt followed by output ties an answer
 * to its command. The home, the local folder, the port and the server process are static state
 * that startServer sets once and every test shares. Tests therefore leave behind files, users and
 * projects that later tests may see.
 */
package com.zenlatix.ds.console.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.kernel.ServerProcess;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The command-line console against a server started in a second process (server/conf/dsserver.xml):
 * the file, user and group, project and system commands, each group through the console's own
 * command lines, and the console's messages for a wrong command line. The server is stopped with
 * the console's shutdown command.
 */
class CliConsoleServerTest {

	/**
	 * Root's password in the fresh home, passed to newHome and used for every root login.
	 */
	private static final String PASSWORD = "console-secret";

	private static Path home;

	private static Path local;

	private static int port;

	private static ServerProcess server;

	@BeforeAll
	static void startServer() throws Exception {
		home = ServerProcess.newHome("console-test", PASSWORD, ServerProcess.shippedKernelFile());
		// the console's project commands keep their work files under the home of its boot.properties
		System.setProperty("dataspider.home", home.toString());
		// The local side of the console: setLocalFile points it here, and the l-commands, put and
		// get resolve their local paths against it.
		local = Files.createDirectories(home.resolve("local"));
		server = ServerProcess.start(home);
		port = server.port;
	}

	@AfterAll
	static void stopServer() throws Exception {
		if (server != null) {
			// the console's shutdown command stops the kernel and ends the process
			String out = console("root", PASSWORD, "shutdown now\n");
			// Polls the server's output every 200 ms for at most 60 seconds. stop() is then
			// expected to return output containing the stop message, with the console's own output
			// as the failure message.
			long deadline = System.currentTimeMillis() + 60000;
			while (!server.output().contains("Server stopped.") && System.currentTimeMillis() < deadline) {
				Thread.sleep(200);
			}
			assertTrue(server.stop().contains("Server stopped."), out);
		}
	}

	/** Logs in as the user, runs the input lines in a console and returns what it printed. */
	private static String console(String user, String password, String input) throws Exception {
		// A new context and login for each call, closed in finally even when the console throws,
		// so no session carries over between calls.
		HttpConsoleCommandContext context = new HttpConsoleCommandContext(new HttpProxy());
		context.initClientSession("127.0.0.1", String.valueOf(port), user, password.toCharArray());
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			// Input comes from the given string, and the output is captured as UTF-8, the charset
			// used to decode it on return.
			CliConsole console = new CliConsole(context, new BufferedReader(new StringReader(input)),
					new PrintStream(output, true, "UTF-8"));
			console.setLocalFile(local.toFile());
			console.setServerName("127.0.0.1");
			console.setPrompt();
			console.run();
		} finally {
			context.close();
		}
		return output.toString("UTF-8");
	}

	private static String root(String input) throws Exception {
		return console("root", PASSWORD, input);
	}

	@Test
	void fileCommands() throws Exception {
		// Local fixtures: a text file, an XML file for put and lpage, and a folder holding one
		// empty file for the recursive put and get.
		Files.writeString(local.resolve("a.txt"), "local data");
		Files.writeString(local.resolve("x.xml"), "<a><b>x</b></a>");
		Files.createDirectories(local.resolve("dir")).resolve("d.txt").toFile().createNewFile();
		// the editor of the edit command appends a line to the file it is given
		Path editor = Files.writeString(local.resolve("editor.sh"), "#!/bin/sh\nsleep 1\necho more >> \"$1\"\n");
		// Made executable so that the console can run the script as the editor.
		editor.toFile().setExecutable(true);
		System.setProperty("dataspider.console.cli.editor", editor.toString());
		// The second cp and the second get target files that already exist, giving the refusals
		// asserted below. mount maps the local folder to /data/mnt with 022, ls reads it through
		// the mount, and umount removes the mount again before the plain mount listing.
		String out = root("mkdir -p /data/in/sub\ncd /data/in\npwd\ntouch t.txt\nput a.txt\ncp a.txt b.txt\n"
				+ "cp t.txt b.txt\ncp -f t.txt b.txt\nmv b.txt c.txt\nchmod 600 c.txt\nchgrp users c.txt\nchown root c.txt\n"
				+ "lock c.txt\nls -l\nunlock c.txt\nput -r dir up\nls up\nget a.txt got.txt\nget t.txt got.txt\nget -r up back\n"
				+ "page a.txt\nedit a.txt\nget a.txt edited.txt\nput x.xml\nlpage -e UTF-8 x.xml\nlpage --xml x.xml\nlmkdir newdir\nlls\nlpwd\n"
				+ "mount " + local + " /data/mnt 022\nmount -l\nls /data/mnt\numount /data/mnt\nmount\n"
				+ "rm c.txt\nrm -r sub\nls\ncd\npwd\n");
		assertTrue(out.contains("root@127.0.0.1> /data/in"), out);
		// cp refuses to overwrite without -f
		assertTrue(out.contains("Could not execute \"cp t.txt b.txt\". /data/in/b.txt"), out);
		// Matches the ls -l line for c.txt: mode rw------- from chmod 600, owner root, group
		// users, a further root column, one free column, and size 0. b.txt was overwritten by cp
		// -f from the empty t.txt and then moved to c.txt, which is why the size is 0.
		assertTrue(out.matches("(?s).*rw-------\troot \tusers\troot\t[^\n]*\t   0\tc\\.txt.*"), out);
		// d.txt appears in ls up, which shows that put -r copied the folder's contents.
		assertTrue(out.contains("d.txt"), out);
		// get refuses to overwrite a local file without -f
		assertEquals("local data", Files.readString(local.resolve("got.txt")));
		// edit writes back just the edited contents
		assertEquals("local datamore\n", Files.readString(local.resolve("edited.txt")));
		assertTrue(Files.exists(local.resolve("back/d.txt")));
		// page a.txt prints the file right after its prompt, before edit changes it.
		assertTrue(out.contains("root@127.0.0.1> local data"), out);
		assertTrue(out.contains("<a><b>x</b></a>"), out);
		assertTrue(Files.isDirectory(local.resolve("newdir")));
		// lpwd prints the local folder after its prompt.
		assertTrue(out.contains("root@127.0.0.1> " + local), out);
		// mount -l lists one mount while /data/mnt is mounted, and the plain mount after umount
		// lists none.
		assertTrue(out.contains("[ 1 mount point(s). ]"), out);
		assertTrue(out.contains("[ 0 mount point(s). ]"), out);
		// Trace of /data/in: sub, t.txt, a.txt, c.txt, up and x.xml were created, then c.txt and
		// sub were removed, which leaves 4 entries.
		assertTrue(out.contains("[ /data/in ][ 4 files ]"), out);
		// cd without an argument returns to root's home, which pwd then prints.
		assertTrue(out.contains("root@127.0.0.1> /home/root"), out);
	}

	@Test
	void putReportsAWriteTheServerRefused() throws Exception {
		Files.writeString(local.resolve("p.txt"), "local data");
		// no folder /nosuch on the server, so its write of the file fails
		String out = root("put p.txt /nosuch/p.txt\n");
		// The console reports a failed command as Could not execute followed by the quoted command
		// line.
		assertTrue(out.contains("Could not execute \"put p.txt /nosuch/p.txt\"."), out);
	}

	@Test
	void getLeavesTheLocalFileWhenTheServerRefusesTheRead() throws Exception {
		Files.writeString(local.resolve("kept.txt"), "local data");
		// carol may not read a file only its owner reads, so the server's read fails
		String out = root("mkdir -p /priv\nput kept.txt /priv/s.txt\nchmod 600 /priv/s.txt\nuseradd carol carol-pw users\n"
				+ "su carol\ncarol-pw\nget -f /priv/s.txt kept.txt\nexit\nuserdel carol\n");
		assertTrue(out.contains("Could not execute \"get -f /priv/s.txt kept.txt\"."), out);
		// Even with -f, the failed read leaves the existing local file as it was.
		assertEquals("local data", Files.readString(local.resolve("kept.txt")));
	}

	@Test
	void userAndGroupCommands() throws Exception {
		// The three lines after passwd alice answer its prompts, and su alice then logs in with
		// new-pw. Later commands in the same input run as alice until exit.
		String out = root("groupadd devs\nuseradd alice alice-pw users\nusers\nid alice\nusergroup -a devs alice\n"
				+ "usermod alice devs\nid alice\ngroups\ngrp\npasswd alice\nalice-pw\nnew-pw\nnew-pw\n"
				+ "su alice\nnew-pw\nwhoami\nid\nsession\nexit\nwhoami\nwho\nsession -l\n");
		assertTrue(out.contains("[ 1 group has been added. ]"), out);
		// The users listing pads each column to 20 characters: alice takes 5, followed by 15
		// spaces.
		assertTrue(out.contains("alice               root"), out);
		// After usergroup -a and usermod, id alice shows devs and the group list devs,users.
		assertTrue(out.contains("alice               devs                devs,users"), out);
		assertTrue(out.contains("devs                root                users"), out);
		// whoami prints alice after alice's prompt, which shows that su took effect.
		assertTrue(out.contains("alice@127.0.0.1> alice"), out);
		// session is an administrator command
		assertTrue(out.contains("'session' is need to Admin authority."), out);
		// Back as root after exit, session -l prints the session table header.
		assertTrue(out.contains("User\tLastUsed"), out);
		assertTrue(out.matches("(?s).*\\[ \\d+ Sessions?\\. \\].*"), out);
		// the session times are shown on the 24-hour clock
		String hour = new java.text.SimpleDateFormat("yyyy/MM/dd HH:").format(new java.util.Date());
		assertTrue(out.contains(hour), out);

		// The second run deletes alice and devs and then deletes alice again, which must fail
		// because she no longer exists.
		out = root("userdel alice\ngroupdel devs\nusers\ngroups\nuserdel alice\n");
		assertTrue(out.contains("[ 1 group has been deleted. ]"), out);
		// With the trailing space, this would match a padded listing row for alice; none may
		// remain.
		assertFalse(out.contains("alice "), out);
		assertTrue(out.contains("Could not execute \"userdel alice\". alice"), out);
	}

	@Test
	void projectCommands() throws Exception {
		// The project is created and committed through a separate test shell on the same port, so
		// the console's project commands find p1 with a script.
		DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("localhost", port, "root", PASSWORD);
		try {
			LocalProjectManager lpm = LocalProjectManager.getInstance(shell, home.resolve("work").toFile());
			LocalProject project = lpm.newProject("/home/root/projects/p1", "p1", "console test project", false);
			project.newScriptEntry("script1", "first");
			project.commit("script1 added");
		} finally {
			shell.close();
		}
		Path dl = Files.createDirectories(local.resolve("dl"));
		Path repo = Files.createDirectories(local.resolve("repo"));
		Path exp = Files.createDirectories(local.resolve("exp"));
		// prodl p1 fills dl/p1 and prodl -a -r fills repo/p1. proul uploads these folders as p2
		// and p3, so the second myprojects lists p1 to p3. deploy and then undeploy give one and
		// then zero services. prodel p3 takes y as its confirmation, prodel -f p2 needs none, and
		// exp -p writes the export into exp.
		String out = root("myprojects\nproinfo p1\nproinfo -v p1\nproinfo -l p1\nprodl p1 " + dl + "\nprodl -a -r p1 " + repo
				+ "\nproul p2 " + dl.resolve("p1") + "\nproul p3 " + repo.resolve("p1") + "\nmyprojects\ndeploy p1\nmyservices\n"
				+ "undeploy p1\nmyservices root\nprodel p3\ny\nprodel -f p2\nexp -p " + exp + "\n");
		assertTrue(out.contains("p1                  root"), out);
		assertTrue(out.contains("Path        \t/home/root/projects/p1"), out);
		assertTrue(out.contains("script1"), out);
		assertTrue(Files.exists(dl.resolve("p1/project.jar")));
		assertTrue(Files.exists(repo.resolve("p1/.project")));
		// The three projects are listed in order, each with owner root and an empty shared field.
		assertTrue(out.contains("p1  \troot \t\np2  \troot \t\np3  \troot"), out);
		assertTrue(out.contains("[ 1 service(s). ]"), out);
		assertTrue(out.contains("[ 0 service(s). ]"), out);
		assertTrue(out.contains("Exported Projects: [/home/root/projects/p1]"), out);
		String[] zips = exp.toFile().list();
		// After p2 and p3 are deleted, only p1 remains to export, so exactly one file is written.
		assertEquals(1, zips.length);

		// Deleting p1 empties the list, and importing the exported file adds it back.
		out = root("myprojects\nprodel -f p1\nmyprojects\nimp " + exp.resolve(zips[0]) + "\nmyprojects\n");
		assertFalse(out.contains("p2 "), out);
		// The header followed by an empty line is the empty listing. Its position separates the
		// output before the import from the output after it.
		int empty = out.indexOf("[ Projects ]\nName\tOwner\tShared\n\n");
		assertTrue(empty > 0, out);
		// the import brings p1 back
		assertTrue(out.lastIndexOf("p1                  root") > empty, out);
	}

	@Test
	void systemCommands() throws Exception {
		// The server runs on the same machine, so uname shows the same os.name as the test's JVM;
		// sleep, reconnect and a kill of an unknown process id follow.
		String out = root("uname\nversioninfo\nlicense\nmemstat\nthreadstat\ngc\nps -a\nps -u root -t\nprocesscount\n"
				+ "printenv\nlocale\nlocale --client\nadaptertypes\ntrigger\nsleep 1\nreconnect\nwhoami\nkill nosuch\n");
		assertTrue(out.contains("os.name     \t:\t" + System.getProperty("os.name")), out);
		// no licence ships: the licence command shows the refusal
		assertTrue(out.contains("Could not execute \"license\". No licence file"), out);
		assertTrue(out.contains("Used Memory"), out);
		// ps lists no running processes.
		assertTrue(out.contains("[ 0 Process ]"), out);
		assertTrue(out.contains("CurrentProcesses"), out);
		assertTrue(out.contains("[ server ]"), out);
		assertTrue(out.contains("[ client ]"), out);
		assertTrue(out.contains("[ trigger list ]"), out);
		// whoami after reconnect still prints root.
		assertTrue(out.contains("root@127.0.0.1> root"), out);
		assertTrue(out.contains("Could not execute \"kill nosuch\". nosuch"), out);
	}

	@Test
	void wrongCommandLinesGetTheConsolesMessages() throws Exception {
		// The console keeps reading after each bad line, so all of the messages come from one run.
		// mkdir and chmod 600 both lack arguments.
		String out = root("nosuch -l\nmkdir\nls -z\ngrp -c\nps -a -u root\nsession -l -k x\n"
				+ "exp --triggerstatus=bogus " + local + "\nchmod 600\n");
		assertTrue(out.contains("nosuch : command not found."), out);
		assertTrue(out.contains("Some arguments are required."), out);
		assertTrue(out.contains("Invalid option : -z"), out);
		assertTrue(out.contains("-c option requires an argument."), out);
		assertTrue(out.contains("Please specify -a or -u option."), out);
		assertTrue(out.contains("session -l -k x is invalid arg."), out);
		assertTrue(out.contains("Invalid option : --triggerstatus=bogus"), out);
	}
}
