/*
 * Runs the copy, move, delete and list operations of the file operation module against the
 * temporary tree, then checks their result maps and the files they leave behind. Each step builds
 * settings from key and value pairs, creates a new operation, runs it once with empty input and
 * closes it, so only the files carry state from one step to the next. The error test expects a
 * missing path to surface as an OperationException, and follows it down to the
 * FileNotFoundException beneath.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.xmlfw.StructuredData;
import com.zenlatix.ds.dp.modules.adapter.file_operation.CopyFileOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.file_operation.DeleteFileOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.file_operation.FileOperationComponentsModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.file_operation.ListFileOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.file_operation.MoveFileOperationFactory;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The file operation adapter copies, moves (and so renames), deletes files and folders and lists a
 * folder on the server's file system; a missing path is the adapter's error.
 */
class FileOperationAdapterTest extends FileAdapterTestSupport {

	/**
	 * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException when
	 * the last key's value is read.
	 */
	private Map run(OperationFactory factory, String... keysAndValues) throws Exception {
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			conf.setValue(keysAndValues[i], keysAndValues[i + 1]);
		}
		return run(operation(factory, conf, "file_operation", FileOperationComponentsModuleComponent.class), null);
	}

	/**
	 * Missing parents are created, and the text is written as UTF-8, the charset read uses to
	 * decode.
	 */
	private void write(String path, String text) throws Exception {
		file(path).getParentFile().mkdirs();
		Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	void copiesMovesRenamesAndDeletesFilesAndFolders() throws Exception {
		write("/in/a.txt", "alpha");
		write("/in/sub/b.txt", "beta");
		file("/out").mkdirs();

		Map out = run(new CopyFileOperationFactory(), "FILE_PATH", "/in/a.txt", "FILE_COPY_PATH", "/out/a.txt",
				"FILE_COPY_OPTION", "false");
		assertEquals(Boolean.TRUE, out.get("success"));
		// copyCount is compared with the Integer 1, so the result must hold an Integer, not a
		// String.
		assertEquals(1, out.get("copyCount"));
		assertEquals("alpha", read("/out/a.txt"));
		assertEquals("alpha", read("/in/a.txt"));

		// a folder with its content
		run(new CopyFileOperationFactory(), "FILE_PATH", "/in/sub", "FILE_COPY_PATH", "/out/sub2", "FILE_COPY_OPTION", "false");
		// /out/sub2 did not exist, so the copy created it as the folder itself, with b.txt inside.
		assertEquals("beta", read("/out/sub2/b.txt"));

		// move to another name: rename
		run(new MoveFileOperationFactory(), "FILE_PATH", "/out/a.txt", "FILE_MOVE_PATH", "/out/renamed.txt",
				"FILE_MOVE_OPTION", "false");
		assertFalse(file("/out/a.txt").exists());
		assertEquals("alpha", read("/out/renamed.txt"));

		// move a folder into another folder
		run(new MoveFileOperationFactory(), "FILE_PATH", "/out/sub2", "FILE_MOVE_PATH", "/in", "FILE_MOVE_OPTION", "false");
		// /in is an existing folder, so the stub puts the moved folder at /in/sub2 instead of
		// replacing /in.
		assertEquals("beta", read("/in/sub2/b.txt"));
		assertFalse(file("/out/sub2").exists());

		out = run(new DeleteFileOperationFactory(), "FILE_PATH", "/in/sub2", "EXIST_ON_ERROR", "true");
		// sub2 still holds b.txt, and the stub refuses a non-empty folder without a recursive
		// RemoveOption, so this success shows the delete asked for recursion.
		assertEquals(Boolean.TRUE, out.get("success"));
		assertFalse(file("/in/sub2").exists());
		run(new DeleteFileOperationFactory(), "FILE_PATH", "/out/renamed.txt");
		assertFalse(file("/out/renamed.txt").exists());
	}

	@Test
	void listsAFolder() throws Exception {
		write("/dir/b.txt", "b");
		write("/dir/a.txt", "a");
		file("/dir/sub").mkdirs();

		// /dir holds a.txt, b.txt and the folder sub, so the counts are 2 files and 1 folder.
		Map out = run(new ListFileOperationFactory(), "DIRECTORY_PATH", "/dir", "SORT", "true", "SORT_ORDER", "order.asc");
		assertEquals(Boolean.TRUE, out.get("success"));
		assertEquals(2, out.get("fileCount"));
		assertEquals(1, out.get("directoryCount"));
		NodeList files = ((StructuredData) out.get("main_data")).getXmlDocument().getElementsByTagName("file");
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < files.getLength(); i++) {
			Element e = (Element) files.item(i);
			entries.add(e.getAttribute("type") + ":" + e.getAttribute("name"));
		}
		// Only membership and the total of 3 entries are checked, not their order.
		assertTrue(entries.contains("file:a.txt") && entries.contains("file:b.txt"), entries.toString());
		assertEquals(3, entries.size(), entries.toString());
	}

	@Test
	void aMissingPathIsTheAdaptersError() throws Exception {
		OperationException copy = assertThrows(OperationException.class, () -> run(new CopyFileOperationFactory(),
				"FILE_PATH", "/nowhere/x.txt", "FILE_COPY_PATH", "/y.txt", "FILE_COPY_OPTION", "false"));
		assertTrue(rootCause(copy) instanceof FileNotFoundException, String.valueOf(rootCause(copy)));
		// The failed operation still carries a result map, with success set to false.
		assertEquals(Boolean.FALSE, copy.getResult().get("success"));

		OperationException delete = assertThrows(OperationException.class,
				() -> run(new DeleteFileOperationFactory(), "FILE_PATH", "/nowhere", "EXIST_ON_ERROR", "true"));
		Throwable cause = rootCause(delete);
		assertTrue(cause instanceof FileNotFoundException, String.valueOf(cause));
		// The stub's own exception message is the bare path, so this longer text comes from the
		// adapter.
		assertEquals("The file or directory does not exist: /nowhere", cause.getMessage());

		// with EXIST_ON_ERROR off a missing path is no error
		assertEquals(0, run(new DeleteFileOperationFactory(), "FILE_PATH", "/nowhere", "EXIST_ON_ERROR", "false").get("deleteCount"));

		// Listing a missing folder fails as well; only the exception type is checked here.
		assertThrows(OperationException.class, () -> run(new ListFileOperationFactory(), "DIRECTORY_PATH", "/nowhere"));
	}
}
