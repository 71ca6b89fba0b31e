/*
 * Runs the adapter's operations through the helpers of FileAdapterTestSupport (operation, run,
 * context, file, rows and rootCause) on workbook files. Results are checked through the read
 * operations and by opening the files with jxl, Apache POI or as zip entries. putSettings and
 * getSettings describe the same three columns on sheet Fruits, so a put followed by a get should
 * return the rows written. The tests also cover start and end conditions, cell formats including
 * merged cells, copying and deleting sheets, specific cells and named ranges.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.spi.config.prop.PropertiesTableImpl;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.modules.adapter.excel.ExcelAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.excel.GetAreaDataOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.excel.GetSheetDataOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.excel.GetSpecificCellDataOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.excel.PutSpecificCellDataOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.excel.PutExcelDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.jupiter.api.Test;

/**
 * The Excel adapter writes table data to a sheet of an .xls (jxl) or .xlsx (its own OOXML writer)
 * workbook and reads it back, writes and reads specific cells and reads named ranges; cell formats
 * given with the values are applied.
 */
class ExcelAdapterTest extends FileAdapterTestSupport {

	/**
	 * Two rows of three columns. The ampersand checks that text needing XML escaping survives, and
	 * the numbers go to the numeric columns.
	 */
	private static final String[][] DATA = { { "apple", "3", "1.5" }, { "pear & plum", "12", "0.25" } };

	private static Object tableData(String[][] rows) throws Exception {
		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(new int[] { 9, 9, 9 });
		// Rows are built between startConstruction and endConstruction, and each column call adds
		// the next value of the current row.
		builder.startConstruction();
		for (String[] row : rows) {
			builder.startRow();
			for (String value : row) {
				builder.column(value);
			}
			builder.endRow();
		}
		builder.endConstruction();
		return builder.getResult();
	}

	/**
	 * Writes sheet Fruits with no append, overwrite on, and the header line. The three columns are
	 * typed string, numeric and numeric with no format. MAP_FORMAT false takes plain table data;
	 * the tests that set it true pass dataWithFormat input instead.
	 */
	private static OperationConfigurationImpl putSettings(String path) {
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("FILE_PATH", path);
		conf.setValue("SHEET_NAME", "Fruits");
		conf.setValue("APPEND", "false");
		conf.setValue("OVER_WRITE_MODE", "true");
		conf.setValue("WRITE_FIRST_LINE", "true");
		conf.setValue("DELETE_SHEET", "false");
		conf.setValue("WRITE_POINT_ENABLED", "false");
		conf.setValue("MAP_FORMAT", "false");
		PropertiesTableImpl table = conf.createTable("COLUMNS",
				new TableColumn[] { new TableColumn("COLUMN_NAME", new Fillin()), new TableColumn("COLUMN_TYPE_CONFIG", new Fillin()),
						new TableColumn("COLUMN_TYPE", new Fillin()), new TableColumn("COLUMN_FORMAT", new Fillin()) });
		table.setValues(new String[][] { { "name", "true", "string", "" }, { "qty", "true", "numeric", "" },
				{ "price", "true", "numeric", "" } });
		return conf;
	}

	/**
	 * Reads sheet Fruits by TARGET_NAME with no start or end condition. It skips the first line,
	 * which is the header written by putSettings.
	 */
	private static OperationConfigurationImpl getSettings(String path) {
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("FILE_PATH", path);
		conf.setValue("TARGET_NAME", "Fruits");
		conf.setValue("START_ENABLED", "false");
		conf.setValue("END_ENABLED", "false");
		conf.setValue("SKIP_FIRST_LINE", "true");
		conf.setValue("READ_METADATA", "false");
		PropertiesTableImpl table = conf.createTable("COLUMNS",
				new TableColumn[] { new TableColumn("COLUMN_NAME", new Fillin()), new TableColumn("COLUMN_TYPE", new Fillin()) });
		table.setValues(new String[][] { { "name", "string" }, { "qty", "numeric" }, { "price", "numeric" } });
		return conf;
	}

	private void put(OperationConfigurationImpl conf, String[][] rows) throws Exception {
		// The operations take their input, and return their output, under the key main_data.
		Map in = new HashMap();
		in.put("main_data", tableData(rows));
		run(operation(new PutExcelDataOperationFactory(), conf, "excel", ExcelAdapterModuleComponent.class), in);
	}

	private List<List<String>> get(String path) throws Exception {
		// The get factory takes ComponentProperties built from the test's context, while the put
		// factory is built without arguments.
		GetSheetDataOperationFactory factory = new GetSheetDataOperationFactory(
				new ComponentProperties((com.zenlatix.ds.dp.spi.OperationContext) context("excel", ExcelAdapterModuleComponent.class)));
		Map out = run(operation(factory, getSettings(path), "excel", ExcelAdapterModuleComponent.class), null);
		return rows(out.get("main_data"));
	}

	@Test
	void writesAndReadsAnXlsSheet() throws Exception {
		put(putSettings("/book.xls"), DATA);

		// jxl's getCell takes the column and then the row, so (0, 2) is A3, the second data row
		// under the header.
		Workbook book = Workbook.getWorkbook(file("/book.xls"));
		Sheet sheet = book.getSheet("Fruits");
		assertEquals("name", sheet.getCell(0, 0).getContents());
		assertEquals("pear & plum", sheet.getCell(0, 2).getContents());
		// B2 holds 3 from a numeric column, stored as a number cell rather than text.
		assertEquals(jxl.CellType.NUMBER, sheet.getCell(1, 1).getType());
		book.close();

		List<List<String>> rows = get("/book.xls");
		assertEquals(Arrays.asList(Arrays.asList("apple", "3", "1.5"), Arrays.asList("pear & plum", "12", "0.25")), rows);
	}

	@Test
	void writesAndReadsAnXlsxSheet() throws Exception {
		put(putSettings("/book.xlsx"), DATA);

		// The package is opened directly: the worksheet part must hold a cell B2 and the workbook
		// part must name the sheet Fruits.
		String sheetXml = entry("/book.xlsx", "xl/worksheets/sheet2.xml");
		assertTrue(sheetXml.contains("<c r=\"B2\""), sheetXml);
		String workbook = entry("/book.xlsx", "xl/workbook.xml");
		assertTrue(workbook.contains("name=\"Fruits\""), workbook);

		List<List<String>> rows = get("/book.xlsx");
		assertEquals(Arrays.asList(Arrays.asList("apple", "3", "1.5"), Arrays.asList("pear & plum", "12", "0.25")), rows);

		// a start cell typed in lower case is the same cell
		OperationConfigurationImpl conf = getSettings("/book.xlsx");
		conf.setValue("START_ENABLED", "true");
		conf.setValue("START_COND", "start.celladdr");
		conf.setValue("START_CELL", "a1");
		GetSheetDataOperationFactory factory = new GetSheetDataOperationFactory(
				new ComponentProperties((com.zenlatix.ds.dp.spi.OperationContext) context("excel", ExcelAdapterModuleComponent.class)));
		// With start.celladdr and the lower-case start cell a1, the read begins at A1 and returns
		// the same rows as the default read.
		assertEquals(rows, rows(run(operation(factory, conf, "excel", ExcelAdapterModuleComponent.class), null).get("main_data")));

		// "NaN" is no number Excel can read: a numeric column refuses it as it refuses other text
		Exception e = assertThrows(Exception.class, () -> put(putSettings("/nan.xlsx"), new String[][] { { "fig", "NaN", "2" } }));
		// rootCause reaches the innermost exception, and String.valueOf keeps a null message from
		// throwing here.
		assertTrue(String.valueOf(rootCause(e).getMessage()).contains("NaN is not a number"), String.valueOf(rootCause(e)));
	}

	@Test
	void stopsAtAnEndConditionOnALaterColumn() throws Exception {
		// Three data rows, so a stop at the second row is distinguishable from reading everything.
		put(putSettings("/end.xls"), new String[][] { { "apple", "3", "1.5" }, { "pear & plum", "12", "0.25" }, { "fig", "7", "2" } });
		// end columns given by letter: the condition on C never matches, the one on A stops at "pear & plum"
		OperationConfigurationImpl conf = getSettings("/end.xls");
		conf.setValue("END_ENABLED", "true");
		PropertiesTableImpl end = conf.createTable("END_COND", new TableColumn[] { new TableColumn("END_COLUMN_NAME", new Fillin()),
				new TableColumn("ROW_NUMBER", new Fillin()), new TableColumn("COND_VALUE", new Fillin()), new TableColumn("AND_OR", new Fillin()) });
		// The columns are END_COLUMN_NAME, ROW_NUMBER, COND_VALUE and AND_OR. Both conditions use
		// key.or, so either one ends the read. The value none never occurs in C, while A matches
		// at pear & plum, and that row is not returned.
		end.setValues(new String[][] { { "C", "end.rownumber", "none", "key.or" }, { "A", "end.rownumber", "pear & plum", "key.or" } });
		ComponentProperties props = new ComponentProperties(
				(com.zenlatix.ds.dp.spi.OperationContext) context("excel", ExcelAdapterModuleComponent.class));
		// Set on the component properties before the factory is built from them.
		props.getComponentProperties().setProperty("compat.202", "false");
		Map out = run(operation(new GetSheetDataOperationFactory(props), conf, "excel", ExcelAdapterModuleComponent.class), null);
		// Only the rows before the matching row come back: here just apple.
		assertEquals(Arrays.asList(Arrays.asList("apple", "3", "1.5")), rows(out.get("main_data")));
	}

	/** Input of the put-with-format operation: each column holds its value and format text. */
	private static Object dataWithFormat(String[][] rows, String[][] formats) throws Exception {
		// Each column element holds its value text followed by a format element with the format
		// text.
		XmlBuilder builder = DataBuilderFactory.newXmlBuilder(false);
		builder.startDocument();
		builder.startElement("table");
		for (int r = 0; r < rows.length; r++) {
			builder.startElement("row");
			for (int c = 0; c < rows[r].length; c++) {
				builder.startElement("column");
				builder.characters(rows[r][c]);
				builder.startElement("format");
				builder.characters(formats[r][c]);
				builder.endElement("format");
				builder.endElement("column");
			}
			builder.endElement("row");
		}
		builder.endElement("table");
		builder.endDocument();
		return builder.getResult();
	}

	@Test
	void appliesCellFormats() throws Exception {
		// Format text is a list of key=value pairs separated by semicolons.
		String bold = "fontStyle=BOLD;fontSize=14;borderBottom=THIN;cellColor=" + 0xFFFFFF00L;
		// Row by row: A1 gets the bold set, C1 right alignment with an indent, B2 a single
		// underline and C2 a comment.
		String[][] formats = { { bold, "", "alignment=RIGHT;indent=2" }, { "", "underline=SINGLE", "comment=ripe" } };
		// The same input goes to both file types, so both writers are checked.
		for (String path : new String[] { "/styled.xls", "/styled.xlsx" }) {
			OperationConfigurationImpl conf = putSettings(path);
			conf.setValue("MAP_FORMAT", "true");
			// No header line, so the first data row lands in row 1 and A1 holds apple.
			conf.setValue("WRITE_FIRST_LINE", "false");
			Map in = new HashMap();
			in.put("main_data", dataWithFormat(DATA, formats));
			run(operation(new PutExcelDataOperationFactory(), conf, "excel", ExcelAdapterModuleComponent.class), in);
		}

		Workbook book = Workbook.getWorkbook(file("/styled.xls"));
		Sheet sheet = book.getSheet("Fruits");
		// A1 carries the bold set: the weight, point size 14, a thin bottom border and the
		// background mapped from cellColor.
		jxl.format.CellFormat a1 = sheet.getCell(0, 0).getCellFormat();
		assertEquals("apple", sheet.getCell(0, 0).getContents());
		assertEquals(700, a1.getFont().getBoldWeight());
		assertEquals(14, a1.getFont().getPointSize());
		assertEquals(jxl.format.BorderLineStyle.THIN, a1.getBorderLine(jxl.format.Border.BOTTOM));
		assertEquals(jxl.format.Colour.YELLOW, a1.getBackgroundColour());
		// jxl indexes (2, 0) as C1 and (1, 1) as B2, the cells given the alignment and the
		// underline.
		assertEquals(jxl.format.Alignment.RIGHT, sheet.getCell(2, 0).getCellFormat().getAlignment());
		assertEquals(jxl.format.UnderlineStyle.SINGLE, sheet.getCell(1, 1).getCellFormat().getFont().getUnderlineStyle());
		book.close();

		// the comment's drawing is referred to by r:id, the relationship attribute Excel reads
		String sheetXml = entry("/styled.xlsx", "xl/worksheets/sheet2.xml");
		// The comment on C2 needs a legacyDrawing reference in the worksheet part.
		assertTrue(sheetXml.contains("<legacyDrawing r:id=\""), sheetXml);
		String styles = entry("/styled.xlsx", "xl/styles.xml");
		// styles.xml must hold the bold, the size 14, the thin border, the right alignment and the
		// indexed colour that the test expects from cellColor.
		assertTrue(styles.contains("<b") && styles.contains("val=\"14") && styles.contains("thin")
				&& styles.contains("horizontal=\"right\"") && styles.contains("indexed=\"13\""), styles);
		// the values are written as given (no header line here, so the reader's first line is "apple")
		assertEquals(Arrays.asList(Arrays.asList("pear & plum", "12", "0.25")), get("/styled.xlsx"));

		// into a book with the merged cells A1:A2 and C1:C2, each merged area's format reaches its lower cell
		try (org.apache.poi.xssf.usermodel.XSSFWorkbook merged = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
				java.io.FileOutputStream out = new java.io.FileOutputStream(file("/merged.xlsx"))) {
			org.apache.poi.xssf.usermodel.XSSFSheet fruits = merged.createSheet("Fruits");
			fruits.addMergedRegion(org.apache.poi.ss.util.CellRangeAddress.valueOf("A1:A2"));
			fruits.addMergedRegion(org.apache.poi.ss.util.CellRangeAddress.valueOf("C1:C2"));
			merged.write(out);
		}
		// Writes into the book with merged areas. Bold is given for A1 and C1, the upper cells of
		// the two merged areas.
		OperationConfigurationImpl conf = putSettings("/merged.xlsx");
		conf.setValue("MAP_FORMAT", "true");
		conf.setValue("WRITE_FIRST_LINE", "false");
		Map in = new HashMap();
		in.put("main_data", dataWithFormat(DATA, new String[][] { { bold, "", bold }, { "", "", "" } }));
		run(operation(new PutExcelDataOperationFactory(), conf, "excel", ExcelAdapterModuleComponent.class), in);
		sheetXml = entry("/merged.xlsx", "xl/worksheets/sheet1.xml");
		// A2 and C2, the lower cells of the merged areas, must both carry a style attribute.
		assertTrue(sheetXml.contains("<c r=\"A2\" s=\"") && sheetXml.contains("<c r=\"C2\" s=\""), sheetXml);
	}

	@Test
	void copiesASheetWithItsNumberFormatFromAnotherBook() throws Exception {
		// put creates the target book first, so the copy has an existing book to add a sheet to.
		put(putSettings("/target.xlsx"), DATA);
		try (org.apache.poi.xssf.usermodel.XSSFWorkbook source = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
				java.io.FileOutputStream out = new java.io.FileOutputStream(file("/source.xlsx"))) {
			// The source book, built with POI, has sheet Prices with one cell holding 1.5 and the
			// custom format 0.000.
			org.apache.poi.ss.usermodel.CellStyle style = source.createCellStyle();
			style.setDataFormat(source.createDataFormat().getFormat("0.000"));
			org.apache.poi.ss.usermodel.Cell cell = source.createSheet("Prices").createRow(0).createCell(0);
			cell.setCellValue(1.5);
			cell.setCellStyle(style);
			source.write(out);
		}
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("SOURCE_FILE_PATH", "/source.xlsx");
		conf.setValue("FILE_PATH", "/target.xlsx");
		// Each SHEET_TABLE row pairs a source sheet with a target name: Prices is copied as Copy.
		conf.createTable("SHEET_TABLE", new TableColumn[] { new TableColumn("SOURCE_SHEET_NAME", new Fillin()),
				new TableColumn("TARGET_SHEET_NAME", new Fillin()) }).setValues(new String[][] { { "Prices", "Copy" } });
		run(operation(new com.zenlatix.ds.dp.modules.adapter.excel.CopySheetOperationFactory(), conf, "excel",
				ExcelAdapterModuleComponent.class), null);

		// the custom format the target book lacked is added to it, not replaced by General
		try (org.apache.poi.xssf.usermodel.XSSFWorkbook copied = new org.apache.poi.xssf.usermodel.XSSFWorkbook(file("/target.xlsx"))) {
			// The format string is read from A1 of the copied sheet in the target book.
			assertEquals("0.000", copied.getSheet("Copy").getRow(0).getCell(0).getCellStyle().getDataFormatString());
		}
	}

	@Test
	void writesTheHeaderLineWithCellFormats() throws Exception {
		// the column names go above numeric columns written with their own format, as text
		OperationConfigurationImpl conf = putSettings("/header.xlsx");
		conf.setValue("MAP_FORMAT", "true");
		Map in = new HashMap();
		// Every cell has an empty format, and WRITE_FIRST_LINE stays true from putSettings. Since
		// get skips the first line, the full DATA comes back.
		in.put("main_data", dataWithFormat(DATA, new String[][] { { "", "", "" }, { "", "", "" } }));
		run(operation(new PutExcelDataOperationFactory(), conf, "excel", ExcelAdapterModuleComponent.class), in);
		assertEquals(Arrays.asList(Arrays.asList("apple", "3", "1.5"), Arrays.asList("pear & plum", "12", "0.25")), get("/header.xlsx"));
	}

	@Test
	void deletesASheetWithItsPrinterSettingsWhereverItsRelationshipsListThem() throws Exception {
		// The namespace and the type prefix are the standard OOXML package relationship URIs.
		String ns = "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">";
		String type = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
		// the printer settings after the comments and an external hyperlink, and no relationships at all
		String[] rels = { ns + "<Relationship Id=\"rId1\" Type=\"" + type + "comments\" Target=\"../comments1.xml\"/>"
				+ "<Relationship Id=\"rId2\" Type=\"" + type + "hyperlink\" Target=\"http://example.com/\" TargetMode=\"External\"/>"
				+ "<Relationship Id=\"rId3\" Type=\"" + type + "printerSettings\" Target=\"../printerSettings/printerSettings1.bin\"/>"
				+ "</Relationships>", ns + "</Relationships>" };
		// Case 0 gives sheet2 three relationships, with the printer settings last; case 1 gives it
		// none.
		for (int i = 0; i < rels.length; i++) {
			ByteArrayOutputStream book = new ByteArrayOutputStream();
			// A fresh POI book with the sheets Fruits and Notes; Notes is the one the operation
			// deletes.
			try (org.apache.poi.xssf.usermodel.XSSFWorkbook poi = new org.apache.poi.xssf.usermodel.XSSFWorkbook()) {
				poi.createSheet("Fruits");
				poi.createSheet("Notes");
				poi.write(book);
			}
			String path = "/delete" + i + ".xlsx";
			try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(book.toByteArray()));
					java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(file(path)))) {
				// ZipInputStream reads only up to the end of the current entry, so transferTo
				// copies one entry at a time.
				for (ZipEntry e; (e = in.getNextEntry()) != null;) {
					out.putNextEntry(new ZipEntry(e.getName()));
					in.transferTo(out);
				}
				// Extra parts go after the copied entries: relationships for sheet2, an empty
				// comments part and a printer settings part with three bytes.
				out.putNextEntry(new ZipEntry("xl/worksheets/_rels/sheet2.xml.rels"));
				out.write(rels[i].getBytes(StandardCharsets.UTF_8));
				out.putNextEntry(new ZipEntry("xl/comments1.xml"));
				out.putNextEntry(new ZipEntry("xl/printerSettings/printerSettings1.bin"));
				out.write(new byte[] { 1, 2, 3 });
			}
			OperationConfigurationImpl conf = new OperationConfigurationImpl();
			conf.setValue("FILE_PATH", path);
			conf.createTable("SHEET_TABLE", new TableColumn[] { new TableColumn("SHEET_NAME", new Fillin()) })
					.setValues(new String[][] { { "Notes" } });
			run(operation(new com.zenlatix.ds.dp.modules.adapter.excel.DeleteSheetOperationFactory(), conf, "excel",
					ExcelAdapterModuleComponent.class), null);

			List<String> names = new java.util.ArrayList<String>();
			try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file(path)))) {
				for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
					names.add(e.getName());
				}
			}
			// The Notes sheet and its relationships must be gone, while sheet1 and the comments
			// part remain. The printer settings must be removed only in case 0, where sheet2's
			// relationships list them.
			assertTrue(!names.contains("xl/worksheets/sheet2.xml") && !names.contains("xl/worksheets/_rels/sheet2.xml.rels")
					&& names.contains("xl/worksheets/sheet1.xml") && names.contains("xl/comments1.xml")
					&& (i == 1 || !names.contains("xl/printerSettings/printerSettings1.bin")), names.toString());
		}
	}

	/**
	 * toWrite adds the type-config and format columns. Writing puts a numeric value in Fruits D2
	 * and a string in Notes B3. Reading also fetches Fruits A3, which holds pear & plum from the
	 * earlier put.
	 */
	private OperationConfigurationImpl cells(String path, boolean toWrite) {
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("FILE_PATH", path);
		conf.setValue("MAP_FORMAT", "false");
		TableColumn[] columns = toWrite
				? new TableColumn[] { new TableColumn("SHEET_NAME", new Fillin()), new TableColumn("CELL_ADDRESS", new Fillin()),
						new TableColumn("CELL_NAME", new Fillin()), new TableColumn("CELL_TYPE_CONFIG", new Fillin()),
						new TableColumn("CELL_TYPE", new Fillin()), new TableColumn("CELL_FORMAT", new Fillin()) }
				: new TableColumn[] { new TableColumn("SHEET_NAME", new Fillin()), new TableColumn("CELL_ADDRESS", new Fillin()),
						new TableColumn("CELL_NAME", new Fillin()), new TableColumn("CELL_TYPE", new Fillin()) };
		PropertiesTableImpl table = conf.createTable("CELL_CONFIG", columns);
		table.setValues(toWrite
				? new String[][] { { "Fruits", "D2", "total", "true", "numeric", "" }, { "Notes", "B3", "note", "true", "string", "" } }
				: new String[][] { { "Fruits", "D2", "total", "numeric" }, { "Notes", "B3", "note", "string" },
						{ "Fruits", "A3", "second", "string" } });
		return conf;
	}

	@Test
	void writesAndReadsSpecificCells() throws Exception {
		for (String path : new String[] { "/cells.xls", "/cells.xlsx" }) {
			put(putSettings(path), DATA);
			Map in = new HashMap();
			// The single input row gives one value per configured cell, in table order: 42 goes to
			// D2 and checked goes to B3.
			in.put("main_data", tableData(new String[][] { { "42", "checked" } }));
			run(operation(new PutSpecificCellDataOperationFactory(), cells(path, true), "excel", ExcelAdapterModuleComponent.class), in);

			Map out = run(operation(new GetSpecificCellDataOperationFactory(), cells(path, false), "excel",
					ExcelAdapterModuleComponent.class), null);
			// The output is one row with a value for each read cell in table order: D2, B3 and A3.
			assertEquals(Arrays.asList(Arrays.asList("42", "checked", "pear & plum")), rows(out.get("main_data")), path);
		}
		// an .xlsx sheet has the columns A to XFD: three-letter columns below XAA are valid too
		for (String address : new String[] { "AAA1", "WZZ10", "XFD1048576" }) {
			// validate returns normally for a valid address; XFE1, one column past XFD, must
			// throw.
			com.zenlatix.ds.dp.modules.adapter.excel.ooxml.CellAddressValidator.validate(address);
		}
		assertThrows(com.zenlatix.ds.dp.modules.adapter.excel.ooxml.InvalidCellAddressException.class,
				() -> com.zenlatix.ds.dp.modules.adapter.excel.ooxml.CellAddressValidator.validate("XFE1"));
	}

	@Test
	void readsANamedRange() throws Exception {
		put(putSettings("/area.xls"), DATA);
		// jxl writes a copy of area.xls as area2.xls, and the name is added to the copy.
		jxl.write.WritableWorkbook book = Workbook.createWorkbook(file("/area2.xls"), Workbook.getWorkbook(file("/area.xls")));
		// the data rows without the header: A2:C3
		book.addNameArea("Stock", book.getSheet("Fruits"), 0, 1, 2, 2);
		book.write();
		book.close();

		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("FILE_PATH", "/area2.xls");
		conf.setValue("TARGET_NAME", "Stock");
		// The range leaves out the header, so no line is skipped.
		conf.setValue("SKIP_FIRST_LINE", "false");
		conf.setValue("READ_METADATA", "false");
		PropertiesTableImpl table = conf.createTable("COLUMNS",
				new TableColumn[] { new TableColumn("COLUMN_NAME", new Fillin()), new TableColumn("COLUMN_TYPE", new Fillin()) });
		table.setValues(new String[][] { { "name", "string" }, { "qty", "numeric" }, { "price", "numeric" } });
		GetAreaDataOperationFactory factory = new GetAreaDataOperationFactory(
				new ComponentProperties((com.zenlatix.ds.dp.spi.OperationContext) context("excel", ExcelAdapterModuleComponent.class)));
		Map out = run(operation(factory, conf, "excel", ExcelAdapterModuleComponent.class), null);
		assertEquals(Arrays.asList(Arrays.asList("apple", "3", "1.5"), Arrays.asList("pear & plum", "12", "0.25")),
				rows(out.get("main_data")));
	}

	/**
	 * Returns the named part of the zip file as UTF-8 text and fails the test when no entry has
	 * that name.
	 */
	private String entry(String path, String name) throws Exception {
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file(path)))) {
			ZipEntry e;
			while ((e = zip.getNextEntry()) != null) {
				if (e.getName().equals(name)) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					zip.transferTo(out);
					return out.toString(StandardCharsets.UTF_8);
				}
			}
		}
		throw new AssertionError("no entry " + name);
	}
}
