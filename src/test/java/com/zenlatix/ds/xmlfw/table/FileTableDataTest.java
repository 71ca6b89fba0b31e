/*
 * Fills a 600-row table through a builder created with true, whose result is a FileTableData, then
 * reads rows by index and by iterator. The data is disposed in finally. A second builder, created
 * without that flag, shows a value of the wrong type and a column beyond the declared count both
 * being refused.
 */
package com.zenlatix.ds.xmlfw.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * Large table data written to a temporary file keeps every column's type and value, and a row
 * found by index past the first checkpoint is the right one.
 */
class FileTableDataTest {

	/**
	 * Type codes for the five columns, in the order each row fills them: an int, a String or null,
	 * a BigDecimal, a Date and a byte array.
	 */
	private static final int[] TYPES = { 2, 9, 6, 10, 11 };

	@Test
	void largeDataKeepsTypedValuesAndFindsRowsByIndex() throws Exception {
		final TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(TYPES, true);
		builder.startConstruction();
		for (int i = 0; i < 600; i++) {
			builder.startRow();
			builder.column(i);
			// Odd rows get null, so row 301 has no name, as checked below.
			builder.column(i % 2 == 0 ? "row" + i : null);
			// "1." + i gives 1.300 for row 300, with scale 3; BigDecimal.equals compares scale
			// too, so the stored value must keep it.
			builder.column(new BigDecimal("1." + i));
			// 1000 ms per row, so row 300 holds 300000 ms.
			builder.column(new Date(1000L * i));
			// (byte) 300 wraps to 44; the assertion applies the same cast.
			builder.column(new byte[] { (byte) i });
			builder.endRow();
		}
		builder.endConstruction();
		final FileTableData data = (FileTableData) builder.getResult();
		// dispose in finally releases the data even when an assertion fails.
		try {
			assertEquals(600, data.getRowCount());
			final Row row = data.getRow(300);
			assertEquals(Integer.valueOf(300), row.getColumn(0).getData());
			assertEquals("row300", row.getColumn(1).getData());
			assertEquals(new BigDecimal("1.300"), row.getColumn(2).getData());
			assertEquals(new Date(300000L), row.getColumn(3).getData());
			assertArrayEquals(new byte[] { (byte) 300 }, (byte[]) row.getColumn(4).getData());
			assertNull(data.getRow(301).getColumn(1).getData());

			int count = 0;
			// The iterator is closed by try-with-resources; count proves every row comes back in
			// order, from 0 to 599.
			try (TableRowIterator i = data.getTableRowIterator()) {
				while (i.hasNext()) {
					assertEquals(Integer.valueOf(count++), i.next().getColumn(0).getData());
				}
			}
			assertEquals(600, count);
		} finally {
			data.dispose();
		}
	}

	@Test
	void builderRejectsValueOfOtherTypeAndExtraColumns() throws Exception {
		final TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(new int[] { 2, 9 });
		builder.startConstruction();
		builder.startRow();
		// The string is refused for the int column without using it up, since the int that follows
		// is still accepted as the first column.
		assertThrows(IllegalArgumentException.class, () -> builder.column("12"));
		builder.column(12);
		builder.column("twelve");
		// Both declared columns are filled, so a third is refused with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> builder.column("extra"));
	}
}
