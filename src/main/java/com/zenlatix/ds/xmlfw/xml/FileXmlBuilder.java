package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkInitializer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xml.sax.SAXException;

/**
 * Builds XML data as UTF-8 XML text in a file, for data too large for memory. The result is a
 * {@link FileXmlData}, available after endDocument.
 */
public class FileXmlBuilder extends AbstractXmlBuilder {

	private final File file;

	private final boolean temporary;

	private final OutputStream out;

	/**
	 * Builds into a new temporary file, deleted when the result is disposed.
	 */
	public FileXmlBuilder() throws Exception {
		this(XmlFrameworkInitializer.createTemporaryFile("xmlfw-xml"), true); //$NON-NLS-1$
	}

	/**
	 * Builds into the named file, which is kept.
	 *
	 * @param filePath path of the file; an existing file is overwritten
	 */
	public FileXmlBuilder(final String filePath) throws Exception {
		this(new File(filePath), false);
	}

	private FileXmlBuilder(final File file, final boolean temporary) throws Exception {
		// The stream opens here, so the file is created or emptied when the builder is made,
		// before any event.
		this(file, temporary, new BufferedOutputStream(new FileOutputStream(file)));
	}

	private FileXmlBuilder(final File file, final boolean temporary, final OutputStream out) throws Exception {
		super(PrintingHandlerFactory.createXmlPrintHandler(out, MemoryXmlData.ENCODING, false));
		this.file = file;
		this.temporary = temporary;
		this.out = out;
		if (Res.xmlfw().isDebugEnabled()) {
			Res.xmlfw().debug(Res.getString(ResourceKeys.BUILDER_SAX_INIT_TYPE_DISK));
			Res.xmlfw().debug(Res.getString(ResourceKeys.BUILDER_SAX_INIT_FILE, file.getPath()));
		}
	}

	/**
	 * Ends the document and closes the file.
	 */
	@Override
	public void endDocument() throws SAXException {
		// The handler finishes its output first; closing out before that would lose the end of the
		// document.
		super.endDocument();
		try {
			out.close();
		} catch (final IOException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Returns the data; null before endDocument, since the file is not complete.
	 */
	@Override
	public Object getResult() {
		if (!getEndDocumentCalled()) {
			return null;
		}
		// Every call returns a new object for the same file; disposing any one of them deletes a
		// temporary file for all.
		return new FileXmlData(file, temporary);
	}
}
