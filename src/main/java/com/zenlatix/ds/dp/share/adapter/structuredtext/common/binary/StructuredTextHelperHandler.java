package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.ByteUtil;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.FieldValue;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextWriterImpl;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.FormatParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.ParserType;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextFieldParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextRecordParser;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns table rows into fixed-length records: each row is written once for each record of the
 * format, every field padded to its length.
 */
public class StructuredTextHelperHandler {

	private final LoggingContext log;
	private final StructuredTextRecordParser[] recParsers;
	private final FixedLengthTextWriter writer;
	/**
	 * Counts rows passed to row(); used only for the end-of-table log line.
	 */
	private int tableRowCount;
	/**
	 * The paths of the fields whose value comes from the row, in field order; a row column index
	 * is an index into this array.
	 */
	private String[] formatFieldPaths;
	/**
	 * Every field path, fixed or not, in field order; the record parsers are built from these.
	 */
	private String[] absoluteFormatFieldPaths;

	/**
	 * @param out where the records go
	 * @param charsetName the character set of the file
	 * @param newline the newline after each record ({@link Newline#NONE} for none)
	 * @param fmtParser the parser of the format
	 * @param fields the fields of the format, in order
	 * @param context the context of the operation
	 */
	public StructuredTextHelperHandler(OutputStream out, String charsetName, Newline newline,
			FormatParser fmtParser, FieldModel[] fields, OperationContext context)
			throws UnsupportedEncodingException {
		this.log = context.log();
		// Must run first: the record parsers are built from absoluteFormatFieldPaths.
		initFormatFieldPaths(fields);
		this.recParsers = fmtParser.getParsers(ParserType.RECORD, absoluteFormatFieldPaths);
		// getIsAlwaysWriteRecord reads recParsers, so this line must follow their creation.
		this.writer = new FixedLengthTextWriter(out, charsetName, newline, getIsAlwaysWriteRecord());
	}

	private void initFormatFieldPaths(FieldModel[] fields) {
		List<String> paths = new ArrayList<String>();
		List<String> absolutePaths = new ArrayList<String>();
		for (FieldModel field : fields) {
			absolutePaths.add(field.getPath());
			if (!field.isFixedAttr()) {
				paths.add(field.getPath());
			}
		}
		this.formatFieldPaths = paths.toArray(new String[paths.size()]);
		this.absoluteFormatFieldPaths = absolutePaths.toArray(new String[absolutePaths.size()]);
	}

	public void startTable() throws Exception {
		if (log.isDevEnabled()) {
			log.dev("start table"); //$NON-NLS-1$
		}
	}

	/**
	 * Writes the records of one row.
	 *
	 * @param rowIndex the index of the row (from 0)
	 * @param columns the values of the row, one per field whose value is not fixed
	 */
	public void row(int rowIndex, String[] columns) throws Exception {
		// One value array per record parser, in parser order, so each row yields one record per
		// format record.
		List<FieldValue[]> records = new ArrayList<FieldValue[]>();
		for (StructuredTextRecordParser recParser : recParsers) {
			records.add(createOutputRecord(recParser, columns));
		}
		writer.writeFieldValue(records);
		tableRowCount++;
		writer.nextRow();
	}

	public void endTable() throws Exception {
		writer.flush();
		if (log.isDevEnabled()) {
			log.dev("end table: " + tableRowCount + " rows"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Returns the number of records written.
	 */
	public int getRowCount() {
		// Counts each record written by writePrecedingOutputRecord, so it differs from
		// tableRowCount when the format has several records.
		return writer.getRowCount();
	}

	private FieldValue[] createOutputRecord(StructuredTextRecordParser recParser, String[] columns)
			throws Exception {
		List<FieldValue> values = new ArrayList<FieldValue>();
		// Field numbers start at 1 within each record.
		int fieldCount = 1;
		for (StructuredTextFieldParser fldParser : recParser.getFieldParsers()) {
			FieldValue value;
			if (fldParser.isFixedAttr()) {
				// A fixed field takes its parser's name as the value instead of a row column.
				value = new FixedLengthFieldValue(fldParser.createField(fieldCount, fldParser.getName()),
						fldParser.getType(), fldParser.getCharsetName());
			} else {
				value = createFieldValue(fldParser, columns, fieldCount);
			}
			// Incremented for skipped fields too, so a field's number is its position in the
			// record parser.
			fieldCount++;
			// A field whose path is not among the row columns is left out of the record.
			if (value != null) {
				values.add(value);
			}
		}
		return values.toArray(new FieldValue[values.size()]);
	}

	private FieldValue createFieldValue(StructuredTextFieldParser fldParser, String[] columns,
			int fieldCount) throws Exception {
		String path = fldParser.getPath();
		// The first matching path wins, and the loop index is the column index.
		for (int i = 0; i < formatFieldPaths.length; i++) {
			if (formatFieldPaths[i].equals(path)) {
				// A row shorter than the field list passes null for the missing columns.
				String column = i < columns.length ? columns[i] : null;
				return new FixedLengthFieldValue(fldParser.createField(fieldCount, column),
						fldParser.getType(), fldParser.getCharsetName());
			}
		}
		return null;
	}

	private boolean[] getIsAlwaysWriteRecord() {
		boolean[] always = new boolean[recParsers.length];
		for (int i = 0; i < recParsers.length; i++) {
			// A missing parser fails here with its index rather than later while writing.
			if (recParsers[i] == null) {
				throw new IllegalStateException("Record parser has not been created. number=" + i); //$NON-NLS-1$
			}
			always[i] = recParsers[i].isAlWaysWriteRecord();
		}
		return always;
	}

	/**
	 * Writes the bytes of the fields of each record followed by the newline in the file's
	 * character set.
	 */
	private static class FixedLengthTextWriter extends StructuredTextWriterImpl {
		private final OutputStream out;
		private final byte[] newlineBytes;
		private int rowCount;

		FixedLengthTextWriter(OutputStream out, String charsetName, Newline newline,
				boolean[] isAlwaysWriteRecord) throws UnsupportedEncodingException {
			super(charsetName, newline, isAlwaysWriteRecord);
			this.out = out;
			this.newlineBytes = ByteUtil.getBytes(newline.toString(), charsetName);
		}

		protected void writePrecedingOutputRecord(FieldValue[] precedingColumns) throws Exception {
			for (FieldValue value : precedingColumns) {
				// Every value is a FixedLengthFieldValue, since createOutputRecord builds nothing
				// else.
				out.write(((FixedLengthFieldValue) value).getData());
			}
			out.write(newlineBytes);
			rowCount++;
		}

		public int getRowCount() {
			return rowCount;
		}
	}
}
