/*
 * Turns one row into the bytes of a table data file and back. write and read walk the column type
 * array in the same order, so a row can only be read back with the same array it was written with.
 * Each column starts with a flag byte, 0 for null and 1 for a value. Values of variable length
 * (decimal, string, byte array, unknown type) carry a 4-byte length in front. Rows have no
 * separator or count of their own, so the reader finds the start of the next row only by consuming
 * exactly these fields.
 */
package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * The binary form of a row in a table data file: per column a null flag byte and, for a value,
 * its data in the form of the column type. Values of undefined or unknown type are kept as their
 * text and read back as String.
 */
final class TableRowCodec {

	private TableRowCodec() {
	}

	static void write(final DataOutput out, final Row row, final int[] columnTypes) throws Exception {
		// The loop follows columnTypes rather than the row, so columns of the row past the end of
		// the type array are not written.
		for (int i = 0; i < columnTypes.length; i++) {
			final Object data = row.getColumn(i).getData();
			if (data == null) {
				out.writeByte(0);
				continue;
			}
			out.writeByte(1);
			// Each case casts to the Java class of its type code; a value of any other class
			// throws ClassCastException here.
			switch (columnTypes[i]) {
			case 0:
				out.writeByte(((Byte) data).byteValue());
				break;
			case 1:
				out.writeShort(((Short) data).shortValue());
				break;
			case 2:
				out.writeInt(((Integer) data).intValue());
				break;
			case 3:
				out.writeLong(((Long) data).longValue());
				break;
			case 4:
				out.writeFloat(((Float) data).floatValue());
				break;
			case 5:
				out.writeDouble(((Double) data).doubleValue());
				break;
			case 6:
				// The decimal is kept as its text, so its scale survives the round trip: 1.50
				// reads back as 1.50, not 1.5.
				writeString(out, ((BigDecimal) data).toString());
				break;
			case 7:
				out.writeBoolean(((Boolean) data).booleanValue());
				break;
			case 9:
				writeString(out, (String) data);
				break;
			case 10:
				// Only the milliseconds of the date are stored; read builds a new Date from them.
				out.writeLong(((Date) data).getTime());
				break;
			case 11:
				final byte[] bytes = (byte[]) data;
				out.writeInt(bytes.length);
				out.write(bytes);
				break;
			default:
				writeString(out, TableDataTypeUtil.toString(data));
				break;
			}
		}
	}

	static Row read(final DataInput in, final int[] columnTypes) throws IOException {
		final Column[] columns = new Column[columnTypes.length];
		for (int i = 0; i < columnTypes.length; i++) {
			final int type = columnTypes[i];
			final Column column = new Column(type);
			columns[i] = column;
			// With flag 0 no data is set on the column, which gives the null column that write
			// saw.
			if (in.readByte() == 0) {
				continue;
			}
			switch (type) {
			case 0:
				column.setData(Byte.valueOf(in.readByte()));
				break;
			case 1:
				column.setData(Short.valueOf(in.readShort()));
				break;
			case 2:
				column.setData(Integer.valueOf(in.readInt()));
				break;
			case 3:
				column.setData(Long.valueOf(in.readLong()));
				break;
			case 4:
				column.setData(Float.valueOf(in.readFloat()));
				break;
			case 5:
				column.setData(Double.valueOf(in.readDouble()));
				break;
			case 6:
				column.setData(new BigDecimal(readString(in)));
				break;
			case 7:
				column.setData(Boolean.valueOf(in.readBoolean()));
				break;
			case 9:
				column.setData(readString(in));
				break;
			case 10:
				column.setData(new Date(in.readLong()));
				break;
			case 11:
				final byte[] bytes = new byte[in.readInt()];
				in.readFully(bytes);
				column.setData(bytes);
				break;
			// Unknown type codes come back as String whatever class was written, because write
			// stored their text.
			default:
				column.setData(readString(in));
				break;
			}
		}
		return new Row(columns);
	}

	/**
	 * The length is the count of UTF-8 bytes, not of chars: "é" is written as length 2 followed by
	 * two bytes.
	 */
	private static void writeString(final DataOutput out, final String s) throws IOException {
		final byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private static String readString(final DataInput in) throws IOException {
		final byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
