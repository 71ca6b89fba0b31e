/*
 * Runs the CSV adapter's read and write operations against files in a JUnit temporary directory,
 * with the module and the kernel built from dynamic proxies. moduleDir writes the module's
 * META-INF/module.properties, and moduleContext answers the four calls the manager and the context
 * make. kernel hands out either the file-manager proxy or a licence manager whose checkLicense
 * always throws. settings builds the shared configuration: Shift_JIS, a comma delimiter and a
 * COLUMNS table. rows and input convert between table data and string lists. Each operation gets a
 * fresh context, so every operation call rewrites the module directory first.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.RemoteKernelContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.spi.config.prop.PropertiesTableImpl;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.dp.modules.adapter.charconv.CharacterConverterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.csv.CSVAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.csv.GetCSVDataOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.csv.PutCSVDataOperationFactory;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CSV adapter's read and write operations run as the script runtime runs them (an
 * OperationComponent of the data processing manager: init with the settings, execute, close),
 * on files of the server's file system. The adapter's licence check stays in force: without a
 * licence the manager does not load it, so the operations are run behind that check.
 */
class CSVAdapterOperationTest {

	/**
	 * One charset name serves two purposes, encoding the test files and filling the CHARSET
	 * setting, so the bytes on disk match what the adapter decodes.
	 */
	private static final String SJIS = "Shift_JIS";

	/**
	 * JUnit makes a new directory for each test, so files written by one test are never seen by
	 * another; the module directory lives here as well.
	 */
	@TempDir
	Path root;

	/** The server's file system: absolute paths below the temporary directory. */
	private FileManager fileManager() {
		// Only five FileManager methods are answered; any other call throws
		// UnsupportedOperationException naming the method, so a test fails at once if the adapter
		// starts using another one.
		return (FileManager) Proxy.newProxyInstance(FileManager.class.getClassLoader(), new Class[] { FileManager.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "exists":
						return file(args[0]).exists();
					case "isDirectory":
						return file(args[0]).isDirectory();
					case "getInputStream":
						return new FileInputStream(file(args[0]));
					case "getOutputStream":
						// The optional second argument is taken as the append flag; the append run
						// of the write test passes true, so FileOutputStream adds to out.csv
						// instead of truncating it.
						return new FileOutputStream(file(args[0]), args.length > 1 && (Boolean) args[1]);
					case "checkGetOutputStream":
						// The check answers null and throws nothing, so the write goes on to
						// getOutputStream.
						return null;
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	private File file(Object path) {
		// The first character is dropped before resolving, so the server path "/in.csv" becomes
		// root/in.csv; every path the tests pass starts with "/".
		return root.resolve(((String) path).substring(1)).toFile();
	}

	/** A kernel whose licence manager has no licence installed. */
	private RemoteKernelContext kernel() {
		final FileManager fm = fileManager();
		return (RemoteKernelContext) Proxy.newProxyInstance(RemoteKernelContext.class.getClassLoader(),
				new Class[] { RemoteKernelContext.class }, (proxy, method, args) -> {
					// The first argument picks the answer: the FileManager class gets the
					// file-manager proxy, and every other lookup gets a fresh licence-manager
					// proxy.
					if (args[0] == FileManager.class) {
						return fm;
					}
					return Proxy.newProxyInstance(LicenseManager.class.getClassLoader(), new Class[] { LicenseManager.class },
							(p, m, a) -> {
								if (m.getName().equals("checkLicense")) {
									// The message is "no licence for " plus the first argument,
									// which the first test expects to read "no licence for CSV
									// Adapter".
									throw new LicenseException("no licence for " + a[0]);
								}
								// Any other licence-manager call answers false if it returns
								// boolean and null otherwise.
								return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
							});
				});
	}

	private ModuleContext moduleContext(final File baseDir) {
		final RemoteKernelContext kernel = kernel();
		// Any method other than the four named below throws UnsupportedOperationException.
		return (ModuleContext) Proxy.newProxyInstance(ModuleContext.class.getClassLoader(), new Class[] { ModuleContext.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getBaseDir":
						return baseDir;
					case "getModuleName":
						return new ModuleName("csv_adapter", "plugin/data_processing");
					case "getModuleClassLoader":
						// The test's own loader is returned so that the component class named in
						// module.properties resolves from the test classpath.
						return CSVAdapterOperationTest.class.getClassLoader();
					case "getDataSpiderServerKernelContext":
						return kernel;
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	private File moduleDir() throws Exception {
		// FileWriter replaces the file each time, so repeated calls within one test leave the same
		// single line; mkdirs on an existing directory does no harm.
		File baseDir = root.resolve("csv_adapter").toFile();
		new File(baseDir, "META-INF").mkdirs();
		try (Writer w = new FileWriter(new File(baseDir, "META-INF/module.properties"))) {
			w.write("component.class=" + CSVAdapterModuleComponent.class.getName() + "\n");
		}
		return baseDir;
	}

	private DataProcessingModuleContextImpl context() throws Exception {
		LoggingContext log = ResourceManager.getInstance().createLogAPI("ds.test.csv");
		// Each call makes a new module directory, kernel and context, so operations in one test
		// share no context state.
		return new DataProcessingModuleContextImpl(moduleContext(moduleDir()), log);
	}

	private OperationComponent operation(OperationFactory factory, OperationConfigurationImpl settings) throws Exception {
		OperationComponent operation = new OperationComponent(factory, context());
		// The settings go in as a map through init, which must come before execute.
		operation.init(settings.toMap());
		return operation;
	}

	/**
	 * With quoted set, each row gains a COLUMN_QUOTED value of "false": columns {"id","name"} give
	 * rows {{"id","false"},{"name","false"}}.
	 */
	private static OperationConfigurationImpl settings(String path, String[] columns, boolean quoted) {
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("FILE_PATH", path);
		conf.setValue("CHARSET", SJIS);
		conf.setValue("DELIMITER_MODE", "DELIMITER_MODE_LIST_VALUE");
		conf.setValue("DELIMITER_CHAR", ",");
		// Compatibility mode is off by default; only the compatibility test turns it on.
		conf.setValue("COMPATIBILITY", "false");
		TableColumn[] keys = quoted
				? new TableColumn[] { new TableColumn("COLUMN_NAME", new Fillin()), new TableColumn("COLUMN_QUOTED", new Fillin()) }
				: new TableColumn[] { new TableColumn("COLUMN_NAME", new Fillin()) };
		PropertiesTableImpl table = conf.createTable("COLUMNS", keys);
		String[][] rows = new String[columns.length][];
		for (int i = 0; i < columns.length; i++) {
			rows[i] = quoted ? new String[] { columns[i], "false" } : new String[] { columns[i] };
		}
		table.setValues(rows);
		return conf;
	}

	private static List<List<String>> rows(Object tableData) throws Exception {
		List<List<String>> rows = new ArrayList<List<String>>();
		// try-with-resources closes the iterator even when reading a cell fails, and every cell is
		// read back through getStringValue.
		try (TableRowIterator i = DataParserFactory.newTableRowIterator(tableData)) {
			while (i.hasNext()) {
				Row row = i.next();
				List<String> values = new ArrayList<String>();
				for (int c = 0; c < row.getColumnCount(); c++) {
					values.add(row.getColumn(c).getStringValue());
				}
				rows.add(values);
			}
		}
		return rows;
	}

	@Test
	void withoutALicenceTheManagerDoesNotLoadTheAdapter() throws Exception {
		DataProcessingComponentManager manager = new DataProcessingComponentManager();
		manager.setModuleContext(moduleContext(moduleDir()));
		// The adapter's licence name is the argument checkLicense received; after the refusal the
		// manager offers no operations.
		LicenseException e = assertThrows(LicenseException.class, manager::init);
		assertEquals("no licence for CSV Adapter", e.getMessage());
		assertEquals(0, manager.getOperationNames().length);
	}

	@Test
	void readsAShiftJisFileWithHeaderAndQuotedCommasAndNewlines() throws Exception {
		// Row 1 has a comma and a CRLF inside quotes, and row 2 has doubled quotes; the header
		// line is skipped, which leaves two data rows.
		String text = "id,name,note\r\n"
				+ "1,\"\u5c71\u7530, \u592a\u90ce\",\"line1\r\nline2\"\r\n"
				+ "2,\u9234\u6728,\"say \"\"hi\"\"\"\r\n";
		Files.write(root.resolve("in.csv"), text.getBytes(SJIS));

		OperationConfigurationImpl conf = settings("/in.csv", new String[] { "id", "name", "note" }, false);
		conf.setValue("SKIP_FIRST_LINE", "true");
		OperationComponent operation = operation(new GetCSVDataOperationFactory(), conf);
		Map out = operation.execute(new HashMap());
		operation.close();

		// The count comes back as a string, not a number.
		assertEquals("2", out.get("count"));
		assertEquals("/in.csv", out.get("filePath"));
		List<List<String>> rows = rows(out.get("main_data"));
		assertEquals(2, rows.size());
		assertEquals(List.of("1", "\u5c71\u7530, \u592a\u90ce", "line1\r\nline2"), rows.get(0));
		assertEquals(List.of("2", "\u9234\u6728", "say \"hi\""), rows.get(1));
	}

	@Test
	void compatibilityReadNamesAHeaderCellThatIsNoElementNameByItsColumn() throws Exception {
		// The file has two columns but COLUMNS declares only "id", and the header cell "first
		// name" contains a space.
		Files.write(root.resolve("compat.csv"), "id,first name\r\n1,Taro\r\n".getBytes(SJIS));
		OperationConfigurationImpl conf = settings("/compat.csv", new String[] { "id" }, false);
		conf.setValue("COMPATIBILITY", "true");
		conf.setValue("SCHEMA_TYPE", "COLUMN_NAME");
		conf.setValue("COLUMN_NAME_TYPE", "AUTO");
		conf.setValue("SKIP_FIRST_LINE", "true");
		OperationComponent operation = operation(new GetCSVDataOperationFactory(), conf);
		Map out = operation.execute(new HashMap());
		operation.close();

		// In compatibility mode main_data is XmlData, read here as UTF-8 text and searched for the
		// element of each column.
		String xml = new String(((XmlData) out.get("main_data")).getXmlInputStream().readAllBytes(), "UTF-8");
		assertTrue(xml.contains("<id quotation=\"false\"><![CDATA[1]]></id>"), xml);
		assertTrue(xml.contains("<column2 quotation=\"false\"><![CDATA[Taro]]></column2>"), xml);
	}

	@Test
	void writesTableDataToANewFileAndAppendsWithoutASecondHeader() throws Exception {
		// COLUMN_QUOTED is "false" for both columns, yet the expected output quotes the values
		// holding a comma or a quote character.
		OperationConfigurationImpl conf = settings("/out.csv", new String[] { "id", "name" }, true);
		conf.setValue("NEW_LINE", "CRLF");
		conf.setValue("OVER_WRITE_MODE", "true");
		conf.setValue("APPEND", "false");
		conf.setValue("INSERT_FIRST_LINE", "true");
		conf.setValue("NOT_INSERT_FIRST_LINE_FILE_EXIST", "true");
		OperationComponent write = operation(new PutCSVDataOperationFactory(), conf);
		Map out = write.execute(input(new String[][] { { "1", "\u5c71\u7530, \u592a\u90ce" }, { "2", "a\"b" } }));
		write.close();
		// The count is 3 here: the header line plus the two data rows.
		assertEquals("3", out.get("count"));
		assertEquals("id,name\r\n1,\"\u5c71\u7530, \u592a\u90ce\"\r\n2,\"a\"\"b\"\r\n",
				new String(Files.readAllBytes(root.resolve("out.csv")), SJIS));

		// The same settings are reused with APPEND true; the file exists now, so
		// NOT_INSERT_FIRST_LINE_FILE_EXIST keeps a second header out of it.
		conf.setValue("APPEND", "true");
		OperationComponent append = operation(new PutCSVDataOperationFactory(), conf);
		append.execute(input(new String[][] { { "3", "x\ny" } }));
		append.close();
		// The LF inside "x\ny" is kept inside quotes, while the row still ends in CRLF.
		assertEquals("id,name\r\n1,\"\u5c71\u7530, \u592a\u90ce\"\r\n2,\"a\"\"b\"\r\n3,\"x\ny\"\r\n",
				new String(Files.readAllBytes(root.resolve("out.csv")), SJIS));
	}

	@Test
	void aMissingInputFileGivesTheAdaptersOwnError() throws Exception {
		OperationComponent operation = operation(new GetCSVDataOperationFactory(),
				settings("/missing.csv", new String[] { "id" }, false));
		// execute, not init, reports the missing file; close still runs afterwards.
		FileNotFoundException e = assertThrows(FileNotFoundException.class, () -> operation.execute(new HashMap()));
		assertEquals("The file does not exist: /missing.csv", e.getMessage());
		operation.close();
	}

	@Test
	void convertsACp932FileToShiftJisThroughTheCharacterConverter() throws Exception {
		// wave dash and full-width minus as Windows (CP932) writes them
		Files.write(root.resolve("cp932.csv"), "\uff5e,\uff0d1\r\n".getBytes("MS932"));
		OperationConfigurationImpl read = settings("/cp932.csv", new String[] { "a", "b" }, false);
		read.setValue("CHARSET", "MS932");
		// No header is skipped, so the one line is the only data row.
		read.setValue("SKIP_FIRST_LINE", "false");
		OperationComponent get = operation(new GetCSVDataOperationFactory(), read);
		Map data = get.execute(new HashMap());
		get.close();

		CharacterConverterModuleComponent converter = new CharacterConverterModuleComponent();
		converter.setContext(context());
		// The first factory is taken and its name asserted, so a change in factory order fails
		// here.
		OperationFactory cp932ToSjis = converter.getOperationFactories()[0];
		assertEquals("cp932_to_sjis", cp932ToSjis.getOperationName());
		// The converter gets empty settings, and its input is the read operation's output map as
		// is.
		OperationComponent convert = operation(cp932ToSjis, new OperationConfigurationImpl());
		Map converted = convert.execute(data);
		convert.close();
		assertEquals("2", converted.get("count"));

		OperationConfigurationImpl write = settings("/sjis.csv", new String[] { "a", "b" }, true);
		write.setValue("NEW_LINE", "CRLF");
		write.setValue("OVER_WRITE_MODE", "true");
		// Without a header line the file holds only the converted row, which makes a byte-for-byte
		// comparison possible.
		write.setValue("INSERT_FIRST_LINE", "false");
		OperationComponent put = operation(new PutCSVDataOperationFactory(), write);
		put.execute(converted);
		put.close();
		// JIS X 0208 codes of the wave dash (0x8160) and minus sign (0x817C), not '?'
		assertEquals(List.of((byte) 0x81, (byte) 0x60, (byte) ',', (byte) 0x81, (byte) 0x7C, (byte) '1', (byte) '\r', (byte) '\n'),
				toList(Files.readAllBytes(root.resolve("sjis.csv"))));
	}

	/**
	 * Bytes are boxed into a list so that a failing assertEquals shows each element.
	 */
	private static List<Byte> toList(byte[] bytes) {
		List<Byte> list = new ArrayList<Byte>();
		for (byte b : bytes) {
			list.add(b);
		}
		return list;
	}

	private static Map input(String[][] rows) throws Exception {
		// The column count comes from the first row, so at least one row is needed; every column
		// gets the same type code 9.
		int[] types = new int[rows[0].length];
		java.util.Arrays.fill(types, 9);
		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(types);
		builder.startConstruction();
		for (String[] row : rows) {
			builder.startRow();
			for (String value : row) {
				builder.column(value);
			}
			builder.endRow();
		}
		builder.endConstruction();
		Map in = new HashMap();
		// Operations take their data under main_data, the same key the read operation outputs.
		in.put("main_data", builder.getResult());
		// The test fails if DataBuilderFactory reports the built result as large data.
		assertTrue(DataBuilderFactory.isLargeData(builder.getResult()) == false);
		return in;
	}
}
