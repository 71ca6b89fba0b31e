/*
 * Boots a test kernel that holds the search manager and the modules it is loaded beside. It
 * defines two CSV connection pools through the data processing connection manager and then asks
 * the search manager for global resources whose defined name contains a substring. The kernel
 * starts once for the class in a temporary home directory and stops after all tests, so any pool
 * defined in one test stays for later ones. Defining the pools and searching both run inside
 * asRoot.
 */
package com.zenlatix.ds.kernel.modules.mgr.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.SearchManager;
import com.zenlatix.ds.common.search.condition.GlobalResourceSearchCondition;
import com.zenlatix.ds.common.search.condition.GlobalResourceSearchTarget;
import com.zenlatix.ds.common.search.condition.Relation;
import com.zenlatix.ds.common.search.result.GlobalResourceResult;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The search manager, as the kernel loads it beside the trigger manager, the project repositories
 * and the connection manager, finds the global resources whose name matches the condition.
 */
class DataSpiderSearchManagerImplTest {

	/**
	 * The field is static, so JUnit creates this directory once for the class. It is the kernel's
	 * home and holds conf/boot.properties, which must be written before the kernel starts.
	 */
	@TempDir
	static Path home;

	private static ManagerTestKernel kernel;

	@BeforeAll
	static void start() throws Exception {
		// the script runner container names its work directory after the server's port
		Files.write(Files.createDirectories(home.resolve("conf")).resolve("boot.properties"), "server.port=7799\n".getBytes(StandardCharsets.ISO_8859_1));
		// Each element names a module and its implementation class. The script runner container
		// comes before the connection manager, whose element carries the scriptRunnerModule type.
		kernel = ManagerTestKernel.start(home,
				"<module name='dslicense' class='com.zenlatix.ds.kernel.DataSpiderLicenseManagerImpl'/>"
						+ "<module name='dslogging' class='com.zenlatix.ds.kernel.modules.mgr.logging.DataSpiderLoggingManagerImpl'/>"
						+ "<module name='dsenvironment' class='com.zenlatix.ds.kernel.modules.mgr.env.DataSpiderEnvironmentManagerImpl'/>"
						+ "<module name='dsproject' class='com.zenlatix.ds.kernel.modules.mgr.project.DataSpiderProjectRepositoryManagerImpl'/>"
						+ "<module name='dsscriptrunner' class='com.zenlatix.ds.kernel.modules.container.sr.DataSpiderScriptRunnerContainerImpl'/>"
						+ "<module name='dsdpcon' type='scriptRunnerModule' class='com.zenlatix.ds.kernel.modules.mgr.dpcon.DataSpiderDataProcessingConnectionManagerImpl'/>"
						+ "<module name='dstrigger' class='com.zenlatix.ds.kernel.modules.cm.TriggerManagerFacade'/>"
						+ "<module name='dssearch' class='com.zenlatix.ds.kernel.modules.mgr.search.DataSpiderSearchManagerImpl'/>");
	}

	@AfterAll
	static void stop() {
		kernel.stop();
	}

	/**
	 * Defines a pool for the csv_adapter module's csv resource, with empty resource properties,
	 * and registers it under "default". The pool name is the value the search condition later
	 * matches against.
	 */
	private static void define(DataProcessingConnectionManager connections, String name) throws Exception {
		PoolConf conf = new PoolConf(name);
		conf.setModuleName("csv_adapter");
		conf.setResourceName("csv");
		conf.setResourceProperties(new Properties());
		connections.definePool(conf, "default");
	}

	@Test
	void findsGlobalResourcesByName() throws Exception {
		// Both pool definitions and the search run as root. The lambda returns null because asRoot
		// takes a body that returns a value.
		kernel.asRoot(() -> {
			DataProcessingConnectionManager connections = kernel.proxy(DataProcessingConnectionManager.class);
			define(connections, "orders_csv");
			define(connections, "stock_csv");
			// A single condition, CONTAINS "orders", matches "orders_csv" but not "stock_csv", so
			// exactly one result is expected.
			GlobalResourceResult[] found = kernel.proxy(SearchManager.class).searchGlobalResource(
					new GlobalResourceSearchCondition[] { new GlobalResourceSearchCondition(
							GlobalResourceSearchTarget.DEFINED_GLOBALRESOURCE_NAME, Relation.CONTAINS, "orders") });
			assertEquals(1, found.length);
			assertEquals("orders_csv", found[0].getName());
			return null;
		});
	}
}
