/*
 * Starts a kernel with a fixed module list in a temporary home and writes one project version
 * straight into the repository directories. Then it loads that project and generates its HTML
 * document. The shell's ModuleContext resolves module proxies from the kernel, and
 * DocumentGenerator's nested service classes are created by reflection and registered with the
 * project's ServerService. BeforeAll must finish before the test, and the test must create the
 * assets directory before it calls generate. The result is read from disk, where the server's
 * "/home/root" maps to system/fs/root/home/root under the home directory.
 */
package com.zenlatix.ds.designer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.designer.adapter.AdapterInitializer;
import com.zenlatix.ds.designer.gui.document.DocumentGeneratorUtil;
import com.zenlatix.ds.designer.gui.document.ProjectDocumentGenerator;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ConfigurationService;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.gui.comp.selection.SelectionServiceImpl;
import com.zenlatix.ds.kernel.ModuleContextDataSpiderShell;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;
import com.zenlatix.ds.studio.service.StudioService;

import java.io.BufferedOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The document generator's job (DocumentGenerator.generateDocument after its login) on a project
 * written by hand in the repository's saved form (.project, .acl, project.xml/&lt;version&gt;), in a
 * kernel of this JVM: the project is loaded as the generator loads it (mode 2, downloaded), with
 * the generator's own headless services, and the HTML document goes to the server's file system.
 */
class ProjectDocumentTest {

	/**
	 * Static so the directory is shared by BeforeAll, the test and AfterAll.
	 */
	@TempDir
	static Path home;

	private static ManagerTestKernel kernel;

	@BeforeAll
	static void start() throws Exception {
		Files.createDirectories(home.resolve("tmp"));
		// the local project work directory is named after the server (no server is started)
		Files.write(Files.createDirectories(home.resolve("conf")).resolve("boot.properties"),
				"server.host=localhost\nserver.port=7799\n".getBytes(StandardCharsets.ISO_8859_1));
		// Only these modules are started: licence, logging, environment, system, project
		// repository, script runner, and the connection manager as a script-runner module.
		kernel = ManagerTestKernel.start(home,
				"<module name='dslicense' class='com.zenlatix.ds.kernel.DataSpiderLicenseManagerImpl'/>"
						+ "<module name='dslogging' class='com.zenlatix.ds.kernel.modules.mgr.logging.DataSpiderLoggingManagerImpl'/>"
						+ "<module name='dsenvironment' class='com.zenlatix.ds.kernel.modules.mgr.env.DataSpiderEnvironmentManagerImpl'/>"
						+ "<module name='dssystem' class='com.zenlatix.ds.kernel.modules.mgr.system.DataSpiderSystemManagerImpl'/>"
						+ "<module name='dsproject' class='com.zenlatix.ds.kernel.modules.mgr.project.DataSpiderProjectRepositoryManagerImpl'/>"
						+ "<module name='dsscriptrunner' class='com.zenlatix.ds.kernel.modules.container.sr.DataSpiderScriptRunnerContainerImpl'/>"
						+ "<module name='dsdpcon' type='scriptRunnerModule' class='com.zenlatix.ds.kernel.modules.mgr.dpcon.DataSpiderDataProcessingConnectionManagerImpl'/>");
		// the project, by hand
		Path project = Files.createDirectories(home.resolve("system/fs/root/home/root/projects/hand1/project.xml"));
		// The version here names the file written under project.xml below, and the owner matches
		// the user the shell logs in as.
		Files.writeString(project.resolveSibling(".project"), "owner=root\ncreator=root\nname=root@hand1\ndescription=made by hand\nversion=1\ntestProject=false\n");
		Files.writeString(project.resolveSibling(".acl"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><acl><owner>root</owner><shared>false</shared></acl>");
		// project.xml is a directory that holds one file per version, and this writes version 1.
		Files.writeString(project.resolve("1"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><project><conf type=\"attributes\">"
				+ "<name>root@hand1</name><description>made by hand</description><archive>hand1.jar</archive>"
				+ "<testProject>false</testProject><modifier>root</modifier><version>1</version>"
				+ "<extensions type=\"attributes\"><folders type=\"list\"/></extensions></conf><entries type=\"attributes\"/></project>");
	}

	@AfterAll
	static void stop() {
		// Null when start failed before the kernel was assigned, so stop is skipped in that case.
		if (kernel != null) {
			kernel.stop();
		}
	}

	/** A shell over the test kernel, as a module of the server gets one. */
	private static DataSpiderShell shell() throws Exception {
		ModuleContext context = (ModuleContext) Proxy.newProxyInstance(ProjectDocumentTest.class.getClassLoader(),
				new Class[] { ModuleContext.class }, (p, m, args) -> m.getName().equals("getModuleProxy") ? kernel.proxy((Class<?>) args[0]) : null);
		DataSpiderShell shell = new ModuleContextDataSpiderShell(context);
		// Logs in as root, who owns the project's directory and the document target.
		shell.login("root", ManagerTestKernel.ROOT_PASSWORD.toCharArray(), "en");
		return shell;
	}

	/** One of DocumentGenerator's headless services. */
	private static Object generatorService(String name, Class<?>[] types, Object... args) throws Exception {
		// The nested class is found by its binary name, DocumentGenerator$Name.
		Constructor<?> c = Class.forName(DocumentGenerator.class.getName() + "$" + name).getDeclaredConstructor(types);
		// Needed because these nested constructors are not public.
		c.setAccessible(true);
		return c.newInstance(args);
	}

	@Test
	void writesTheProjectDocument() throws Exception {
		DataSpiderShell shell = shell();
		ServicesImpl services = new ServicesImpl();
		// The same mode value goes to the server service and to the context service so that both
		// agree on it.
		ServerService serverService = new ServerServiceImpl(shell, 2);
		services.register(ContextService.class, (ContextService) generatorService("DocumentGeneratorContextService", new Class[] { int.class }, 2));
		services.register(ServerService.class, serverService);
		services.register(SelectionService.class, new SelectionServiceImpl());
		services.register(StudioService.class, (StudioService) generatorService("DocumentGeneratorStudioService", new Class[] { DataSpiderShell.class }, shell));
		services.register(ConfigurationService.class, (ConfigurationService) generatorService("DocumentGeneratorConfigurationService", new Class[0]));
		FileManager fileManager = (FileManager) shell.getProxy(FileManager.class);
		String target = "/home/root/hand1doc";
		// The assets directory below the target is created first, with parent directories (true).
		fileManager.mkdir(DocumentGeneratorUtil.assetsOnDSFileSystemBelow(target), true);
		ProjectModel project = new WorkspaceModel().loadProjectByRepositoryPath(serverService, "/home/root/projects/hand1", true);
		// Adapters are initialized after the project is loaded and before the generator runs.
		AdapterInitializer.initialize();
		// try-with-resources closes the writer, which flushes the HTML into the file before the
		// test reads it.
		try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(new BufferedOutputStream(fileManager.getOutputStream(target + "/index.html")), "UTF-8"))) {
			new ProjectDocumentGenerator(services, project, fileManager, target, false, false, false).generate(writer);
		}
		// The target "/home/root/hand1doc" on the server's file system is this path under the home
		// directory.
		String html = Files.readString(home.resolve("system/fs/root/home/root/hand1doc/index.html"), StandardCharsets.UTF_8);
		assertTrue(html.contains("<title>hand1</title>"), html);
		assertTrue(html.contains("<a name=\"summary\">"), html);
		// The stylesheet appears under the assets directory created before generation.
		assertTrue(Files.exists(home.resolve("system/fs/root/home/root/hand1doc/assets/specification.css")));
	}
}
