/*
 * Holds XML as a DOM document: parsing walks the tree with DomXmlParser, while the stream, dump
 * and byte forms serialize it anew on each call through the same write routine, always as UTF-8
 * XML.
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * XML data held in memory as a DOM document.
 */
public class MemoryXmlData implements XmlData {

	/** Encoding of the XML text made from the document. */
	static final String ENCODING = "UTF-8"; //$NON-NLS-1$

	private final Document document;

	public MemoryXmlData(final Document document) {
		this.document = document;
	}

	@Override
	public XmlParser getXmlParser() {
		return new DomXmlParser(document);
	}

	/**
	 * Returns the document itself, not a copy.
	 */
	@Override
	public Document getXmlDocument() {
		return document;
	}

	@Override
	public InputStream getXmlInputStream() throws Exception {
		// The whole document is serialized into memory first, so each call returns a separate
		// stream.
		return new ByteArrayInputStream(toBytes(document));
	}

	@Override
	public void dump(final String fileName) throws Exception {
		// FileOutputStream replaces any existing file, and the stream is closed even if
		// serializing fails.
		try (OutputStream out = new FileOutputStream(fileName)) {
			write(document, out);
		}
	}

	@Override
	public boolean isLargeData() {
		return false;
	}

	/**
	 * Serializes a document as UTF-8 XML text.
	 */
	static byte[] toBytes(final Document document) throws Exception {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(document, out);
		return out.toByteArray();
	}

	private static void write(final Document document, final OutputStream out) throws Exception {
		// A new transformer is made on every call, so no transformer is shared between calls.
		final Transformer transformer = XMLUtil.createTransformerFactory().newTransformer();
		transformer.setOutputProperty(OutputKeys.METHOD, "xml"); //$NON-NLS-1$
		// This encoding governs both the XML declaration and the bytes written.
		transformer.setOutputProperty(OutputKeys.ENCODING, ENCODING);
		transformer.transform(new DOMSource(document), new StreamResult(out));
	}
}
