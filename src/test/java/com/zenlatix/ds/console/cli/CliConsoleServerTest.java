package com.zenlatix.ds.console.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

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

	private static final String PASSWORD = "console-secret";

	private static Path home;

	private static Path local;

	private static int port;

	private static Process server;

	@BeforeAll
	static void startServer() throws Exception {
		home = Files.createTempDirectory("console-test");
		// the console's project commands keep their work files under the home of its boot.properties
		System.setProperty("dataspider.home", home.toString());
		local = Files.createDirectories(home.resolve("local"));
		Path conf = Files.createDirectories(home.resolve("conf"));
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Files.writeString(conf.resolve("boot.properties"), "server.host=localhost\nserver.port=" + port + "\n");
		Files.writeString(conf.resolve("auth.properties"), "root.initial.password=" + PASSWORD + "\n");
		Files.write(conf.resolve("dslog.properties"), new byte[0]);
		Files.writeString(conf.resolve("dsserver.xml"), Files.readString(Path.of("server", "conf", "dsserver.xml"))
				.replace("dir=\"../", "dir=\"" + Path.of("").toAbsolutePath() + "/"));

		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "-Ddataspider.home=" + home, "-cp", classPath(),
				"com.zenlatix.ds.boot.main.DataSpiderServerMain").directory(home.toFile()).redirectErrorStream(true)
				.redirectOutput(home.resolve("server.out").toFile()).start();
		long deadline = System.currentTimeMillis() + 90000;
		while (true) {
			String out = Files.readString(home.resolve("server.out"), StandardCharsets.UTF_8);
			if (out.contains("Server started.")) {
				break;
			}
			if (!server.isAlive() || System.currentTimeMillis() > deadline) {
				throw new IllegalStateException("The server did not start:\n" + out);
			}
			Thread.sleep(200);
		}
	}

	/** The class path of this test, for the server process. */
	private static String classPath() throws Exception {
		StringBuilder sb = new StringBuilder(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		for (ClassLoader cl = CliConsoleServerTest.class.getClassLoader(); cl != null; cl = cl.getParent()) {
			if (cl instanceof URLClassLoader) {
				for (URL url : ((URLClassLoader) cl).getURLs()) {
					sb.append(File.pathSeparator).append(new File(url.toURI()).getPath());
				}
			}
		}
		return sb.toString();
	}

	@AfterAll
	static void stopServer() throws Exception {
		try {
			if (server != null && server.isAlive()) {
				// the console's shutdown command stops the kernel
				String out = console("root", PASSWORD, "shutdown now\n");
				long deadline = System.currentTimeMillis() + 60000;
				while (!Files.readString(home.resolve("server.out")).contains("Server stopped.")
						&& System.currentTimeMillis() < deadline) {
					Thread.sleep(200);
				}
				// remote streams the project commands read stay exported and keep the process alive
				server.destroy();
				assertTrue(server.waitFor(30, TimeUnit.SECONDS));
				assertTrue(Files.readString(home.resolve("server.out")).contains("Server stopped."), out);
			}
		} finally {
			try (java.util.stream.Stream<Path> paths = Files.walk(home)) {
				paths.sorted(java.util.Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	/** Logs in as the user, runs the input lines in a console and returns what it printed. */
	private static String console(String user, String password, String input) throws Exception {
		HttpConsoleCommandContext context = new HttpConsoleCommandContext(new HttpProxy());
		context.initClientSession("127.0.0.1", String.valueOf(port), user, password.toCharArray());
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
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
		Files.writeString(local.resolve("a.txt"), "local data");
		Files.writeString(local.resolve("x.xml"), "<a><b>x</b></a>");
		Files.createDirectories(local.resolve("dir")).resolve("d.txt").toFile().createNewFile();
		String out = root("mkdir -p /data/in/sub\ncd /data/in\npwd\ntouch t.txt\nput a.txt\ncp a.txt b.txt\n"
				+ "cp t.txt b.txt\ncp -f t.txt b.txt\nmv b.txt c.txt\nchmod 600 c.txt\nchgrp users c.txt\nchown root c.txt\n"
				+ "lock c.txt\nls -l\nunlock c.txt\nput -r dir up\nls up\nget a.txt got.txt\nget -r up back\n"
				+ "page a.txt\nput x.xml\nlpage -e UTF-8 x.xml\nlpage --xml x.xml\nlmkdir newdir\nlls\nlpwd\n"
				+ "mount " + local + " /data/mnt 022\nmount -l\nls /data/mnt\numount /data/mnt\nmount\n"
				+ "rm c.txt\nrm -r sub\nls\ncd\npwd\n");
		assertTrue(out.contains("root@127.0.0.1> /data/in"), out);
		// cp refuses to overwrite without -f
		assertTrue(out.contains("Could not execute \"cp t.txt b.txt\". /data/in/b.txt"), out);
		assertTrue(out.matches("(?s).*rw-------\troot \tusers\troot\t[^\n]*\t   0\tc\\.txt.*"), out);
		assertTrue(out.contains("d.txt"), out);
		assertEquals("local data", Files.readString(local.resolve("got.txt")));
		assertTrue(Files.exists(local.resolve("back/d.txt")));
		assertTrue(out.contains("root@127.0.0.1> local data"), out);
		assertTrue(out.contains("<a><b>x</b></a>"), out);
		assertTrue(Files.isDirectory(local.resolve("newdir")));
		assertTrue(out.contains("root@127.0.0.1> " + local), out);
		assertTrue(out.contains("[ 1 mount point(s). ]"), out);
		assertTrue(out.contains("[ 0 mount point(s). ]"), out);
		assertTrue(out.contains("[ /data/in ][ 4 files ]"), out);
		assertTrue(out.contains("root@127.0.0.1> /home/root"), out);
	}

	@Test
	void userAndGroupCommands() throws Exception {
		String out = root("groupadd devs\nuseradd alice alice-pw users\nusers\nid alice\nusergroup -a devs alice\n"
				+ "usermod alice devs\nid alice\ngroups\ngrp\npasswd alice\nalice-pw\nnew-pw\nnew-pw\n"
				+ "su alice\nnew-pw\nwhoami\nid\nsession\nexit\nwhoami\nwho\nsession -l\n");
		assertTrue(out.contains("[ 1 group has been added. ]"), out);
		assertTrue(out.contains("alice               root"), out);
		assertTrue(out.contains("alice               devs                devs,users"), out);
		assertTrue(out.contains("devs                root                users"), out);
		assertTrue(out.contains("alice@127.0.0.1> alice"), out);
		// session is an administrator command
		assertTrue(out.contains("'session' is need to Admin authority."), out);
		assertTrue(out.contains("User\tLastUsed"), out);
		assertTrue(out.matches("(?s).*\\[ \\d+ Sessions?\\. \\].*"), out);
		// the session times are shown on the 24-hour clock
		String hour = new java.text.SimpleDateFormat("yyyy/MM/dd HH:").format(new java.util.Date());
		assertTrue(out.contains(hour), out);

		out = root("userdel alice\ngroupdel devs\nusers\ngroups\nuserdel alice\n");
		assertTrue(out.contains("[ 1 group has been deleted. ]"), out);
		assertFalse(out.contains("alice "), out);
		assertTrue(out.contains("Could not execute \"userdel alice\". alice"), out);
	}

	@Test
	void projectCommands() throws Exception {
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
		String out = root("myprojects\nproinfo p1\nproinfo -v p1\nproinfo -l p1\nprodl p1 " + dl + "\nprodl -a -r p1 " + repo
				+ "\nproul p2 " + dl.resolve("p1") + "\nproul p3 " + repo.resolve("p1") + "\nmyprojects\ndeploy p1\nmyservices\n"
				+ "undeploy p1\nmyservices root\nprodel p3\ny\nprodel -f p2\nexp -p " + exp + "\n");
		assertTrue(out.contains("p1                  root"), out);
		assertTrue(out.contains("Path        \t/home/root/projects/p1"), out);
		assertTrue(out.contains("script1"), out);
		assertTrue(Files.exists(dl.resolve("p1/project.jar")));
		assertTrue(Files.exists(repo.resolve("p1/.project")));
		assertTrue(out.contains("p1  \troot \t\np2  \troot \t\np3  \troot"), out);
		assertTrue(out.contains("[ 1 service(s). ]"), out);
		assertTrue(out.contains("[ 0 service(s). ]"), out);
		assertTrue(out.contains("Exported Projects: [/home/root/projects/p1]"), out);
		String[] zips = exp.toFile().list();
		assertEquals(1, zips.length);

		out = root("myprojects\nprodel -f p1\nmyprojects\nimp " + exp.resolve(zips[0]) + "\nmyprojects\n");
		assertFalse(out.contains("p2 "), out);
		int empty = out.indexOf("[ Projects ]\nName\tOwner\tShared\n\n");
		assertTrue(empty > 0, out);
		// the import brings p1 back
		assertTrue(out.lastIndexOf("p1                  root") > empty, out);
	}

	@Test
	void systemCommands() throws Exception {
		String out = root("uname\nversioninfo\nlicense\nmemstat\nthreadstat\ngc\nps -a\nps -u root -t\nprocesscount\n"
				+ "printenv\nlocale\nlocale --client\nadaptertypes\ntrigger\nsleep 1\nreconnect\nwhoami\nkill nosuch\n");
		assertTrue(out.contains("os.name     \t:\t" + System.getProperty("os.name")), out);
		// no licence ships: the licence command shows the refusal
		assertTrue(out.contains("Could not execute \"license\". No licence file"), out);
		assertTrue(out.contains("Used Memory"), out);
		assertTrue(out.contains("[ 0 Process ]"), out);
		assertTrue(out.contains("CurrentProcesses"), out);
		assertTrue(out.contains("[ server ]"), out);
		assertTrue(out.contains("[ client ]"), out);
		assertTrue(out.contains("[ trigger list ]"), out);
		assertTrue(out.contains("root@127.0.0.1> root"), out);
		assertTrue(out.contains("Could not execute \"kill nosuch\". nosuch"), out);
	}

	@Test
	void wrongCommandLinesGetTheConsolesMessages() throws Exception {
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
