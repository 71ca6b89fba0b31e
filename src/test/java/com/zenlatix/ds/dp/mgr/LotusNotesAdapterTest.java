package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ize.notes.NotesException;
import com.zenlatix.ds.common.spi.config.prop.PropertiesTableImpl;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.modules.adapter.lotusdomino85.LotusDomino85AdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.lotusdomino85.LotusDomino85ResourceFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.GetViewDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.NotesFormulaOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.PutFormDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.SearchFullTextOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.GetData;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Lotus Notes operations (documents by formula, by view, by full text search; insert, update
 * and delete of form data) run through the data processing manager's operation components on a
 * Domino 8.5 connection resource, against the Notes API stand-in, whose database mail/test.nsf
 * (a form Memo and a view "All Memos") the test writes into a temporary Notes data directory.
 */
class LotusNotesAdapterTest extends FileAdapterTestSupport {

	private static final String MODULE = "lotusdomino85_adapter";

	@BeforeEach
	void createDatabase() throws Exception {
		File data = root.resolve("notesdata").toFile();
		System.setProperty("notes.data.dir", data.getPath());
		File db = new File(data, "mail/test.nsf");
		db.mkdirs();
		Properties info = new Properties();
		info.setProperty("title", "Test Database");
		info.setProperty("replica", "00AB00CD00EF0012");
		store(info, new File(db, "database.properties"));
		// the form Memo: its fields Subject (text) and Count (number)
		store(note(4, "$TITLE", "1280", "Memo", "Subject", "1280", "", "Count", "768", "0"), new File(db, "00000010.note"));
		// the view "All Memos": the Memo documents, columns Subject and Count
		Properties view = note(8, "$TITLE", "1280", "All Memos|memos", "$FORMULA", "1280", "SELECT Form = \"Memo\"");
		list(view, 2, "$ColumnNames", "Subject", "Count");
		list(view, 3, "$ColumnTitles", "Subject", "Count");
		list(view, 4, "$ColumnFormulas", "Subject", "Count");
		store(view, new File(db, "00000014.note"));
		resource("mail/test.nsf");
	}

	private static Properties note(int noteClass, String... items) {
		Properties p = new Properties();
		p.setProperty("class", String.valueOf(noteClass));
		p.setProperty("unid", String.format("00AB00CD00EF0012%016X", noteClass));
		for (int i = 0; i < items.length / 3; i++) {
			p.setProperty("item." + i + ".name", items[3 * i]);
			p.setProperty("item." + i + ".type", items[3 * i + 1]);
			p.setProperty("item." + i + ".count", "1");
			p.setProperty("item." + i + ".0", items[3 * i + 2]);
		}
		return p;
	}

	private static void list(Properties p, int index, String name, String... values) {
		p.setProperty("item." + index + ".name", name);
		p.setProperty("item." + index + ".type", "1281");
		p.setProperty("item." + index + ".count", String.valueOf(values.length));
		for (int j = 0; j < values.length; j++) {
			p.setProperty("item." + index + "." + j, values[j]);
		}
	}

	private static void store(Properties p, File f) throws Exception {
		try (OutputStream out = new FileOutputStream(f)) {
			p.store(out, null);
		}
	}

	private void resource(String database) throws Exception {
		ResourceConfigurationImpl conf = new ResourceConfigurationImpl();
		conf.setValue("HOST", "");
		conf.setValue("DATABASE", database);
		resource("notes", new LotusDomino85ResourceFactory(), conf, MODULE, LotusDomino85AdapterModuleComponent.class);
	}

	private Map run(OperationFactory factory, Map input, String table, String[] columns, String[][] rows,
			String... keysAndValues) throws Exception {
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("NOTES", "notes");
		conf.setValue("COMPATIBILITY", "false");
		conf.setValue("SEPARATOR_CHAR", ",");
		conf.setValue("ATTACHMENT_DIRECTORY", "/att");
		conf.setValue("MAX_DOCUMENT", "");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			conf.setValue(keysAndValues[i], keysAndValues[i + 1]);
		}
		TableColumn[] tableColumns = new TableColumn[columns.length];
		for (int i = 0; i < columns.length; i++) {
			tableColumns[i] = new TableColumn(columns[i], new Fillin());
		}
		PropertiesTableImpl t = conf.createTable(table, tableColumns);
		t.setValues(rows);
		PropertiesTableImpl keys = conf.createTable("KEY_TABLE", new TableColumn[] { new TableColumn("KEY_NAME", new Fillin()),
				new TableColumn("KEY_VALUE", new Fillin()) });
		keys.setValues(new String[0][]);
		return run(operation(factory, conf, MODULE, LotusDomino85AdapterModuleComponent.class), input);
	}

	private static final String[] FORM_COLUMNS = { "FORM_FIELD_NAME", "FORM_FIELD_TYPE" };

	private static final String[][] FORM_FIELDS = { { "Subject", "string" }, { "Count", "double" } };

	/** Writes the rows (unid, noteid, Subject, Count) with the update type. */
	private Map put(Object updateType, String[]... rows) throws Exception {
		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(new int[] { 9, 9, 9, 5 });
		builder.startConstruction();
		for (String[] row : rows) {
			builder.startRow();
			for (int i = 0; i < row.length; i++) {
				if (i == 3) {
					builder.column(Double.valueOf(row[i]));
				} else {
					builder.column(row[i]);
				}
			}
			builder.endRow();
		}
		builder.endConstruction();
		Map in = new HashMap();
		in.put("main_data", builder.getResult());
		return run(new PutFormDataOperationFactory(".*"), in, "FORM_FIELD_TABLE", FORM_COLUMNS, FORM_FIELDS, "FORM", "Memo",
				"UPDATE_TYPE", updateType.toString(), "VALIDATION", "true", "NULL_UPDATE_OPTION", "false",
				"MATCH_WITH_PROPERTY", "false");
	}

	private Map byFormula(String formula) throws Exception {
		return run(new NotesFormulaOperationFactory(".*"), null, "FORM_FIELD_TABLE", FORM_COLUMNS, FORM_FIELDS, "FORM", "Memo",
				"NOTES_FORMULA", formula);
	}

	/** The rows of the result without the UNID and note ID columns. */
	private static List<List<String>> values(Map out) throws Exception {
		List<List<String>> rows = rows(out.get("main_data"));
		for (List<String> row : rows) {
			assertEquals(32, row.get(0).length(), row.toString());
			row.remove(0);
			row.remove(0);
		}
		return rows;
	}

	@Test
	void insertsAndSelectsByFormula() throws Exception {
		Map out = put(PutFormDataOperationFactory.WITH_INSERT.getValue(), new String[] { "", "", "Hello world", "3" },
				new String[] { "", "", "Second memo", "5" });
		assertEquals(2, out.get("insert_count"));
		out = byFormula("SELECT Form = \"Memo\" & Count > 4");
		assertEquals(Arrays.asList(Arrays.asList("Second memo", "5")), values(out));
		assertEquals(1, out.get("count"));
	}

	@Test
	void readsAView() throws Exception {
		put(PutFormDataOperationFactory.WITH_INSERT.getValue(), new String[] { "", "", "Hello world", "3" },
				new String[] { "", "", "Second memo", "5" });
		Map out = run(new GetViewDataOperationFactory(".*"), null, "VIEW_COLUMN_TABLE",
				new String[] { "VIEW_COLUMN_TITLE", "VIEW_COLUMN_TYPE", "VIEW_COLUMN_NAME" },
				new String[][] { { "Subject", "string", "Subject" }, { "Count", "double", "Count" } }, "VIEW", "memos");
		assertEquals(Arrays.asList(Arrays.asList("Hello world", "3"), Arrays.asList("Second memo", "5")), values(out));
	}

	@Test
	void searchesFullText() throws Exception {
		put(PutFormDataOperationFactory.WITH_INSERT.getValue(), new String[] { "", "", "Hello world", "3" },
				new String[] { "", "", "Second memo", "5" });
		Map out = run(new SearchFullTextOperationFactory(".*"), null, "FORM_FIELD_TABLE", FORM_COLUMNS, FORM_FIELDS, "FORM",
				"Memo", "KEYWORD", "hello");
		assertEquals(Arrays.asList(Arrays.asList("Hello world", "3")), values(out));
	}

	@Test
	void updatesAndDeletes() throws Exception {
		put(PutFormDataOperationFactory.WITH_INSERT.getValue(), new String[] { "", "", "Hello world", "3" });
		List<String> row = rows(byFormula("SELECT Form = \"Memo\"").get("main_data")).get(0);
		// update by UNID
		Map out = put(PutFormDataOperationFactory.WITH_UPDATE.getValue(), new String[] { row.get(0), "", "Changed", "7" });
		assertEquals(1, out.get("update_count"));
		assertEquals(Arrays.asList(Arrays.asList("Changed", "7")), values(byFormula("SELECT Subject = \"Changed\"")));
		// delete by note ID
		out = put(PutFormDataOperationFactory.WITH_DELETE.getValue(), new String[] { "", row.get(1), "", "0" });
		assertEquals(1, out.get("delete_count"));
		assertEquals(0, values(byFormula("SELECT Form = \"Memo\"")).size());
	}

	@Test
	void compatibilityModeSelectsByFormulaAsXml() throws Exception {
		put(PutFormDataOperationFactory.WITH_INSERT.getValue(), new String[] { "", "", "Hello world", "3" },
				new String[] { "", "", "Second memo", "5" });
		Map out = run(new NotesFormulaOperationFactory(".*"), null, "FORM_FIELD_TABLE", FORM_COLUMNS, FORM_FIELDS, "FORM", "Memo",
				"NOTES_FORMULA", "SELECT Subject = \"Hello world\"", "COMPATIBILITY", "true", "VIEW_NAME", "",
				"RICHTEXT_TRANSLATION", GetData.WITH_RITCHTEXT_TEXT, "HTML_ENCODING", GetData.WITH_PLAIN);
		String xml = new String(((XmlData) out.get("main_data")).getXmlInputStream().readAllBytes(), "UTF-8");
		assertTrue(xml.contains("Hello world") && !xml.contains("Second memo"), xml);
		assertEquals("1", String.valueOf(out.get("count")));
	}

	@Test
	void keepsSameNamedAttachmentsOfTwoDocuments() throws Exception {
		File db = root.resolve("notesdata/mail/test.nsf").toFile();
		for (int id = 0x20; id <= 0x24; id += 4) {
			Properties doc = note(1, "Form", "1280", "Memo", "Subject", "1280", "Memo " + id, "Body", "1", "See the report");
			doc.setProperty("unid", String.format("00AB00CD00EF0012%016X", id));
			store(doc, new File(db, String.format("%08X.note", id)));
			File attachment = new File(db, String.format("%08X.files/Body/report.txt", id));
			attachment.getParentFile().mkdirs();
			Files.write(attachment.toPath(), ("report of " + id).getBytes("UTF-8"));
		}
		run(new NotesFormulaOperationFactory(".*"), null, "FORM_FIELD_TABLE", FORM_COLUMNS,
				new String[][] { { "Subject", "string" }, { "Body", "string" } }, "FORM", "Memo", "NOTES_FORMULA",
				"SELECT Form = \"Memo\"");
		List<String> reports = new ArrayList<String>();
		for (File f : file("/att").listFiles()) {
			if (f.getName().endsWith("report.txt")) {
				reports.add(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
			}
		}
		Collections.sort(reports);
		assertEquals(Arrays.asList("report of 32", "report of 36"), reports);
	}

	@Test
	void compatibilityModeCountsTheDocumentsRead() throws Exception {
		put(PutFormDataOperationFactory.WITH_INSERT.getValue(), new String[] { "", "", "Hello world", "3" },
				new String[] { "", "", "Second memo", "5" });
		Map out = run(new GetViewDataOperationFactory(".*"), null, "VIEW_COLUMN_TABLE",
				new String[] { "VIEW_COLUMN_TITLE", "VIEW_COLUMN_TYPE", "VIEW_COLUMN_NAME" }, new String[0][], "VIEW", "memos",
				"COMPATIBILITY", "true", "RICHTEXT_TRANSLATION", GetData.WITH_RITCHTEXT_TEXT, "HTML_ENCODING", GetData.WITH_PLAIN);
		assertEquals("2", String.valueOf(out.get("count")));
		out = run(new SearchFullTextOperationFactory(".*"), null, "FORM_FIELD_TABLE", FORM_COLUMNS, FORM_FIELDS, "FORM", "Memo",
				"KEYWORD", "hello", "COMPATIBILITY", "true", "VIEW_NAME", "", "RICHTEXT_TRANSLATION", GetData.WITH_RITCHTEXT_TEXT,
				"HTML_ENCODING", GetData.WITH_PLAIN);
		assertEquals("1", String.valueOf(out.get("count")));
	}

	@Test
	void compatibilityModeTakesNoTableSchemaForPutInput() throws Exception {
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("COMPATIBILITY", "true");
		conf.createTable("FORM_FIELD_TABLE", new TableColumn[] { new TableColumn("FORM_FIELD_NAME", new Fillin()),
				new TableColumn("FORM_FIELD_TYPE", new Fillin()) }).setValues(FORM_FIELDS);
		XMLInput input = (XMLInput) new PutFormDataOperationFactory(".*").createOperationIO(conf, null)
				.getInputValueConstraints()[0];
		assertNull(input.getSchema());
		conf.setValue("COMPATIBILITY", "false");
		input = (XMLInput) new PutFormDataOperationFactory(".*").createOperationIO(conf, null).getInputValueConstraints()[0];
		assertNotNull(input.getSchema());
	}

	@Test
	void aDollarFieldReadsAsEmptyByFormula() throws Exception {
		put(PutFormDataOperationFactory.WITH_INSERT.getValue(), new String[] { "", "", "Hello world", "3" });
		Map out = run(new NotesFormulaOperationFactory(".*"), null, "FORM_FIELD_TABLE", FORM_COLUMNS,
				new String[][] { { "Subject", "string" }, { "$UpdatedBy", "string" } }, "FORM", "Memo", "NOTES_FORMULA",
				"SELECT Form = \"Memo\"");
		assertEquals(Arrays.asList(Arrays.asList("Hello world", "")), values(out));
	}

	@Test
	void updatesAValueWithABackslashByFormula() throws Exception {
		put(PutFormDataOperationFactory.WITH_INSERT.getValue(), new String[] { "", "", "C:\\temp\\", "3" });
		Map out = put(PutFormDataOperationFactory.WITH_UPDATE.getValue(), new String[] { "", "", "C:\\temp\\", "3" });
		assertEquals(1, out.get("update_count"));
		assertEquals(Arrays.asList(Arrays.asList("C:\\temp\\", "3")), values(byFormula("SELECT Form = \"Memo\"")));
	}

	@Test
	void compatibilityModeUpdatesByAnIntegerKey() throws Exception {
		put(PutFormDataOperationFactory.WITH_INSERT.getValue(), new String[] { "", "", "Hello world", "3" });
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("NOTES", "notes");
		conf.setValue("COMPATIBILITY", "true");
		conf.setValue("FORM", "Memo");
		conf.setValue("UPDATE_TYPE", PutFormDataOperationFactory.WITH_UPDATE.getValue());
		conf.setValue("VALIDATION", "false");
		conf.setValue("MATCH_WITH_PROPERTY", "true");
		conf.createTable("KEY_TABLE", new TableColumn[] { new TableColumn("KEY_NAME", new Fillin()) })
				.setValues(new String[][] { { "Count" } });
		Map in = new HashMap();
		in.put("main_data", "<database><documents><document><fields>"
				+ "<field name=\"Subject\" type=\"string\"><value>Changed</value></field>"
				+ "<field name=\"Count\" type=\"integer\"><value>3</value></field>"
				+ "</fields></document></documents></database>");
		run(operation(new PutFormDataOperationFactory(".*"), conf, MODULE, LotusDomino85AdapterModuleComponent.class), in);
		assertEquals(Arrays.asList(Arrays.asList("Changed", "3")), values(byFormula("SELECT Form = \"Memo\"")));
	}

	@Test
	void unknownDatabaseIsReported() throws Exception {
		resource("mail/nosuch.nsf");
		Exception e = assertThrows(Exception.class, () -> byFormula("SELECT @All"));
		Throwable t = e;
		while (t != null && !(t instanceof NotesException)) {
			t = t.getCause();
		}
		assertTrue(t != null && ((NotesException) t).is(NotesException.ERR_NOEXIST), String.valueOf(e));
		assertTrue(t.getMessage().contains("mail/nosuch.nsf"), t.getMessage());
	}
}
