/*
 * Starts one test kernel with the licence, logging, environment, calendar, project repository,
 * data processing connection, export and import modules, shared by all tests. The tests run as
 * alice or as root, and build a LocalProjectManager on the kernel's proxies with a script runner
 * container whose every call throws. They create and commit projects, then check moving a
 * repository, exporting a project to a zip and importing it back, committing a renamed script, and
 * building a deploy archive from a downloaded project. Since the repository list is shared, each
 * test that makes a repository purges it, so exportAndImportProject finds only its own.
 */
package com.zenlatix.ds.kernel.modules.mgr.project;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ExportManager;
import com.zenlatix.ds.ie.ImportInfo;
import com.zenlatix.ds.ie.ImportManager;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A project committed into the project repository manager is exported to a zip file in /tmp,
 * removed, and imported back from that file with its script.
 */
class ProjectExportImportTest {

	/**
	 * One home for all tests; each LocalProjectManager gets its own work directory under it (work,
	 * work2, work3) so their local copies stay apart.
	 */
	@TempDir
	static Path home;

	private static ManagerTestKernel kernel;

	@BeforeAll
	static void start() throws Exception {
		kernel = ManagerTestKernel.start(home,
				"<module name='dslicense' class='com.zenlatix.ds.kernel.DataSpiderLicenseManagerImpl'/>"
						+ "<module name='dslogging' class='com.zenlatix.ds.kernel.modules.mgr.logging.DataSpiderLoggingManagerImpl'/>"
						+ "<module name='dsenvironment' class='com.zenlatix.ds.kernel.modules.mgr.env.DataSpiderEnvironmentManagerImpl'/>"
						+ "<module name='dscalendar' class='com.zenlatix.ds.kernel.modules.mgr.calendar.DataSpiderCalendarManagerImpl'/>"
						+ "<module name='dsproject' class='com.zenlatix.ds.kernel.modules.mgr.project.DataSpiderProjectRepositoryManagerImpl'/>"
						+ "<module name='dsdpcon' class='com.zenlatix.ds.kernel.modules.mgr.dpcon.DataSpiderDataProcessingConnectionManagerImpl'/>"
						+ "<module name='dsexport' class='com.zenlatix.ds.kernel.modules.exp.ExportManagerImpl'/>"
						+ "<module name='dsimport' class='com.zenlatix.ds.kernel.modules.imp.ImportManagerImpl'/>");
	}

	@AfterAll
	static void stop() {
		kernel.stop();
	}

	/**
	 * A user moves her repository within her home; a destination she may not create (here /etc) is
	 * refused and the repository stays where it was.
	 */
	@Test
	void userMovesHerRepositoryOnlyWhereSheMayCreateIt() throws Exception {
		kernel.addUser("alice", "alice-pw");
		kernel.as("alice", "alice-pw", () -> {
			ProjectRepositoryManager prm = kernel.proxy(ProjectRepositoryManager.class);
			kernel.proxy(FileManager.class).cd(); // makes her home
			prm.initRepository(new FilePath("/home/alice/projects/a1"));
			// After the move the old path has no repository info and the new one is still owned by
			// alice.
			prm.moveRepositoryTo(new FilePath("/home/alice/projects/a1"), new FilePath("/home/alice/projects/a2"));
			assertNull(prm.getInfo("/home/alice/projects/a1"));
			assertEquals("alice", prm.getInfo("/home/alice/projects/a2").getOwner());

			// /etc is a place alice may not create in, so the move is refused and the next two
			// checks prove nothing was made there and a2 is untouched.
			assertThrows(GeneralSecurityException.class,
					() -> prm.moveRepositoryTo(new FilePath("/home/alice/projects/a2"), new FilePath("/etc/a2")));
			assertNull(prm.getInfo("/etc/a2"));
			assertEquals("alice", prm.getInfo("/home/alice/projects/a2").getOwner());
			prm.purgeRepository(new FilePath("/home/alice/projects/a2")); // the other tests list the repositories
			return null;
		});
	}

	@Test
	void exportAndImportProject() throws Exception {
		kernel.asRoot(() -> {
			String path = "/home/root/projects/p1";
			ProjectRepositoryManager prm = kernel.proxy(ProjectRepositoryManager.class);
			// Any call the project code makes to the script runner fails at once with the method's
			// name, so none is made unseen.
			ScriptRunnerContainer noRunner = (ScriptRunnerContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { ScriptRunnerContainer.class }, (p, m, a) -> {
						throw new UnsupportedOperationException(m.getName());
					});
			LocalProjectManager lpm = LocalProjectManager.getInstance(kernel.proxy(UserManager.class), kernel.proxy(FileManager.class), prm,
					noRunner, home.resolve("work").toFile(), false);
			LocalProject project = lpm.newProject(path, "p1", "test project", false);
			project.newScriptEntry("script1", "first");
			project.commit("script1 added");
			// Only p1 is listed because the other tests purge their repositories.
			assertArrayEquals(new String[] { path }, prm.getMyProjectRepositories());
			assertEquals("root", prm.getInfo(path).getOwner());

			ExportInfo export = new ExportInfo();
			// Exports just the listed project rather than everything.
			export.setExportsAll(false);
			export.setExportsProjectList(new String[] { path });
			export = kernel.proxy(ExportManager.class).executeExport(export);
			// The export's error messages are joined into the failure message, so a failed export
			// shows its reasons.
			assertEquals(0, export.getErrorMessages().length, String.join(",", export.getErrorMessages()));
			String zip = export.getExportServerTmpPath();
			assertTrue(kernel.proxy(FileManager.class).exists(zip), zip);

			// The repository is purged so the import has to create it again from the zip.
			lpm.purgeProject(path);
			assertNull(prm.getInfo(path));

			ImportInfo imp = new ImportInfo();
			// The import path is given relative to /tmp: an export path "/tmp/x.zip" becomes
			// "x.zip".
			imp.setImportFilePath(zip.substring("/tmp/".length()));
			imp = kernel.proxy(ImportManager.class).executeImport(imp);
			assertEquals(0, imp.getErrorMessages().length, String.join(",", imp.getErrorMessages()));
			assertArrayEquals(new String[] { path }, prm.getProjectRepositories());
			// Downloads a fresh copy from the repository, so the name and script come from the
			// imported data.
			LocalProject back = lpm.downloadProject(path);
			assertEquals("p1", back.getProjectName());
			assertEquals("script1", back.getScriptEntries()[0].getName());
			return null;
		});
	}

	/** A script renamed after its first commit reaches the repository under its new name. */
	@Test
	void renamedScriptIsCommitted() throws Exception {
		kernel.asRoot(() -> {
			String path = "/home/root/projects/p3";
			ScriptRunnerContainer noRunner = (ScriptRunnerContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { ScriptRunnerContainer.class }, (p, m, a) -> {
						throw new UnsupportedOperationException(m.getName());
					});
			LocalProjectManager lpm = LocalProjectManager.getInstance(kernel.proxy(UserManager.class), kernel.proxy(FileManager.class),
					kernel.proxy(ProjectRepositoryManager.class), noRunner, home.resolve("work3").toFile(), false);
			LocalProject project = lpm.newProject(path, "p3", "renamed script", false);
			// The finally block purges p3 even when the rename check fails.
			try {
				ScriptEntry entry = project.newScriptEntry("script1", "first");
				project.commit("script1 added");

				// Renamed after the first commit, so the second commit must carry the new name to
				// the repository.
				entry.setName("script2");
				project.commit("script1 renamed");

				assertEquals("script2", lpm.downloadProject(path).getScriptEntries()[0].getName());
			} finally {
				lpm.purgeProject(path); // the other tests list the repositories
			}
			return null;
		});
	}

	/**
	 * The deploy build (a project downloaded from the repository and built, as the script runner
	 * container deploys it) compiles each script into the archive, also when the repository holds
	 * no class of it; javac finds the runtime classes on this JVM's class path (the home has no
	 * system/common/lib).
	 */
	@Test
	void deployBuildCompilesTheScripts() throws Exception {
		kernel.asRoot(() -> {
			String path = "/home/root/projects/p2";
			FileManager fm = kernel.proxy(FileManager.class);
			ScriptRunnerContainer noRunner = (ScriptRunnerContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { ScriptRunnerContainer.class }, (p, m, a) -> {
						throw new UnsupportedOperationException(m.getName());
					});
			LocalProjectManager lpm = LocalProjectManager.getInstance(kernel.proxy(UserManager.class), fm,
					kernel.proxy(ProjectRepositoryManager.class), noRunner, home.resolve("work2").toFile(), false);
			LocalProject project = lpm.newProject(path, "p2", "CSV summary", false);
			ScriptEntry entry = project.newScriptEntry("csv_summary", "read, sort/aggregate, map, write CSV");
			// The script is read from a test resource and set on the entry before the commit.
			try (InputStream in = getClass().getResourceAsStream("/com/zenlatix/ds/kernel/modules/container/sr/CsvSummary.script")) {
				entry.setScript(Script.deserialize(in));
			}
			project.commit("csv_summary added");
			// Where the commit stored the entry's compiled class inside the repository.
			String classPath = path + "/entries/" + entry.getID() + "/1/.class";
			try (InputStream in = fm.getInputStream(classPath)) {
				// 0xCAFEBABE is the magic number every Java class file begins with.
				assertEquals(0xCAFEBABE, new DataInputStream(in).readInt(), "committed class");
			}
			// a repository without the class (e.g. committed where the compile failed)
			fm.rm(classPath, new RemoveOption());

			// The build must compile the script itself, since the repository no longer holds its
			// class.
			File jar = lpm.downloadProject(path).build(true);
			try (JarFile archive = new JarFile(jar)) {
				// The archive names the class after the entry's id, beside its .script and the
				// project.xml.
				JarEntry compiled = archive.getJarEntry(entry.getID() + ".class");
				assertTrue(compiled != null, jar.toString());
				try (InputStream in = archive.getInputStream(compiled)) {
					assertEquals(0xCAFEBABE, new DataInputStream(in).readInt());
				}
				assertTrue(archive.getJarEntry(entry.getID() + ".script") != null);
				assertTrue(archive.getJarEntry("project.xml") != null);
			}
			lpm.purgeProject(path);
			return null;
		});
	}
}
