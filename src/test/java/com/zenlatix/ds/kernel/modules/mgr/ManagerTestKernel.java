package com.zenlatix.ds.kernel.modules.mgr;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.Kernel;
import com.zenlatix.ds.kernel.ModuleLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts a kernel in this JVM with a home directory of its own (the system property
 * dataspider.home, set before anything reads it: run each test class in its own JVM), the user
 * store, the session manager, the file manager and the modules given; calls run as a user of the
 * store through the session manager. Logging is configured as the server's Bootstrap does.
 */
public final class ManagerTestKernel {

	/** The root user's password of the test store. */
	public static final String ROOT_PASSWORD = "test-root-secret";

	private final Kernel kernel;

	private ManagerTestKernel(Kernel kernel) {
		this.kernel = kernel;
	}

	/**
	 * @param home an empty directory
	 * @param modules module elements after dsfile (e.g. the manager under test)
	 */
	public static ManagerTestKernel start(Path home, String modules) throws Exception {
		// This is set before ResourceManager and ModuleLoader are used below. The property is
		// JVM-wide, so a second start in the same JVM would point it at another home.
		System.setProperty("dataspider.home", home.toString());
		Path conf = Files.createDirectories(home.resolve("conf"));
		// ISO 8859-1 is the encoding java.util.Properties reads from a byte stream.
		Files.write(conf.resolve("auth.properties"), ("root.initial.password=" + ROOT_PASSWORD + "\n").getBytes(StandardCharsets.ISO_8859_1));
		// Backslashes become slashes because a backslash escapes the next character in a
		// properties file. C:\tmp\logs would be read as C:tmplogs.
		Files.write(conf.resolve("dslog.properties"), ("dslog.dir=" + home.resolve("logs").toString().replace('\\', '/') + "\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		ResourceManager.getInstance().configure("test");
		File file = conf.resolve("dsserver.xml").toFile();
		// The user store, session manager and file manager always precede the modules passed in.
		Files.write(file.toPath(), ("<kernel>"
				+ "<module name='dsserver_node' class='com.zenlatix.ds.kernel.DataSpiderServerNodeModuleImpl'/>"
				+ "<module name='dsuser' class='com.zenlatix.ds.kernel.DataSpiderUserManagerImpl'/>"
				+ "<module name='dssession' class='com.zenlatix.ds.kernel.DataSpiderSessionManagerImpl'/>"
				+ "<module name='dsfile' class='com.zenlatix.ds.kernel.modules.mgr.file.DataSpiderFileManagerImpl'/>"
				+ modules + "</kernel>").getBytes(StandardCharsets.UTF_8));
		ModuleLoader.getInstance().load(file);
		Kernel kernel = new Kernel("dsserver_node", home.resolve("system/kernel/attributes").toFile(),
				ManagerTestKernel.class.getClassLoader());
		// Only modules of TYPE_MODULE from the loaded file are started.
		kernel.start(ModuleLoader.getInstance().getModulesByType(new String[] { ModuleLoader.TYPE_MODULE }));
		return new ManagerTestKernel(kernel);
	}

	public <T> T proxy(Class<T> type) throws Exception {
		return kernel.getModuleProxy(type);
	}

	/** Adds a user of the group "users" (as root). */
	public void addUser(final String name, final String password) throws Exception {
		asRoot(() -> {
			proxy(UserManager.class).addUser(name, password.toCharArray(), "users");
			return null;
		});
	}

	/** Runs the action in a session of the user. */
	public <T> T as(String user, String password, DataSpiderSessionManager.Action action) throws Exception {
		DataSpiderSessionManager sessions = proxy(DataSpiderSessionManager.class);
		String id = sessions.login(user, password.toCharArray(), "test", "test-vm", "127.0.0.1");
		try {
			return sessions.doWithSession(id, action);
		} finally {
			// Logout is in finally so a failing action does not leave the session open.
			sessions.logout(id);
		}
	}

	/** Runs the action in a root session. */
	public <T> T asRoot(DataSpiderSessionManager.Action action) throws Exception {
		return as("root", ROOT_PASSWORD, action);
	}

	public void stop() {
		kernel.shutdown(false);
	}
}
