package com.zenlatix.ds.kernel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * A server started by a test in a process of its own, with a home of its own (a temporary
 * directory): conf/boot.properties names a free port of localhost, conf/auth.properties the root
 * password, conf/dslog.properties is empty, and conf/dsserver.xml is the kernel parameter file the
 * test gives. The test's clients talk to it as the Studio and the console do.
 */
public final class ServerProcess {

	/** The home of the server. */
	public final Path home;

	/** The server's port (server.port of its boot.properties). */
	public final int port;

	private final Process process;

	private ServerProcess(Path home, int port, Process process) {
		this.home = home;
		this.port = port;
		this.process = process;
	}

	/**
	 * @return the shipped kernel parameter file (server/conf/dsserver.xml), its module directories
	 *         relative to the shipped home made absolute
	 */
	public static String shippedKernelFile() throws IOException {
		// Assumes the working directory is the parent of the shipped home "server": dir="../x"
		// becomes dir="<working directory>/x".
		return Files.readString(Path.of("server", "conf", "dsserver.xml"))
				.replace("dir=\"../", "dir=\"" + Path.of("").toAbsolutePath() + "/"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Makes a home for a server: the test may add files to it before {@link #start(Path)}.
	 */
	public static Path newHome(String prefix, String rootPassword, String kernelFile) throws IOException {
		Path home = Files.createTempDirectory(prefix);
		Path conf = Files.createDirectories(home.resolve("conf"));
		int port;
		// Binding port 0 lets the system pick a free port. The socket is closed at once so that
		// the server can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Files.writeString(conf.resolve("boot.properties"), "server.host=localhost\nserver.port=" + port + "\n");
		Files.writeString(conf.resolve("auth.properties"), "root.initial.password=" + rootPassword + "\n");
		// An empty logging configuration file.
		Files.write(conf.resolve("dslog.properties"), new byte[0]);
		Files.writeString(conf.resolve("dsserver.xml"), kernelFile);
		return home;
	}

	/**
	 * Starts the server of the home with the class path of the tests, and waits until it says
	 * "Server started.".
	 */
	public static ServerProcess start(Path home) throws Exception {
		Properties boot = new Properties();
		try (InputStream in = Files.newInputStream(home.resolve("conf/boot.properties"))) {
			boot.load(in);
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Standard error is merged into server.out, so output() sees everything the server
		// printed. The file is created when the process starts, so output() can read it right
		// away.
		Process process = new ProcessBuilder(java, "-Ddataspider.home=" + home, "-cp", classPath(),
				"com.zenlatix.ds.boot.main.DataSpiderServerMain").directory(home.toFile()).redirectErrorStream(true)
				.redirectOutput(home.resolve("server.out").toFile()).start();
		ServerProcess server = new ServerProcess(home, Integer.parseInt(boot.getProperty("server.port")), process);
		// Polls server.out every 200 ms for up to 90 s. It gives up early if the process has
		// already ended.
		long deadline = System.currentTimeMillis() + 90000;
		while (!server.output().contains("Server started.")) {
			if (!process.isAlive() || System.currentTimeMillis() > deadline) {
				throw new IllegalStateException("The server did not start:\n" + server.output());
			}
			Thread.sleep(200);
		}
		return server;
	}

	/** The class path of the tests, for the server process. */
	private static String classPath() throws Exception {
		// Surefire puts the test class path in surefire.test.class.path; outside Surefire, the
		// JVM's own class path is used.
		StringBuilder sb = new StringBuilder(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		// Adds the URLs of every URLClassLoader in the chain, so classes loaded that way are also
		// found by the server process.
		for (ClassLoader cl = ServerProcess.class.getClassLoader(); cl != null; cl = cl.getParent()) {
			if (cl instanceof URLClassLoader) {
				for (URL url : ((URLClassLoader) cl).getURLs()) {
					sb.append(File.pathSeparator).append(new File(url.toURI()).getPath());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * @return what the server printed so far
	 */
	public String output() throws IOException {
		return Files.readString(home.resolve("server.out"), StandardCharsets.UTF_8);
	}

	/**
	 * Stops the server (as on SIGTERM) and deletes its home.
	 * 
	 * @return what the server printed
	 * @throws IllegalStateException if the process did not end within 30 seconds
	 */
	public String stop() throws Exception {
		try {
			process.destroy();
			// Waits at most 30 s. The output is read before the check so that a stuck server's
			// output goes into the exception.
			boolean ended = process.waitFor(30, TimeUnit.SECONDS);
			String out = output();
			if (!ended) {
				throw new IllegalStateException("The server did not stop:\n" + out);
			}
			return out;
		} finally {
			// The home is deleted even if the server did not stop.
			try (Stream<Path> paths = Files.walk(home)) {
				// Reverse order puts every path after its children, so files are deleted before
				// the directories that hold them.
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}
}
