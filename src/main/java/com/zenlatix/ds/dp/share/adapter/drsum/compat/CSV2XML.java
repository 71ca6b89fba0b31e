/*
 * Turns the callbacks of a delimited-text parser into an XML document written through the builder.
 * startOfFile opens the document and a csvfile root element carrying a schematype attribute. Each
 * line becomes a row element, and each field becomes a column element that holds the text and a
 * quotation flag. endOfFile closes the root element and the document. Callbacks must come in the
 * order startOfFile, then startOfLine, column calls and endOfLine for each line, then endOfFile.
 * rowIndex counts finished lines, and getRowCount reports it.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.FieldParserHandler;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;

import java.util.List;

public class CSV2XML implements FieldParserHandler {
	private final XmlBuilder builder;

	private final String type;

	private final boolean skipFirstLine;

	/**
	 * Number of lines ended so far; it stays 0 while the first line is being handled.
	 */
	private int rowIndex;

	/**
	 * Reset to 0 in startOfLine and increased once per field.
	 */
	private int columnIndex;

	private char delimChar;

	private char quoteChar;

	private boolean isAutomatic;

	private String[] columnNames;

	private List columnNamesList;

	/**
	 * context is not read here; the schema type is fixed to DEFAULT and skipFirstLine to false, so
	 * every line, including the first, becomes a row.
	 */
	public CSV2XML(XmlBuilder builder, OperationContext context) throws InvalidPropertyException {
		Assert.notNull(builder, "builder");
		this.builder = builder;

		this.type = "DEFAULT";

		this.isAutomatic = false;
		this.skipFirstLine = false;

		this.isAutomatic = false;
		this.columnNames = new String[0];
	}

	public int getRowCount() throws Exception {
		return rowIndex;
	}

	public void startOfFile(char delimChar, char quoteChar) throws Exception {
		this.delimChar = delimChar;
		this.quoteChar = quoteChar;

		this.builder.startDocument();

		SimpleAttributes atts = new SimpleAttributes();
		atts.addAttribute(CSVSchema.SCHEMA_TYPE, this.type);

		this.builder.startElement(CSVSchema.CSVFILE, atts);
	}

	public void endOfFile() throws Exception {
		this.builder.endElement(CSVSchema.CSVFILE);
		this.builder.endDocument();
	}

	public void startOfLine() throws Exception {
		if (!(this.skipFirstLine) || (this.rowIndex != 0)) {
			this.builder.startElement(CSVSchema.ROW);
		}
		this.columnIndex = 0;
	}

	public void endOfLine() throws Exception {
		if ((this.type.equals(CSVSchema.SCHEMA_TYPE_COLUMN_NAME)) && (this.rowIndex == 0) && (this.isAutomatic)) {
			this.columnNames = ((String[]) this.columnNamesList.toArray(new String[0]));
		}
		if (!(this.skipFirstLine) || (this.rowIndex != 0)) {
			this.builder.endElement(CSVSchema.ROW);
		}
		// Increased after the row is closed, so the tests above see 0 for the whole first line.
		this.rowIndex += 1;
	}

	public void column(String content, boolean quoted) throws Exception {
		String tagName = null;
		tagName = CSVSchema.COLUMN;
		if ((this.rowIndex != 0) || !(this.skipFirstLine)) {
			createColumn(tagName, content, quoted);
		}

		this.columnIndex += 1;
	}

	private void createColumn(String tagName, String content, boolean quoted) throws Exception {
		SimpleAttributes atts = new SimpleAttributes();
		// The quoted flag becomes the text "true" or "false" on each column element.
		atts.addAttribute(CSVSchema.QUOTATION, Boolean.toString(quoted));

		this.builder.startElement(tagName, atts);
		this.builder.cdata(content);
		this.builder.endElement(tagName);
	}
}
