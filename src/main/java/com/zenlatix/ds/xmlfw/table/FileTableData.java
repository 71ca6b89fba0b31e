package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.dp.Disposable;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.NoSuchElementException;

/**
 * Table data held in a temporary file (large data). The file is deleted by {@link #dispose()}.
 */
public class FileTableData extends AbstractTableData implements Disposable {

	/** Every this many rows the file offset of the row is kept, for reading a row by index. */
	static final int CHECKPOINT_INTERVAL = 256;

	private final File file;

	private final int rowCount;

	private final long[] checkpoints;

	/**
	 * @param file the file written by {@link FileTableDataBuilder}
	 * @param rowCount number of rows in the file
	 * @param checkpoints file offsets of the rows 0, CHECKPOINT_INTERVAL, 2 * CHECKPOINT_INTERVAL, ...
	 */
	FileTableData(final int[] columnTypes, final File file, final int rowCount, final long[] checkpoints) {
		super(columnTypes);
		this.file = file;
		this.rowCount = rowCount;
		this.checkpoints = checkpoints;
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	@Override
	public Row getRow(final int rowIndex) throws Exception {
		if (rowIndex < 0 || rowCount <= rowIndex) {
			throw new IndexOutOfBoundsException("rowIndex=" + rowIndex + ", rowCount=" + rowCount); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Index of the nearest kept offset at or before the row. For example, row 600 gives
		// checkpoint 2, the offset of row 512.
		final int checkpoint = rowIndex / CHECKPOINT_INTERVAL;
		final FileInputStream fin = new FileInputStream(file);
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(fin))) {
			// The position is set before the first read, because the buffer would otherwise
			// already hold bytes from the start of the file.
			fin.getChannel().position(checkpoints[checkpoint]);
			final int[] columnTypes = getColumnTypes();
			Row row = TableRowCodec.read(in, columnTypes);
			// Rows are decoded one after another from the checkpoint. For row 600 this is row 512
			// plus 88 more reads, and the last read is row 600.
			for (int i = checkpoint * CHECKPOINT_INTERVAL; i < rowIndex; i++) {
				row = TableRowCodec.read(in, columnTypes);
			}
			return row;
		}
	}

	@Override
	public TableRowIterator getTableRowIterator() throws Exception {
		final int[] columnTypes = getColumnTypes();
		// Each iterator opens its own stream, so several iterators can read at once. The stream
		// stays open until close.
		final DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		return new TableRowIterator() {
			private int read = 0;

			@Override
			public boolean hasNext() {
				// The end is known from rowCount, not from the end of the file.
				return read < rowCount;
			}

			@Override
			public Row next() throws Exception {
				if (read >= rowCount) {
					throw new NoSuchElementException();
				}
				read++;
				return TableRowCodec.read(in, columnTypes);
			}

			@Override
			public void close() throws Exception {
				in.close();
			}
		};
	}

	@Override
	public boolean isLargeData() {
		return true;
	}

	/**
	 * Deletes the file; the data cannot be read afterwards.
	 */
	@Override
	public void dispose() {
		// The exists check lets a second dispose pass without a warning.
		if (file.exists() && !file.delete()) {
			Res.xmlfw().warn("Failed to delete a temporary file.: " + file); //$NON-NLS-1$
		}
	}
}
