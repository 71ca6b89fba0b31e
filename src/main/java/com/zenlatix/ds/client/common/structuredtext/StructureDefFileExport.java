package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.NodeValue;

import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the models of a structured-text definition to a structure definition file (the XML
 * format {@link StructureDefFileImport} reads: one element "node" per tree node, with attributes
 * "name" and "value"). The file keeps every setting of both operation forms.
 */
public class StructureDefFileExport {

	private static final String ELEMENT_NODE = "node"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME = "name"; //$NON-NLS-1$
	private static final String ATTRIBUTE_VALUE = "value"; //$NON-NLS-1$
	private static final String ENCODING = "UTF-8"; //$NON-NLS-1$

	private final String textType;
	private final OutputStream out;
	private final StructuredRootModel structuredRoot;
	private final FormatRootModel formatRoot;

	private StructureDefFileExport(String textType, OutputStream out, StructuredRootModel structuredRoot,
			FormatRootModel formatRoot) {
		// The stream is checked on creation, so a null stream fails before any export. Either root
		// may be null and then writes an empty "input" or "output".
		Assert.notNull(out, "OutputStream"); //$NON-NLS-1$
		this.textType = textType;
		this.out = out;
		this.structuredRoot = structuredRoot;
		this.formatRoot = formatRoot;
	}

	/**
	 * @param textType the text type of the definition
	 * @param out where to write; the caller closes it
	 * @param structuredRoot the structure (may be null)
	 * @param formatRoot the format (may be null)
	 */
	public static StructureDefFileExport getInstance(String textType, OutputStream out,
			StructuredRootModel structuredRoot, FormatRootModel formatRoot) {
		return new StructureDefFileExport(textType, out, structuredRoot, formatRoot);
	}

	/**
	 * Writes the file (UTF-8) and flushes the stream.
	 */
	public void execExport() throws Exception {
		// The form is passed explicitly, so the mediator's operation kind does not choose it.
		ModelSerializer serializer = new ModelSerializer(new DefaultMediator(false), textType);
		NodeValue tree = serializer.deSerialize(formatRoot, structuredRoot, ModelSerializer.FORM_FILE);
		// This encoding must match the one in the XML declaration written next.
		XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out, ENCODING);
		writer.writeStartDocument(ENCODING, "1.0"); //$NON-NLS-1$
		write(writer, tree);
		writer.writeEndDocument();
		writer.flush();
		// Closing an XMLStreamWriter leaves the underlying stream open. The caller still owns
		// "out", which is only flushed here.
		writer.close();
		out.flush();
	}

	private static void write(XMLStreamWriter writer, NodeValue node) throws Exception {
		writer.writeStartElement(ELEMENT_NODE);
		writer.writeAttribute(ATTRIBUTE_NAME, node.getName());
		// A null value leaves the attribute out.
		if (node.getValue() != null) {
			writer.writeAttribute(ATTRIBUTE_VALUE, node.getValue());
		}
		NodeValue[] children = node.getChildren();
		// A null child array is written as no children. Recursion depth follows the depth of the
		// tree.
		for (int i = 0; children != null && i < children.length; i++) {
			write(writer, children[i]);
		}
		writer.writeEndElement();
	}
}
