package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.ByteUtil;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextSchema;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.CompatFormatParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.CompatStructuredTextFieldParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.ParserType;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.StructuredTextRecordParser;
import com.zenlatix.ds.text.Newline;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Writes structured-text data in the compatibility (1.5) XML form ({@link StructuredTextSchema})
 * as records: each record element (an element "record" whose attribute "name" names a record of
 * the format, or an element named after a record) becomes one record of the file, its field
 * elements taken in order, followed by the newline. Other elements (the root, data,
 * transactions, groups) only enclose records.
 */
public class CompatStructuredTextHelperHandler implements XmlParserHelperHandler {

	private final OutputStream out;
	private final String charsetName;
	private final byte[] newline;
	private final CompatFormatParser parser;
	/** The record being read, or null. */
	private RecordHandler record;
	private int rowCount;

	/**
	 * @param out where the records go
	 * @param charsetName the character set of the file
	 * @param newline the newline after each record
	 * @param parser the parser of the format, which knows the records and their fields
	 */
	public CompatStructuredTextHelperHandler(OutputStream out, String charsetName, Newline newline,
			CompatFormatParser parser) throws UnsupportedEncodingException {
		this.out = out;
		this.charsetName = charsetName;
		// The newline is encoded once in the file's charset, so its bytes match the encoding of
		// the records.
		this.newline = ByteUtil.getBytes(newline.toString(), charsetName);
		this.parser = parser;
	}

	public XmlParserHelperHandler startElement(String tagName, Properties atts) throws Exception {
		// Only a RECORD element takes its record name from the name attribute. Any other tag is
		// looked up as a record name itself. A RECORD element without the attribute gives null and
		// is treated as enclosing.
		String name = StructuredTextSchema.Tag.RECORD.getName().equals(tagName)
				? atts.getProperty(StructuredTextSchema.ATTRIBUTE_NAME) : tagName;
		StructuredTextRecordParser recParser = name == null ? null
				: (StructuredTextRecordParser) parser.getParser(ParserType.RECORD, name);
		if (recParser == null) {
			// an enclosing element: look for records inside it
			return this;
		}
		record = new RecordHandler(recParser);
		return record;
	}

	public void endElement(String tagName) throws Exception {
		if (record != null) {
			record.write();
			record = null;
			// rowCount only grows when a record handler was open, so enclosing elements are not
			// counted.
			rowCount++;
		}
	}

	public void characters(String data) {
	}

	/**
	 * Returns the number of records written.
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Collects the field values of one record element, in order.
	 */
	private class RecordHandler implements XmlParserHelperHandler {
		private final StructuredTextRecordParser recParser;
		private final List<String> values = new ArrayList<String>();
		private StringBuilder value;

		RecordHandler(StructuredTextRecordParser recParser) {
			this.recParser = recParser;
		}

		public XmlParserHelperHandler startElement(String tagName, Properties atts) {
			// Each field element starts a fresh buffer. Text arriving in several characters events
			// is joined, and elements nested inside a field get no handler.
			value = new StringBuilder();
			return new XmlParserHelperHandler() {
				public XmlParserHelperHandler startElement(String t, Properties a) {
					return null;
				}

				public void endElement(String t) {
				}

				public void characters(String data) {
					value.append(data);
				}
			};
		}

		public void endElement(String tagName) {
			// Values are kept by position, not by element name, so field elements must come in the
			// format's field order.
			values.add(value.toString());
			value = null;
		}

		public void characters(String data) {
		}

		/**
		 * Writes the record: each field of the format holding its value (an empty value when
		 * the element has fewer fields), then the newline.
		 */
		void write() throws Exception {
			for (int i = 0, n = recParser.getFieldParserNumber(); i < n; i++) {
				CompatStructuredTextFieldParser fieldParser = recParser.getFieldParser(i);
				// Missing trailing fields are written as empty strings. Field elements beyond the
				// format's field count are never written.
				String value = i < values.size() ? values.get(i) : "";
				// Field numbers passed to createField start at 1.
				out.write(fieldParser.createField(i + 1, value, charsetName));
			}
			out.write(newline);
		}
	}
}
