/*
 * Receives table rows one at a time and writes each row as one or more structured text records.
 * The constructor derives field types and paths from the field models, gets one record parser per
 * record from the format parser, and builds the writer with each record's always-write flag. For
 * each row, every record parser builds one record: fixed fields take their parser's name as the
 * value, and other fields take the row column whose position matches the field's path among the
 * non-fixed fields. endTable flushes the writer after the last row.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.FieldValue;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextWriterImpl;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.FormatParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.ParserType;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.StructuredTextFieldParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.StructuredTextRecordParser;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;
import com.zenlatix.ds.xmlfw.table.TableDataXmlHelperHandler;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class StructuredTextHelperHandler
		implements
			TableDataXmlHelperHandler.DataHandler {

	private final LoggingContext log;
	private final StructuredTextRecordParser[] recParsers;
	private final StructuredTextWriterImpl writer;
	private int rowCount;

	private int tableRowCount;
	/**
	 * Paths of the non-fixed fields in field order; the index of a path here is the index of its
	 * value in each row's columns.
	 */
	private String[] formatFieldPaths; // row assgned columns
	private String[] absoluteformatFieldPaths;

	public StructuredTextHelperHandler(final Writer out,
			final String charsetName, final Newline newline,
			final FormatParser fmtParser, final FieldModel[] fields,
			OperationContext context) {
		this.log = context.log();
		// initFormatFieldAttr must run first because it fills absoluteformatFieldPaths, which the
		// parsers need. The writer comes last because getIsAlwaysWriteRecord reads recParsers.
		String[] formatFieldTypes = initFormatFieldAttr(fields);

		this.recParsers = fmtParser.getParsers(ParserType.RECORD,
				absoluteformatFieldPaths);

		this.writer = new VariableLengthTextWriter(out, charsetName, newline,
				formatFieldTypes, getIsAlwaysWriteRecord());
	}

	/**
	 * Types and absolute paths cover every field, while formatFieldPaths skips fixed ones; with
	 * fields A fixed, B and C, formatFieldPaths is [B, C], so column 0 maps to B and column 1 maps
	 * to C.
	 */
	private String[] initFormatFieldAttr(FieldModel[] fields) {
		List<String> formatFieldPathList = new ArrayList<String>();
		List<String> formatFieldTypeList = new ArrayList<String>();
		List<String> absoluteFormatFieldPathList = new ArrayList<String>();

		for (FieldModel field : fields) {
			formatFieldTypeList.add(field.getType());// row指定列以外もすべて持つ
			absoluteFormatFieldPathList.add(field.getPath());
			if (!field.isFixedAttr()) {
				formatFieldPathList.add(field.getPath());
			}
		}
		this.formatFieldPaths = formatFieldPathList
				.toArray(new String[] {});
		this.absoluteformatFieldPaths = absoluteFormatFieldPathList
				.toArray(new String[] {});
		return formatFieldTypeList.toArray(new String[] {});
	}

	public void startTable() throws Exception {
		if (log.isDevEnabled()) {
			log.dev("start table");
		}
	}

	public void row(int rowIndex, String[] columns) throws Exception {
		buildRow(columns);
		// tableRowCount counts input rows for the finest log in endTable, while getRowCount
		// reports the writer's own count.
		tableRowCount++;
		writer.nextRow();
	}

	public void endTable() throws Exception {
		if (log.isDevEnabled()) {
			log.dev("end table");
		}
		writer.flush();
		if (log.isFinestEnabled()) {
			log.finest(Messages.getString(
					"StructuredTextHelperHandler.2", tableRowCount)); //$NON-NLS-1$
		}
	}

	public int getRowCount() {

		return writer == null ? 0 : writer.getRowCount();
	}

	private void buildRow(String[] columns)
			throws Exception {

		List<FieldValue[]> currentOutputRecordList = new ArrayList<FieldValue[]>();

		// Each input row yields one output record per record parser, and all records of that row
		// reach the writer together in one call.
		for (StructuredTextRecordParser recParser : recParsers) {
			FieldValue[] outputRecord = createOutputRecord(recParser, columns);
			currentOutputRecordList.add(outputRecord);
			rowCount++;
		}
		writer.writeFieldValue(currentOutputRecordList);

	}

	private FieldValue[] createOutputRecord(
			StructuredTextRecordParser recParser, String[] columns)
			throws Exception {

		StructuredTextFieldParser[] fldParsers = recParser.getFieldParsers();
		List<FieldValue> currentOutputFieldList = new ArrayList<FieldValue>();

		// fieldCount starts at 1 and advances for every parser, including those that yield no
		// value, so each field keeps its position within the record.
		int fieldCount = 1;
		for (StructuredTextFieldParser fldParser : fldParsers) {
			final FieldValue fldValue;

			if (fldParser.isFixedAttr()) {

				fldValue = createFixedFieldValue(fldParser, fieldCount);

			} else {
				fldValue = createFieldValue(fldParser, columns, fieldCount);
			}
			fieldCount++;

			// A null value means no column matched the field's path, and the field is left out of
			// the record.
			if (fldValue != null) {
				currentOutputFieldList.add(fldValue);
				if (log.isDevEnabled()) {
					log.dev(Messages.getString(
							"StructuredTextHelperHandler.3", recParser
									.getName(), fldValue)); //$NON-NLS-1$
				}
			}
		}
		return currentOutputFieldList
				.toArray(new FieldValue[] {});

	}

	private FieldValue createFieldValue(
			StructuredTextFieldParser fldParser, String[] columns, int fieldCount) throws Exception {
		int columnIndex = 0;
		String currentFieldPath = fldParser.getPath();
		// The first path equal to the parser's path wins, and columnIndex is then its position
		// among the non-fixed fields. columns must hold a value at that index, or the access
		// fails. A path with no match returns null.
		for (String formatFieldPath : formatFieldPaths) {
			if(formatFieldPath.equals(currentFieldPath)){
				return new VariableLengthFieldValue(fldParser
						.createField(fieldCount, columns[columnIndex],writer.getCharsetName()), fldParser.getType());
			}
			columnIndex++;
		}
		return null;
	}

	private FieldValue createFixedFieldValue(
			StructuredTextFieldParser fldParser, int fieldCount) throws Exception {

		// Fixed fields write the parser's name as their value, so they do not depend on the row.
		return new VariableLengthFieldValue(fldParser
				.createField(fieldCount, fldParser.getName(),writer.getCharsetName()), fldParser.getType());

	}

	private boolean[] getIsAlwaysWriteRecord() {
		boolean[] isAlwaysWriteRecord = new boolean[recParsers.length];
		int i = 0;
		for (StructuredTextRecordParser recParser : recParsers) {
			// A null entry in the parser array fails here, with its index, before the writer is
			// built.
			if (recParser == null) {
				throw new IllegalStateException(
						"Record parser has not been created. number=" + i);
			}
			isAlwaysWriteRecord[i] = recParser.isAlWaysWriteRecord();
			i++;
		}
		return isAlwaysWriteRecord;
	}

}
