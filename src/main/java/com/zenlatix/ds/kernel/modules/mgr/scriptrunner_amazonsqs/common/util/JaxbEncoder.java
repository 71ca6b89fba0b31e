/*
 * Converts JAXB-annotated objects to and from XML strings, files and byte arrays. Writers build a
 * fresh JAXBContext from the object's runtime class on every call and set the declared encoding on
 * the marshaller. Readers parse through the SAX source built by toSecureSource with
 * JAXB.unmarshal, so parse failures surface as unchecked DataBindingException. Every reader,
 * writer and stream opened here is closed in a finally block through closeObject, which ignores
 * close errors.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import javax.xml.bind.DataBindingException;
import javax.xml.bind.JAXB;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility class for JAXB object.
 */
public final class JaxbEncoder {
	private JaxbEncoder() {
		throw new AssertionError(); // not called
	}

	/**
	 * UTF-8, shared with the model classes' toEncodedString and with toObjectFromByteArray so both
	 * directions agree.
	 */
	public static final Charset DEFAULT_ENCODING = Charset.forName("UTF-8");

	public static String toString(Object jaxbObject, Charset encoding) throws JAXBException {
		Writer w = new StringWriter();

		try {
			JAXBContext jc = JAXBContext.newInstance(jaxbObject.getClass());
			Marshaller m = jc.createMarshaller();
			// The encoding only sets the charset named in the XML declaration; the result is still
			// a Java String.
			m.setProperty(Marshaller.JAXB_ENCODING, encoding.name());

			m.marshal(jaxbObject, w);
			return w.toString();
		} finally {
			closeObject(w);
		}
	}

	public static String toString(Object jaxbObject) throws JAXBException {
		return toString(jaxbObject, DEFAULT_ENCODING);
	}

	public static void toFile(Object jaxbObject, File outFile, Charset encoding) throws IOException, JAXBException {
		OutputStream os = null;
		BufferedWriter bw = null;

		try {
			os = new FileOutputStream(outFile);
			bw = new BufferedWriter(new OutputStreamWriter(os, encoding));

			JAXBContext jc = JAXBContext.newInstance(jaxbObject.getClass());
			Marshaller m = jc.createMarshaller();
			m.setProperty(Marshaller.JAXB_ENCODING, encoding.name());

			m.marshal(jaxbObject, bw);
		} finally {
			// Closing the writer first flushes buffered text into the file; closing os again
			// afterwards does no harm, and both are skipped when null because opening the file
			// failed.
			closeObject(bw);
			closeObject(os);
		}
	}

	public static void toFile(Object jaxbObject, File outFile) throws JAXBException, IOException {
		toFile(jaxbObject, outFile, DEFAULT_ENCODING);
	}

	public static <T> T toObject(String xml, Class<T> jaxbClass) {
		Reader r = null;
		try {
			r = new StringReader(xml);
			return JAXB.unmarshal(toSecureSource(new InputSource(r)), jaxbClass);
		} finally {
			closeObject(r);
		}
	}

	public static <T> T toObjectFromByteArray(byte[] srcBytes, Class<T> jaxbClass) {
		// Always decodes as UTF-8, whatever charset the XML declaration names.
		return toObject(new String(srcBytes, DEFAULT_ENCODING), jaxbClass);
	}

	public static <T> T toObjectFromFile(String filePath, Class<T> jaxbClass) throws IOException {
		InputStream is = null;
		BufferedInputStream bis = null;
		try {
			is = new FileInputStream(filePath);
			bis = new BufferedInputStream(is);
			// A byte-stream InputSource lets the parser choose the charset from the document
			// itself.
			return JAXB.unmarshal(toSecureSource(new InputSource(bis)), jaxbClass);
		} finally {
			closeObject(bis);
			closeObject(is);
		}
	}

	// Parses without resolving external entities.
	private static Source toSecureSource(InputSource input) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return new SAXSource(spf.newSAXParser().getXMLReader(), input);
		} catch (ParserConfigurationException | SAXException e) {
			throw new DataBindingException(e);
		}
	}

	/**
	 * Accepts null so finally blocks can close resources that were never opened.
	 */
	private static void closeObject(Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			// ignore
		}
	}
}
