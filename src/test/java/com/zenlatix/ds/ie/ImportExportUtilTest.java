/*
 * Writes a one-task trigger XML file into a temporary directory, rewrites its status through
 * ImportExportUtil.changeTriggerStatus, parses the file again and checks that only the status text
 * changed. A second test sets and reads back an ImportInfo and checks the trigger status option of
 * a fresh ExportInfo.
 */
package com.zenlatix.ds.ie;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * Export and import can switch the stored triggers on or off.
 */
class ImportExportUtilTest {

	@TempDir
	Path dir;

	@Test
	void changeTriggerStatusRewritesStatusElement() throws Exception {
		File file = dir.resolve("root@trigger.xml").toFile();
		Files.write(file.toPath(), "<task><taskId>1</taskId><status>1</status></task>".getBytes(StandardCharsets.UTF_8));

		// The status is changed in place, so the file is parsed again from disk below.
		ImportExportUtil.changeTriggerStatus(file, ImportExportInfo.TriggerStatusOption.DISABLE.toStatusInt());

		Document doc = XMLUtil.parseFile(file);
		assertEquals("2", doc.getElementsByTagName("status").item(0).getTextContent());
		// The taskId check shows that the rewrite leaves the other elements as they were.
		assertEquals("1", doc.getElementsByTagName("taskId").item(0).getTextContent());
	}

	@Test
	void exportInfoSelectsEverythingByDefault() {
		ExportInfo info = new ExportInfo();
		ImportInfo importInfo = new ImportInfo();
		importInfo.setImportFilePath("/tmp/export_1.zip");
		importInfo.addErrorMessage("x");

		assertEquals("/tmp/export_1.zip", importInfo.getImportFilePath());
		assertEquals(1, importInfo.getErrorMessages().length);
		assertEquals(false, importInfo.isMergeProject());
		// A new ExportInfo starts with the NONE option, so stored triggers keep their status
		// unless an option is chosen.
		assertEquals(ImportExportInfo.TriggerStatusOption.NONE, info.getTriggerStatusOption());
	}
}
