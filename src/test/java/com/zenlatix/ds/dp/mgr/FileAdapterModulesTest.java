/*
 * Checks that the manager loads none of the six file adapter modules when the kernel grants no
 * licence. For each module, a helper writes a descriptor naming the component and gives the module
 * context to a new component manager. It then expects init to throw the licence exception that the
 * support class's licence-manager stub builds, and the manager to report no operations afterwards.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.dp.modules.adapter.excel.ExcelAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.file_operation.FileOperationComponentsModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.filesystem.FileSystemAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.html.HtmlAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponent;

import org.junit.jupiter.api.Test;

/**
 * Each file adapter module is loaded by the data processing manager from its module directory
 * (META-INF/module.properties names the component) and checks its licence: without one the manager
 * does not load it.
 */
class FileAdapterModulesTest extends FileAdapterTestSupport {

	/**
	 * The expected name must equal the first argument the module passes to checkLicense, because
	 * the stub's message is "no licence for " followed by that argument. A new manager is made for
	 * each call, so nothing carries over between modules.
	 */
	private void assertNeedsLicence(String module, Class<? extends DataProcessingModuleComponent> component, String licenceName)
			throws Exception {
		DataProcessingComponentManager manager = new DataProcessingComponentManager();
		manager.setModuleContext(moduleContext(module, component));
		LicenseException e = assertThrows(LicenseException.class, manager::init);
		assertEquals("no licence for " + licenceName, e.getMessage());
		assertEquals(0, manager.getOperationNames().length);
	}

	@Test
	void withoutALicenceNoFileAdapterIsLoaded() throws Exception {
		assertNeedsLicence("excel", ExcelAdapterModuleComponent.class, "Excel Adapter");
		assertNeedsLicence("file_operation", FileOperationComponentsModuleComponent.class, "File Operation Adapter");
		assertNeedsLicence("filesystem", FileSystemAdapterModuleComponent.class, "FileSystem Adapter");
		assertNeedsLicence("html", HtmlAdapterModuleComponent.class, "HTML Adapter");
		assertNeedsLicence("fixedlength", FixedLengthAdapterModuleComponent.class, "Fixed Length Adapter");
		assertNeedsLicence("variablelength", VariableLengthAdapterModuleComponent.class, "Variable Length Adapter");
	}
}
