/*
 * Checks a round trip through the file system module. The get operation reads a folder tree into
 * table rows of type, path, name and Base64 content, and the put operation writes such rows into
 * another folder. A second test gives the put operation XML in the compatibility form, with Base64
 * content spread over indented lines, and compares the bytes written with the originals.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.modules.adapter.filesystem.FileSystemAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.filesystem.GetFileSystemDataOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.filesystem.PutFileSystemDataOperationFactory;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The file system adapter reads a folder tree with the files' content as table data and writes
 * such data out as a folder tree elsewhere.
 */
class FileSystemAdapterTest extends FileAdapterTestSupport {

	@Test
	void readsAFolderTreeAndWritesItElsewhere() throws Exception {
		file("/src/sub").mkdirs();
		Files.write(file("/src/a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
		Files.write(file("/src/sub/b.txt").toPath(), "beta".getBytes(StandardCharsets.UTF_8));

		OperationConfigurationImpl get = new OperationConfigurationImpl();
		get.setValue("TARGET_DIR", "/src");
		get.setValue("DATA_MODE", "key.data");
		get.setValue("RECURSIVE", "true");
		get.setValue("COMPATIBILITY", "false");
		Map out = run(operation(new GetFileSystemDataOperationFactory(), get, "filesystem", FileSystemAdapterModuleComponent.class), null);
		List<List<String>> read = rows(out.get("main_data"));
		// The order a.txt, sub, sub/b.txt follows the stub's sorted listing, with each folder's
		// children after the folder. Files carry the Base64 of their content, and the directory
		// row carries null.
		assertEquals(Arrays.asList(Arrays.asList("file", "/src/a.txt", "a.txt", "YWxwaGE="),
				Arrays.asList("directory", "/src/sub", "sub", null), Arrays.asList("file", "/src/sub/b.txt", "b.txt", "YmV0YQ==")), read);

		// written elsewhere with paths relative to the target folder (as a mapping would give them)
		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(new int[] { 9, 9, 9, 9 });
		builder.startConstruction();
		for (List<String> row : read) {
			builder.startRow();
			builder.column(row.get(0));
			// Cutting "/src/" turns /src/sub/b.txt into sub/b.txt, which the put operation writes
			// below /dst.
			builder.column(row.get(1).substring("/src/".length()));
			builder.column(row.get(2));
			builder.column(row.get(3));
			builder.endRow();
		}
		builder.endConstruction();
		OperationConfigurationImpl put = new OperationConfigurationImpl();
		put.setValue("TARGET_DIR", "/dst");
		put.setValue("COMPATIBILITY", "false");
		Map in = new HashMap();
		in.put("main_data", builder.getResult());
		Map written = run(operation(new PutFileSystemDataOperationFactory(), put, "filesystem", FileSystemAdapterModuleComponent.class), in);

		// The count comes back as the String "3", one for each row: two files and one folder.
		assertEquals("3", written.get("count"));
		assertEquals("alpha", new String(Files.readAllBytes(file("/dst/a.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals("beta", new String(Files.readAllBytes(file("/dst/sub/b.txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	void compatibilityWriteDecodesIndentedBase64Content() throws Exception {
		// The 60000 bytes give many 76-character lines, so whitespace recurs throughout the
		// content. i * 7 cast to byte gives a repeating pattern that includes negative bytes.
		byte[] content = new byte[60000];
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte) (i * 7);
		}
		// base64 in lines of 76 characters, each line indented as in a pretty-printed document
		String encoded = "\n  " + Base64.getMimeEncoder().encodeToString(content).replace("\r\n", "\n  ") + "\n";
		XmlBuilder builder = DataBuilderFactory.newXmlBuilder(true);
		builder.startDocument();
		builder.startElement("filesystem");
		SimpleAttributes atts = new SimpleAttributes();
		atts.addAttribute("name", "a.bin");
		atts.addAttribute("base64encode", "true");
		builder.startElement("file", atts);
		builder.characters(encoded);
		builder.endElement("file");
		builder.endElement("filesystem");
		builder.endDocument();

		OperationConfigurationImpl put = new OperationConfigurationImpl();
		put.setValue("TARGET_DIR", "/dst");
		put.setValue("COMPATIBILITY", "true");
		Map in = new HashMap();
		in.put("main_data", builder.getResult());
		run(operation(new PutFileSystemDataOperationFactory(), put, "filesystem", FileSystemAdapterModuleComponent.class), in);

		// An exact byte match shows that no indentation or line break ended up in the file.
		assertArrayEquals(content, Files.readAllBytes(file("/dst/a.bin").toPath()));
	}
}
