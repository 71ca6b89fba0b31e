package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.xmlfw.XmlFrameworkInitializer;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Builds table data in a temporary file, for data too large for memory. The result is a
 * {@link FileTableData}; the file is deleted when the data is disposed, or at once if building
 * fails.
 */
public class FileTableDataBuilder extends AbstractTableDataBuilder {

	private File file;

	private CountingOutputStream counter;

	private DataOutputStream out;

	private int rowCount;

	/**
	 * Grows by doubling. The 17th checkpoint, at row 4096, takes it from 16 to 32.
	 */
	private long[] checkpoints = new long[16];

	private FileTableData result;

	public FileTableDataBuilder(final int[] columnTypes) {
		super(columnTypes);
	}

	@Override
	public void startConstruction() throws Exception {
		file = XmlFrameworkInitializer.createTemporaryFile("xmlfw-table"); //$NON-NLS-1$
		// The counter sits under the buffer, so it sees only bytes that have already been flushed.
		counter = new CountingOutputStream(new FileOutputStream(file));
		out = new DataOutputStream(new BufferedOutputStream(counter));
	}

	@Override
	protected void addRow(final Row row) throws Exception {
		if (out == null) {
			throw new IllegalStateException("startConstruction is not called."); //$NON-NLS-1$
		}
		try {
			// A checkpoint is kept for rows 0, 256, 512 and so on, matching what
			// FileTableData.getRow expects.
			if (rowCount % FileTableData.CHECKPOINT_INTERVAL == 0) {
				// Flushing first moves the buffered bytes through the counter, so the count is
				// this row's file offset.
				out.flush();
				final int checkpoint = rowCount / FileTableData.CHECKPOINT_INTERVAL;
				if (checkpoint == checkpoints.length) {
					checkpoints = Arrays.copyOf(checkpoints, checkpoints.length * 2);
				}
				checkpoints[checkpoint] = counter.count;
			}
			TableRowCodec.write(out, row, getColumnTypes());
			rowCount++;
		} catch (final Exception e) {
			// After a failed write the file is incomplete, so it is closed and deleted before the
			// failure is passed on.
			discard();
			throw e;
		}
	}

	@Override
	protected void finish() throws Exception {
		if (out == null) {
			throw new IllegalStateException("startConstruction is not called."); //$NON-NLS-1$
		}
		try {
			// Closing flushes the last buffered rows. Only after this is the file complete enough
			// to be read.
			out.close();
		} catch (final IOException e) {
			discard();
			throw e;
		}
		// The checkpoints array may be longer than it needs to be. Only the first (rowCount + 255)
		// / 256 entries are used.
		result = new FileTableData(getColumnTypes(), file, rowCount, checkpoints);
	}

	/**
	 * Returns the table; null before endConstruction, since the file is not complete.
	 */
	@Override
	public Object getResult() {
		checkProducerThreadException();
		return result;
	}

	private void discard() {
		try {
			out.close();
		} catch (final IOException ignored) {
		}
		file.delete();
	}

	/**
	 * Counts the bytes written, as a long.
	 */
	private static final class CountingOutputStream extends FilterOutputStream {
		/**
		 * Kept as a long, so offsets beyond 2 GB stay correct.
		 */
		long count;

		CountingOutputStream(final OutputStream out) {
			super(out);
		}

		@Override
		public void write(final int b) throws IOException {
			out.write(b);
			count++;
		}

		@Override
		public void write(final byte[] b, final int off, final int len) throws IOException {
			// Passes a whole block on at once instead of byte by byte. write(byte[]) also arrives
			// here, so it is counted once.
			out.write(b, off, len);
			count += len;
		}
	}
}
