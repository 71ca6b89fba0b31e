package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.XmlFrameworkInitializer;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlBuilder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;

/**
 * The XML side of table data: the table as XML events, as a DOM document, as a stream and as a
 * file, all in the form written by {@link TableDataUtil#parse}.
 */
public abstract class AbstractTableData implements TableData {

	/** Encoding of the XML text made from a table. */
	static final String ENCODING = "UTF-8"; //$NON-NLS-1$

	/**
	 * Kept as a private copy, so later changes to the caller's array do not alter the table's
	 * types.
	 */
	private final int[] columnTypes;

	protected AbstractTableData(final int[] columnTypes) {
		this.columnTypes = columnTypes.clone();
	}

	@Override
	public int[] getColumnTypes() {
		// Hands out a copy so callers cannot change the types the table is read and written with.
		return columnTypes.clone();
	}

	@Override
	public XmlParser getXmlParser() throws Exception {
		// Each parse reads the rows again through a new row iterator.
		return handler -> TableDataUtil.parse(this, handler);
	}

	@Override
	public Document getXmlDocument() throws Exception {
		final MemoryXmlBuilder builder = new MemoryXmlBuilder();
		TableDataUtil.parse(this, builder);
		return builder.getDocument();
	}

	/**
	 * Small tables are serialized in memory; large ones go through a temporary file that is
	 * deleted when the stream is closed.
	 */
	@Override
	public InputStream getXmlInputStream() throws Exception {
		if (!isLargeData()) {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			// print flushes before returning, so every byte is in the buffer when it is copied.
			print(out);
			return new ByteArrayInputStream(out.toByteArray());
		}
		final File file = XmlFrameworkInitializer.createTemporaryFile("xmlfw-tablexml"); //$NON-NLS-1$
		try {
			dump(file.getPath());
			// The file is deleted after the underlying stream is closed, so a reader that never
			// closes the stream leaves the file behind.
			return new FileInputStream(file) {
				@Override
				public void close() throws IOException {
					super.close();
					file.delete();
				}
			};
		} catch (final Exception e) {
			// No stream owns the file yet, so it has to be deleted here before the failure is
			// passed on.
			file.delete();
			throw e;
		}
	}

	@Override
	public void dump(final String fileName) throws Exception {
		// The file is closed even when writing fails, though a partly written file is left in
		// place.
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(fileName))) {
			print(out);
		}
	}

	/**
	 * Writes the whole XML document. The caller owns the stream, so it is flushed here but not
	 * closed.
	 */
	private void print(final OutputStream out) throws Exception {
		TableDataUtil.parse(this, PrintingHandlerFactory.createXmlPrintHandler(out, ENCODING, false));
		out.flush();
	}
}
