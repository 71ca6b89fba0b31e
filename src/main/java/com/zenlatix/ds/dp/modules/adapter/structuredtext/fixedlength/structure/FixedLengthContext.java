/*
 * Reads one fixed-length record from a file channel by walking the field parsers in order, reading
 * exactly each field's length and copying the bytes into one record buffer, which it returns. When
 * a newline mode is set, each text field's bytes are checked for CR and LF, except zoned or packed
 * fields, whose binary bytes may hold any value. Each field is then handed to its parser, which
 * reports the value to the builder. After all fields, checkNewline is called before the record is
 * returned; parseEmpty instead reports every field as null without reading.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.structure;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthFieldType;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextFieldParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.text.Newline;

import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 固定長アダプタのコンテキスト。
 */
public class FixedLengthContext extends StructuredTextContext {

	/**
	 * コンストラクタ
	 */
	public FixedLengthContext(
		FileChannel fc, 
		String charsetName, 
		Newline newline, 
		LoggingContext logger,
		StructuredTextParser[] recParsers) throws Exception {

		// The superclass takes these arguments in a different order from this constructor.
		super(fc, logger, newline, recParsers, charsetName);
	}

	/**
	 * True for zoned and packed types, matched by the type's display name.
	 */
	private boolean isBinaryDecimal(String dispName) throws Exception {

		return (FixedLengthFieldType.isZoned(dispName) || FixedLengthFieldType.isPacked(dispName));
	}

	/** {@inheritDoc} */
	public byte[] parse(
		StructuredTextFieldParser[] parsers, 
		StructuredTextDataBuilder builder, 
		LoggingContext log) throws Exception {

		// Record size is the sum of field lengths; fields of 4, 8 and 2 bytes give a 14-byte
		// record.
		int nBytes = 0;
		int length = parsers.length;
		for (int i = 0; i < length; i++) {
			FixedLengthFieldParser p = (FixedLengthFieldParser) parsers[i];
			nBytes += p.getLength();
		}

		byte[] fields = new byte[nBytes];
		byte bb[] = null;
		int offset = 0;
		int nParsers = parsers.length;
		for (int i = 0; i < nParsers; i++) {
			FixedLengthFieldParser p = (FixedLengthFieldParser) parsers[i];
			String charsetName = p.getCharsetName();
			int fldLen = p.getLength();
			// A fresh buffer per field, so read fills at most fldLen bytes and buf.array() holds
			// only this field.
			ByteBuffer buf = ByteBuffer.allocate(fldLen);

			int nRead = read(buf);
			// End of input before the first field returns null, so callers see no record rather
			// than an error; end of input inside a record is reported as a truncated record below.
			if (nRead == -1) {
				if (offset == 0) {
					return null;
				}
				nRead = 0;
			}
			// A short read, including end of input inside a record (nRead forced to 0), is
			// reported with the field name, bytes read, bytes expected and the partial text.
			if (nRead != fldLen) {
				throw new StructuredTextParseException(
					FixedLengthI18N.getString(
						FixedLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_FIELD_LENGTH.toString(),
						new String[] {
								p.getName(),
								"" + nRead,
								"" + fldLen,
								new String(buf.array(), charsetName)}));
			}

			bb = buf.array();
			// Field bytes go into the record buffer at the running offset; for 4, 8 and 2 byte
			// fields the offsets are 0, 4 and 12.
			System.arraycopy(bb, 0, fields, offset, bb.length);

			// 数値の場合は、特殊文字判定をしない。
			if (!isBinaryDecimal(p.getType().getDisplayName()) && getNewline() != Newline.NONE) {
				if (log.isDebugEnabled())
					debug(log, bb, charsetName);
				String val = new String(bb, charsetName);
				if (log.isDebugEnabled())
					log.debug(val);
				// The reported count is nRead minus the index of the CR; a CR at index 3 in a
				// 10-byte field reports 7.
				if (val.indexOf("\r") != -1) {
					throw new StructuredTextParseException(
						FixedLengthI18N.getString(
							FixedLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_FIELD_LENGTH.toString(),
							new String[] {
								p.getName(),
								"" + (nRead - val.indexOf("\r")),
								"" + fldLen,
								val }));
				}
				if (val.indexOf("\n") != -1) {
					throw new StructuredTextParseException(
						FixedLengthI18N.getString(
							FixedLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_FIELD_LENGTH.toString(),
							new String[] {
								p.getName(),
								"" + (nRead - val.indexOf("\n")),
								"" + fldLen,
								val }));
				}
			}

			if (log.isFinestEnabled())
				log.finest(Messages.getString("FixedLengthContext.0", //$NON-NLS-1$
					new String[] {
							p.getName(),
							p.getType().getName(),
							String.valueOf(p.getLength()),
							String.valueOf(offset)}));

			// The field is parsed from its own buffer, so offset 0 is passed rather than the
			// record offset.
			p.parse(bb, 0, builder, log);

			offset += fldLen;
		}

		if (log.isDevEnabled())
			log.dev("Position: " + getPosition());

		// Final check that the bytes consumed match the summed record size; the message leaves the
		// field name and text empty.
		if (offset != nBytes) {
			throw new StructuredTextParseException(
				FixedLengthI18N.getString(
					FixedLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_FIELD_LENGTH.toString(),
					new String[] { "", "" + offset, "" + nBytes, "" }));
		}

		if (log.isDevEnabled()) {
			for (byte b : fields) {
				log.dev("" + b + " ");
			}
		}

		// Called once per record, only after every field has been read, and before the record
		// bytes are returned.
		checkNewline();

		return fields;
	}

	/**
	 * Reports a null for every field path to the builder without reading from the channel.
	 */
	public void parseEmpty(
			StructuredTextFieldParser[] parsers,
			StructuredTextDataBuilder builder,
			LoggingContext log) throws Exception {

		int nParsers = parsers.length;

		for (int i=0; i < nParsers; i++) {
			FixedLengthFieldParser p = (FixedLengthFieldParser)parsers[i];
			p.parseEmpty(builder, log);
		}
	}

	/**
	 * Formats the bytes as a signed decimal list, such as "[65,-1,13], charset=[UTF-8]", for debug
	 * output.
	 */
	private void debug(LoggingContext log, byte[] bb, String charsetName){

		StringBuilder message = new StringBuilder();
		message.append("[");
		int count = 0;
		for (byte b : bb) {
			if (count > 0) message.append(",");
			message.append(b);
			count++;
		}
		message.append("], charset=[").append(charsetName).append("]");
		log.debug(message.toString());
	}
}
