package com.zenlatix.ds.common.fw.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Utility about XSLT of XML.
 * 
 */
public class XSLTUtil {

	private XSLTUtil() {
	}

	/**
	 * Convert specified source according to specified XSLT document.
	 * 
	 * @param source source to convert.
	 * @param xslt xslt for convert to.
	 * @return converted document.
	 */
	public static Document convert(Document source, Document xslt) throws XMLException {
		try {
			return convertImpl(source, xslt);
		} catch (XMLException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLException("convert failed.", e);
		}
	}

	/**
	 * Convert specified source according to specified XSLT document.
	 * 
	 * @param source source to convert.
	 * @param xsltIn xslt for convert to.
	 * @return converted document.
	 */
	public static Document convert(Document source, InputStream xsltIn) throws XMLException {
		if (xsltIn == null) {
			throw new IllegalArgumentException("xsltIn is null.");
		}

		Document xslt = XMLUtil.parse(new InputSource(xsltIn));
		return convert(source, xslt);
	}

	/**
	 * Convert specified source according to specified XSLT document.
	 * 
	 * @param source source to convert.
	 * @param xslt xslt for convert to.
	 * @return converted document.
	 */
	private static Document convertImpl(Document source, Document xslt) throws Exception {
		if (xslt == null) {
			throw new IllegalArgumentException("xslt is null.");
		}

		try {
			DOMResult result = new DOMResult();

			TransformerFactory transformerFactory = XMLUtil.createTransformerFactory();
			// The stylesheet is compiled on every call; nothing is cached.
			Transformer transformer = transformerFactory.newTransformer(new DOMSource(xslt));
			transformer.transform(new DOMSource(source), result);

			Node node = result.getNode();
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			// Prints the result and parses it again to give a standalone Document, which costs a
			// full serialize and parse.
			XMLUtil.print(byteOut, node);

			return XMLUtil.parse(new InputSource(new ByteArrayInputStream(byteOut.toByteArray())));
		} catch (TransformerException te) {
			Throwable t = te.getCause();

			// Throws the underlying cause when there is one, so callers see the root error;
			// convert wraps it in an XMLException if it is not one already.
			if (t instanceof Exception) {
				throw (Exception) t;
			}

			throw te;
		}
	}
}
