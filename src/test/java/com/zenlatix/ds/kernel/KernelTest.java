package com.zenlatix.ds.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.DataSpiderServerNodeModule;
import com.zenlatix.ds.common.kernel.modules.TeamDevelopmentManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The kernel loads the modules of a kernel parameter file, starts them in order and stops them in reverse
 * order on the node module's shutdown; a container's child that fails to load is left out.
 */
class KernelTest {

	/**
	 * The kernel creates modules from class names in the file, so they report only through static
	 * state. The concurrent list and volatile field keep their writes visible to the test thread.
	 */
	static final List<String> EVENTS = new CopyOnWriteArrayList<String>();

	static volatile int lastStarts;

	/** A module that records its lifecycle and counts its starts in its attributes. */
	public static class RecordingModule implements ModuleService {
		private ModuleContext context;

		public void setModuleContext(ModuleContext context) {
			this.context = context;
		}

		public void init() {
			String name = context.getModuleName().getType();
			EVENTS.add("init " + name);
			// The count is 0 on a first run, so the first run stores 1 and a second run on the
			// same attributes stores 2.
			lastStarts = context.getAttributes().getInt("starts", 0) + 1;
			context.getAttributes().setInt("starts", lastStarts);
		}

		public void startService() {
			EVENTS.add("start " + context.getModuleName().getType());
		}

		public void stopService() {
			EVENTS.add("stop " + context.getModuleName().getType());
		}

		public void destroy() {
			EVENTS.add("destroy " + context.getModuleName().getType());
		}
	}

	/** A module whose init fails. */
	public static class FailingModule extends RecordingModule {
		public void init() {
			throw new IllegalStateException("init failed");
		}
	}

	/** A container whose children are the modules of type "child" of the kernel parameter file. */
	public static class RecordingContainer extends ModuleContainerHelper {
		private ModuleContext context;

		public void setModuleContext(ModuleContext context) {
			this.context = context;
		}

		public ModuleConfiguration[] getChildConfigurations() {
			return ModuleLoader.getInstance().getModulesByType(new String[] { "child" });
		}

		public void init() {
			EVENTS.add("init " + context.getModuleName().getType());
		}

		public void destroy() {
			EVENTS.add("destroy " + context.getModuleName().getType());
		}
	}

	@TempDir
	Path dir;

	@BeforeEach
	void clear() {
		// The static event list would otherwise carry entries across tests.
		EVENTS.clear();
	}

	private Kernel startKernel(String modules) throws Exception {
		File file = dir.resolve("dsserver.xml").toFile();
		Files.write(file.toPath(), ("<kernel>"
				+ "<module name='dsserver_node' class='com.zenlatix.ds.kernel.DataSpiderServerNodeModuleImpl'/>"
				+ modules + "</kernel>").getBytes(StandardCharsets.UTF_8));
		ModuleLoader.getInstance().load(file);
		// Both startKernel calls in one test share the same temp directory, so the attributes
		// written by the first run are there for the second.
		Kernel kernel = new Kernel("dsserver_node", dir.resolve("attributes").toFile(), getClass().getClassLoader());
		// Only entries of the module type are started. The one typed scriptRunnerModule never
		// appears in the events.
		kernel.start(ModuleLoader.getInstance().getModulesByType(new String[] { ModuleLoader.TYPE_MODULE }));
		return kernel;
	}

	@Test
	void startsInOrderAndStopsInReverseOnNodeShutdown() throws Exception {
		Kernel kernel = startKernel("<module name='a' class='com.zenlatix.ds.kernel.KernelTest$RecordingModule'/>"
				+ "<module name='b' class='com.zenlatix.ds.kernel.KernelTest$RecordingModule'/>"
				+ "<module name='sr' type='scriptRunnerModule' class='com.zenlatix.ds.kernel.KernelTest$RecordingModule'/>");
		assertTrue(kernel.isRunning());
		// All modules are initialised before any is started.
		assertEquals(List.of("init a", "init b", "start a", "start b"), EVENTS);

		kernel.getModuleProxy(DataSpiderServerNodeModule.class).shutdown(0L, false);
		assertFalse(kernel.awaitStopped());
		// Stop runs in reverse start order, then destroy in reverse order.
		assertEquals(List.of("init a", "init b", "start a", "start b", "stop b", "stop a", "destroy b", "destroy a"), EVENTS);

		// the attributes written by the first run are read back by the next one
		Kernel second = startKernel("<module name='a' class='com.zenlatix.ds.kernel.KernelTest$RecordingModule'/>");
		second.shutdown(false);
		assertEquals(2, lastStarts);
	}

	@Test
	void keepsTheTeamDevelopmentSwitchForTheNextRun() throws Exception {
		String module = "<module name='dsteamdev' class='com.zenlatix.ds.kernel.modules.mgr.teamdev.DataSpiderTeamDevelopmentManagerImpl'/>";
		Kernel kernel = startKernel(module);
		kernel.getModuleProxy(TeamDevelopmentManager.class).setTeamDevelopmentEnabled(true);
		kernel.shutdown(false);

		Kernel second = startKernel(module);
		assertTrue(second.getModuleProxy(TeamDevelopmentManager.class).isTeamDevelopmentEnabled());
		second.shutdown(false);
	}

	@Test
	void failedInitDestroysTheModulesAlreadyLoaded() throws Exception {
		// The failing init aborts the start. c is never initialised, and a, which was never
		// started, is only destroyed.
		Exception e = assertThrows(IllegalStateException.class,
				() -> startKernel("<module name='a' class='com.zenlatix.ds.kernel.KernelTest$RecordingModule'/>"
						+ "<module name='bad' class='com.zenlatix.ds.kernel.KernelTest$FailingModule'/>"
						+ "<module name='c' class='com.zenlatix.ds.kernel.KernelTest$RecordingModule'/>"));
		assertEquals("init failed", e.getMessage());
		assertEquals(List.of("init a", "destroy a"), EVENTS);
	}

	@Test
	void failedChildIsLeftOutOfItsContainer() throws Exception {
		Kernel kernel = startKernel("<module name='box' class='com.zenlatix.ds.kernel.KernelTest$RecordingContainer'/>"
				+ "<module name='bad' type='child' class='com.zenlatix.ds.kernel.KernelTest$FailingModule'/>"
				+ "<module name='good' type='child' class='com.zenlatix.ds.kernel.KernelTest$RecordingModule'/>");
		assertTrue(kernel.isRunning());
		// Children are initialised before their container, and the failed child is left out. box
		// gets no start or stop because it is not a RecordingModule.
		assertEquals(List.of("init good", "init box", "start good"), EVENTS);
		kernel.shutdown(false);
		assertEquals(List.of("init good", "init box", "start good", "stop good", "destroy box", "destroy good"), EVENTS);
	}
}
