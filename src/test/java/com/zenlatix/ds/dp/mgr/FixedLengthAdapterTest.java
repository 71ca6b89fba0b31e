/*
 * Tests writing and reading fixed-length records through the fixed-length module. Static helpers
 * build a format definition as a tree of named nodes. Each test stores the tree under
 * STRUCTUREDTEXT_TREE in a resource configuration and registers it as "format", and the operation
 * names that resource in RESOURCE, so the resource must be registered before the operation runs.
 * Writing turns table rows into padded lines and reading turns the same lines back into rows; a
 * field that whole padding characters cannot fill is refused.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.GetFixedLengthAdapterResourceFactory;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.GetFixedLengthDataOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.IllegalPaddingException;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.PutFixedLengthAdapterResourceFactory;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.PutFixedLengthDataOperationFactory;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The fixed-length adapter writes and reads records of a text file by the format definition of its format
 * resource (field names, lengths, padding and justification).
 */
class FixedLengthAdapterTest extends FileAdapterTestSupport {

	static NodeValue node(String name, String value, NodeValue... children) {
		NodeValue n = new NodeValue(name, value);
		// A leaf node gets an empty children array, because the varargs always supply an array.
		n.setChildren(children);
		return n;
	}

	static NodeValue field(String name, String type, int length, String justification, String path) {
		// Each read field pads with one space in Direct mode and is marked not required; only
		// name, type, length, justification and path vary.
		return node("field", null, node("name", name), node("type", type), node("length", String.valueOf(length)),
				node("padding", " "), node("padding_mode", "Direct"), node("justification", justification),
				node("required", "false"), node("path", path));
	}

	/** Records "rec" of a 4-character id (right-justified) and an 8-character name (left-justified). */
	static NodeValue format() {
		// The input fields add up to 4 + 8 = 12 characters per line before the line break. The
		// output side lists id and then name, the column order the read test expects.
		return node("root", null,
				node("input", null, node("record", null, node("name", "rec"), node("occurrence", "unlimited"),
						node("required", "false"),
						node("fields", null, field("id", "string", 4, "right", "/rec/id"),
								field("name", "string", 8, "left", "/rec/name")))),
				node("output", null, node("fields", null, node("field", null, node("name", "id"), node("path", "/rec/id")),
						node("field", null, node("name", "name"), node("path", "/rec/name")))));
	}

	/** The write format: the same record, its fields without the read-only "required". */
	static NodeValue writeFormat() {
		// Unlike the read format, the record has a path and leaves out occurrence and required.
		return node("root", null,
				node("input", null, node("record", null, node("name", "rec"), node("path", "/rec"),
						node("fields", null, writeField("id", 4, "right", "/rec/id"), writeField("name", 8, "left", "/rec/name")))),
				node("output", null, node("fields", null, node("field", null, node("name", "id"), node("path", "/rec/id")),
						node("field", null, node("name", "name"), node("path", "/rec/name")))));
	}

	static NodeValue writeField(String name, int length, String justification, String path) {
		return node("field", null, node("name", name), node("type", "string"), node("length", String.valueOf(length)),
				node("padding", " "), node("padding_mode", "Direct"), node("justification", justification), node("path", path));
	}

	@Test
	void writesRecordsByTheFormatDefinition() throws Exception {
		ResourceConfigurationImpl format = new ResourceConfigurationImpl();
		format.createTree("STRUCTUREDTEXT_TREE", writeFormat());
		resource("format", new PutFixedLengthAdapterResourceFactory(), format, "fixedlength", FixedLengthAdapterModuleComponent.class);

		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("RESOURCE", "format");
		conf.setValue("FILE_PATH", "/out.txt");
		conf.setValue("CHARSET", "US-ASCII");
		conf.setValue("NEW_LINE", "CRLF");
		conf.setValue("COMPATIBILITY", "false");
		conf.setValue("OVER_WRITE_MODE", "true");
		conf.setValue("APPEND", "false");
		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(new int[] { 9, 9 });
		builder.startConstruction();
		// Right justification pads on the left and left justification on the right: "1" becomes
		// three spaces then 1, "Tokyo" becomes Tokyo then three spaces, and "22" gets two leading
		// spaces.
		for (String[] row : new String[][] { { "1", "Tokyo" }, { "22", "Osaka" } }) {
			builder.startRow();
			for (String value : row) {
				builder.column(value);
			}
			builder.endRow();
		}
		builder.endConstruction();
		Map in = new HashMap();
		in.put("main_data", builder.getResult());
		Map out = run(operation(new PutFixedLengthDataOperationFactory(), conf, "fixedlength",
				FixedLengthAdapterModuleComponent.class), in);

		assertEquals("   1Tokyo   \r\n  22Osaka   \r\n",
				new String(Files.readAllBytes(file("/out.txt").toPath()), StandardCharsets.US_ASCII));
		// The write count is compared as an Integer, while the read test compares its count
		// through String.valueOf.
		assertEquals(2, out.get("count"));
	}

	@Test
	void anEmptyFieldThatWholePaddingCharactersCannotFillIsRefused() throws Exception {
		// a 5-byte field padded with a full-width space, 2 bytes in Shift_JIS
		ResourceConfigurationImpl format = new ResourceConfigurationImpl();
		// Two padding characters fill 4 bytes and three need 6, so no whole number of them makes
		// exactly 5.
		format.createTree("STRUCTUREDTEXT_TREE", node("root", null,
				node("input", null, node("record", null, node("name", "rec"), node("path", "/rec"),
						node("fields", null, node("field", null, node("name", "name"), node("type", "string"), node("length", "5"),
								node("padding", "\u3000"), node("padding_mode", "Direct"), node("justification", "left"),
								node("path", "/rec/name"))))),
				node("output", null, node("fields", null, node("field", null, node("name", "name"), node("path", "/rec/name"))))));
		resource("format", new PutFixedLengthAdapterResourceFactory(), format, "fixedlength", FixedLengthAdapterModuleComponent.class);

		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("RESOURCE", "format");
		conf.setValue("FILE_PATH", "/out.txt");
		conf.setValue("CHARSET", "Shift_JIS");
		conf.setValue("NEW_LINE", "CRLF");
		conf.setValue("COMPATIBILITY", "false");
		conf.setValue("OVER_WRITE_MODE", "true");
		conf.setValue("APPEND", "false");
		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(new int[] { 9 });
		builder.startConstruction();
		builder.startRow();
		// A null value leaves the whole field to padding, which is the case that cannot be made
		// exact.
		builder.column(null);
		builder.endRow();
		builder.endConstruction();
		Map in = new HashMap();
		in.put("main_data", builder.getResult());
		// Any exception type is accepted here; only the root cause is checked, since the failure
		// comes wrapped.
		Exception e = assertThrows(Exception.class, () -> run(operation(new PutFixedLengthDataOperationFactory(), conf, "fixedlength",
				FixedLengthAdapterModuleComponent.class), in));
		assertTrue(rootCause(e) instanceof IllegalPaddingException, String.valueOf(e));
	}

	@Test
	void readsRecordsByTheFormatDefinition() throws Exception {
		// The file holds exactly what the write test produced, so the two tests check the same
		// layout in both directions.
		Files.write(file("/in.txt").toPath(), "   1Tokyo   \r\n  22Osaka   \r\n".getBytes(StandardCharsets.US_ASCII));

		ResourceConfigurationImpl format = new ResourceConfigurationImpl();
		format.createTree("STRUCTUREDTEXT_TREE", format());
		resource("format", new GetFixedLengthAdapterResourceFactory(), format, "fixedlength", FixedLengthAdapterModuleComponent.class);

		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("RESOURCE", "format");
		conf.setValue("FILE_PATH", "/in.txt");
		conf.setValue("CHARSET", "US-ASCII");
		conf.setValue("NEW_LINE", "CRLF");
		conf.setValue("COMPATIBILITY", "false");
		Map out = run(operation(new GetFixedLengthDataOperationFactory(new Properties()), conf, "fixedlength",
				FixedLengthAdapterModuleComponent.class), null);

		// Padding is removed on the side it was added: leading spaces for the right-justified id
		// and trailing spaces for the name, giving back "1" and "Tokyo".
		assertEquals(Arrays.asList(Arrays.asList("1", "Tokyo"), Arrays.asList("22", "Osaka")), rows(out.get("main_data")));
		assertEquals("2", String.valueOf(out.get("count")));

		// A file that ends with an empty line holds the same records.
		Files.write(file("/in.txt").toPath(), "   1Tokyo   \r\n  22Osaka   \r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		// The same settings are reused with a new operation, so only the file's content differs
		// from the first read.
		out = run(operation(new GetFixedLengthDataOperationFactory(new Properties()), conf, "fixedlength",
				FixedLengthAdapterModuleComponent.class), null);
		assertEquals(Arrays.asList(Arrays.asList("1", "Tokyo"), Arrays.asList("22", "Osaka")), rows(out.get("main_data")));
	}
}
