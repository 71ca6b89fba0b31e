package com.zenlatix.ds.kernel.modules.cm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.TriggerProxyFactory;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;
import com.zenlatix.ds.trigger.http.common.HttpTriggerOperation;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTriggerOperation;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Studio's trigger operations reach the trigger manager modules through the trigger manager
 * (TriggerProxyFactory): the facade routes a call by trigger module name to the module's manager.
 * The HTTP trigger manager here has no licence, so it is loaded but accepts no task.
 * The Studio names a module and opens its wizard by the module's meta data.
 */
class TriggerManagerFacadeTest {

	@TempDir
	static Path home;

	private static ManagerTestKernel kernel;

	@BeforeAll
	static void start() throws Exception {
		kernel = ManagerTestKernel.start(home,
				"<module name='dslicense' class='com.zenlatix.ds.kernel.DataSpiderLicenseManagerImpl'/>"
						+ "<module name='dscalendar' class='com.zenlatix.ds.kernel.modules.mgr.calendar.DataSpiderCalendarManagerImpl'/>"
						+ "<module name='dstrigger' class='com.zenlatix.ds.kernel.modules.cm.TriggerManagerFacade'/>"
						+ "<module name='dsschedule' class='com.zenlatix.ds.kernel.modules.cm.schedule.ScheduleTriggerManager'/>"
						+ "<module name='dshttptrigger' class='com.zenlatix.ds.kernel.modules.cm.http.HttpTriggerManager'/>");
	}

	@AfterAll
	static void stop() {
		kernel.stop();
	}

	@Test
	void proxyCallsReachTheTriggerModule() throws Exception {
		TriggerManager manager = kernel.proxy(TriggerManager.class);
		// The order follows the dsschedule and dshttptrigger entries of the kernel file.
		assertArrayEquals(new String[] { "schedule_trigger", "http_trigger" }, manager.getModuleNames());
		HttpTriggerOperation http = TriggerProxyFactory.createProxy(manager, "http_trigger", HttpTriggerOperation.class);
		assertNotNull(http);
		assertFalse(http.isRegisteredUrl(null, "/orders"));
		assertTrue(http.getTriggerProperties().isEmpty());
		// The home has no licence file, so the HTTP trigger manager accepts no task.
		assertFalse(manager.isAccept("http_trigger"));
		// an operation the HTTP trigger manager does not offer, and a module that is not loaded
		assertThrows(NoSuchMethodException.class, http::getConfDirName);
		// For a module that is not loaded, createProxy answers null instead of throwing.
		assertNull(TriggerProxyFactory.createProxy(manager, "webservices_trigger", WebServicesTriggerOperation.class));
	}

	@Test
	void metaDataNamesTheModuleAndItsWizard() throws Exception {
		TriggerModuleInfo info = kernel.proxy(TriggerManager.class).getMetaData("schedule_trigger").getModuleInfo();
		assertEquals("Schedule Trigger", info.getLabel());
		assertEquals("com.zenlatix.ds.studio.myapps.triggers.dialogs.schedule.ScheduleTriggerDialogLauncher",
				info.getDialogLauncherClassName());
		assertNotNull(info.getSmallIcon());
	}
}
