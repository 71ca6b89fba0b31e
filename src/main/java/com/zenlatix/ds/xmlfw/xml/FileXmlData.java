package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.dp.Disposable;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.w3c.dom.Document;

/**
 * XML data held in a file as UTF-8 XML text (large data). A temporary file is deleted by
 * {@link #dispose()}; a file the user named is kept.
 */
public class FileXmlData implements XmlData, Disposable {

	private final File file;

	private final boolean temporary;

	/**
	 * @param file the XML file
	 * @param temporary true if the file is deleted when the data is disposed
	 */
	public FileXmlData(final File file, final boolean temporary) {
		this.file = file;
		this.temporary = temporary;
	}

	/**
	 * The returned parser opens the file for each parse and closes it afterwards.
	 */
	@Override
	public XmlParser getXmlParser() {
		// Each parse opens its own stream, so the parser can be used again; the stream is closed
		// even when the handler throws.
		return handler -> {
			try (InputStream in = getXmlInputStream()) {
				new SaxXmlParser(in).parse(handler);
			}
		};
	}

	/**
	 * Reads the whole file into a new DOM document.
	 */
	@Override
	public Document getXmlDocument() throws Exception {
		final MemoryXmlBuilder builder = new MemoryXmlBuilder();
		getXmlParser().parse(builder);
		return builder.getDocument();
	}

	@Override
	public InputStream getXmlInputStream() throws Exception {
		// A new stream per call; the caller closes it.
		return new BufferedInputStream(new FileInputStream(file));
	}

	@Override
	public void dump(final String fileName) throws Exception {
		Files.copy(file.toPath(), Paths.get(fileName), StandardCopyOption.REPLACE_EXISTING);
	}

	@Override
	public boolean isLargeData() {
		return true;
	}

	@Override
	public void dispose() {
		// Only temporary files are deleted. A failed delete is logged, not thrown; a second
		// dispose finds no file and does nothing.
		if (temporary && file.exists() && !file.delete()) {
			Res.xmlfw().warn("Failed to delete a temporary file.: " + file); //$NON-NLS-1$
		}
	}
}
