/*
 * Tests writing and reading comma-delimited text with the variable-length adapter. Each test
 * builds a STRUCTUREDTEXT_TREE format from the node helper of FixedLengthAdapterTest, whose input
 * part describes records, groups and fields and whose output part maps table columns to field
 * paths. The format is registered as resource "format" through a put or get resource factory, and
 * the operation runs with the shared settings: UTF-8, LF line ends, a direct "," delimiter and no
 * quote escaping. Put tests feed a table built with TableDataBuilder and compare the file, and get
 * tests compare the rows of main_data.
 */
package com.zenlatix.ds.dp.mgr;

import static com.zenlatix.ds.dp.mgr.FixedLengthAdapterTest.node;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.GetVariableLengthAdapterResourceFactory;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.GetVariableLengthDataOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.PutVariableLengthAdapterResourceFactory;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.PutVariableLengthDataOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthAdapterModuleComponent;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The variable-length adapter writes and reads delimited records by the format definition of its
 * format resource.
 */
class VariableLengthAdapterTest extends FileAdapterTestSupport {

	/**
	 * One record "rec" with fields id and city. For reading, the record also gets occurrence
	 * "unlimited" and required "false", and each field gets required "false"; for writing, the
	 * record gets path "/rec". The record array holds its name first, the extras in between and
	 * the fields last, so for reading it has 2 + 2 = 4 entries.
	 */
	private static NodeValue format(boolean read) {
		NodeValue[] extra = read ? new NodeValue[] { node("occurrence", "unlimited"), node("required", "false") }
				: new NodeValue[] { node("path", "/rec") };
		NodeValue[] record = new NodeValue[extra.length + 2];
		record[0] = node("name", "rec");
		System.arraycopy(extra, 0, record, 1, extra.length);
		record[record.length - 1] = node("fields", null, field("id", "/rec/id", read), field("city", "/rec/city", read));
		return node("root", null, node("input", null, node("record", null, record)),
				node("output", null, node("fields", null, node("field", null, node("name", "id"), node("path", "/rec/id")),
						node("field", null, node("name", "city"), node("path", "/rec/city")))));
	}

	/**
	 * Only the read form marks a field required "false"; both forms give it the type string and
	 * its path.
	 */
	private static NodeValue field(String name, String path, boolean read) {
		return read ? node("field", null, node("name", name), node("type", "string"), node("required", "false"), node("path", path))
				: node("field", null, node("name", name), node("type", "string"), node("path", path));
	}

	/**
	 * RESOURCE names the format registered as "format", and COMPATIBILITY "false" selects the
	 * delimiter settings below.
	 */
	private OperationConfigurationImpl settings(String path) {
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("RESOURCE", "format");
		conf.setValue("FILE_PATH", path);
		conf.setValue("CHARSET", "UTF-8");
		conf.setValue("NEW_LINE", "LF");
		conf.setValue("COMPATIBILITY", "false");
		conf.setValue("DELIMITER_MODE", "direct");
		conf.setValue("DELIMITER_MODE_TEXT", ",");
		conf.setValue("DOUBLE_QUOTE_ESCAPE", "none");
		return conf;
	}

	@Test
	void writesAndReadsDelimitedRecords() throws Exception {
		ResourceConfigurationImpl writeFormat = new ResourceConfigurationImpl();
		writeFormat.createTree("STRUCTUREDTEXT_TREE", format(false));
		resource("format", new PutVariableLengthAdapterResourceFactory(), writeFormat, "variablelength",
				VariableLengthAdapterModuleComponent.class);
		OperationConfigurationImpl put = settings("/out.txt");
		// Overwrite on and append off, so the file holds only this run's records.
		put.setValue("OVER_WRITE_MODE", "true");
		put.setValue("APPEND", "false");
		// A two-column table, one column per output field, in the same order as id and city.
		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(new int[] { 9, 9 });
		builder.startConstruction();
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
		run(operation(new PutVariableLengthDataOperationFactory(), put, "variablelength", VariableLengthAdapterModuleComponent.class), in);
		// Each row becomes one line with its fields joined by the delimiter, and the last line
		// also ends with LF.
		assertEquals("1,Tokyo\n22,Osaka\n", new String(Files.readAllBytes(file("/out.txt").toPath()), StandardCharsets.UTF_8));

		ResourceConfigurationImpl readFormat = new ResourceConfigurationImpl();
		// The read side needs the format with occurrence and required settings, so it registers
		// its own tree under the same resource name before the get runs.
		readFormat.createTree("STRUCTUREDTEXT_TREE", format(true));
		resource("format", new GetVariableLengthAdapterResourceFactory(), readFormat, "variablelength",
				VariableLengthAdapterModuleComponent.class);
		// An empty Properties is given to the get factory, and the input map is null because the
		// get reads the file named by FILE_PATH.
		Map out = run(operation(new GetVariableLengthDataOperationFactory(new Properties()), settings("/out.txt"),
				"variablelength", VariableLengthAdapterModuleComponent.class), null);
		// rows gives each output row as a list of column values, which here match the lines
		// written above.
		assertEquals(Arrays.asList(Arrays.asList("1", "Tokyo"), Arrays.asList("22", "Osaka")), rows(out.get("main_data")));
	}

	/** A required record of one occurrence whose first field is the tag naming it ("A,1"). */
	private static NodeValue tagged(String tag, String field, String path) {
		// The first field has type "tag" with the tag value, and paths are built under path; for
		// example, tagged("A", "a", "/G/A") gives /G/A/t and /G/A/a.
		return node("record", null, node("name", tag), node("occurrence", "1"), node("required", "true"),
				node("fields", null, node("field", null, node("name", "t"), node("type", "tag", node("tag", tag)), node("path", path + "/t")),
						node("field", null, node("name", field), node("type", "string"), node("path", path + "/" + field))));
	}

	/** A group that may occur three times occurs twice; the trailer after it is read from its own line. */
	@Test
	void aGroupOccurringFewerTimesThanItsMaximumIsFollowedByTheTrailer() throws Exception {
		// Two A/B pairs form two occurrences of group G, and the last line is the trailer T.
		Files.write(file("/in.txt").toPath(), "A,1\nB,2\nA,3\nB,4\nT,9\n".getBytes(StandardCharsets.UTF_8));
		ResourceConfigurationImpl format = new ResourceConfigurationImpl();
		// Group G may occur up to 3 times and is not required; it holds A then B, and record T
		// follows it, with output columns a, b and c from /G/A/a, /G/B/b and /T/c.
		format.createTree("STRUCTUREDTEXT_TREE", node("root", null,
				node("input", null, node("group", null, node("name", "G"), node("occurrence", "3"), node("required", "false"),
						node("records", null, tagged("A", "a", "/G/A"), tagged("B", "b", "/G/B"))), tagged("T", "c", "/T")),
				node("output", null, node("fields", null, node("field", null, node("name", "a"), node("path", "/G/A/a")),
						node("field", null, node("name", "b"), node("path", "/G/B/b")), node("field", null, node("name", "c"), node("path", "/T/c"))))));
		resource("format", new GetVariableLengthAdapterResourceFactory(), format, "variablelength",
				VariableLengthAdapterModuleComponent.class);
		Map out = run(operation(new GetVariableLengthDataOperationFactory(new Properties()), settings("/in.txt"),
				"variablelength", VariableLengthAdapterModuleComponent.class), null);
		// Each group occurrence gives one row, and c is null in the first row and 9 in the second,
		// because the trailer is read after the second occurrence.
		assertEquals(Arrays.asList(Arrays.asList("1", "2", null), Arrays.asList("3", "4", "9")), rows(out.get("main_data")));
	}

	/** A quoted field loses its quotes; a field that only ends with a quote (an inch size) is kept whole. */
	@Test
	void readsAFieldEndingWithAQuoteAsItIs() throws Exception {
		// The first line quotes "Tokyo, Japan" around its comma, and the second ends its field
		// with a single quote: 12".
		Files.write(file("/in.txt").toPath(), "1,\"Tokyo, Japan\"\n2,12\"\n".getBytes(StandardCharsets.UTF_8));
		ResourceConfigurationImpl format = new ResourceConfigurationImpl();
		format.createTree("STRUCTUREDTEXT_TREE", format(true));
		resource("format", new GetVariableLengthAdapterResourceFactory(), format, "variablelength",
				VariableLengthAdapterModuleComponent.class);
		OperationConfigurationImpl get = settings("/in.txt");
		// Only this test turns on quote handling, with "escape" instead of the shared "none".
		get.setValue("DOUBLE_QUOTE_ESCAPE", "escape");
		Map out = run(operation(new GetVariableLengthDataOperationFactory(new Properties()), get, "variablelength",
				VariableLengthAdapterModuleComponent.class), null);
		// The quotes around "Tokyo, Japan" are removed and its comma stays in the field, while 12"
		// keeps its trailing quote.
		assertEquals(Arrays.asList(Arrays.asList("1", "Tokyo, Japan"), Arrays.asList("2", "12\"")), rows(out.get("main_data")));
	}

	/**
	 * A data record "D" before a tag record "T", in two equal rows: the second row writes nothing
	 * new but the tag as its mark, and the end writes the held-back data record, not the tag again.
	 */
	@Test
	void anUnchangedTagRecordAfterADataRecordIsWrittenOnce() throws Exception {
		ResourceConfigurationImpl format = new ResourceConfigurationImpl();
		// D comes before T in the input part, and T's tag field has fixed_attr "1" in both the
		// input part and the output column mapping.
		format.createTree("STRUCTUREDTEXT_TREE", node("root", null,
				node("input", null, node("record", null, node("name", "D"), node("path", "/D"),
						node("fields", null, node("field", null, node("name", "id"), node("type", "string"), node("path", "/D/id")))),
						node("record", null, node("name", "T"), node("path", "/T"), node("fields", null,
								node("field", null, node("name", "T"), node("type", "tag", node("tag", "T")), node("path", "/T/t"),
										node("fixed_attr", "1")),
								node("field", null, node("name", "city"), node("type", "string"), node("path", "/T/city"))))),
				node("output", null, node("fields", null, node("field", null, node("name", "id"), node("path", "/D/id")),
						node("field", null, node("name", "T"), node("path", "/T/t"), node("fixed_attr", "1")),
						node("field", null, node("name", "city"), node("path", "/T/city"))))));
		resource("format", new PutVariableLengthAdapterResourceFactory(), format, "variablelength",
				VariableLengthAdapterModuleComponent.class);
		OperationConfigurationImpl put = settings("/out.txt");
		put.setValue("OVER_WRITE_MODE", "true");
		put.setValue("APPEND", "false");
		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(new int[] { 9, 9 });
		builder.startConstruction();
		// Two identical rows, each with id 1 and city Tokyo.
		for (int i = 0; i < 2; i++) {
			builder.startRow();
			builder.column("1");
			builder.column("Tokyo");
			builder.endRow();
		}
		builder.endConstruction();
		Map in = new HashMap();
		in.put("main_data", builder.getResult());
		run(operation(new PutVariableLengthDataOperationFactory(), put, "variablelength", VariableLengthAdapterModuleComponent.class), in);
		// Two equal rows yield only two lines: T with its city first and the D line once at the
		// end, even though D is defined first in the format.
		assertEquals("T,Tokyo\n1\n", new String(Files.readAllBytes(file("/out.txt").toPath()), StandardCharsets.UTF_8));
	}
}
