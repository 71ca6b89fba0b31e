package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextSchema;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Builds the XML of structured-text data in the compatibility (1.5) format from the events of
 * the compatibility parsers, in the form {@link StructuredTextSchema} describes.
 */
public class StructuredTextHandler {

	private final XmlBuilder builder;
	private final StructuredTextSchema.Type type;
	private final OperationContext context;
	/** Names of the elements started and not yet ended. */
	private final Deque<String> openElements = new ArrayDeque<String>();

	/**
	 * @param builder the builder receiving the XML
	 * @param type how the elements are named
	 * @param context the context of the operation (for logging)
	 */
	public StructuredTextHandler(XmlBuilder builder, StructuredTextSchema.Type type,
			OperationContext context) {
		Assert.notNull(builder, "builder");
		Assert.notNull(type, "type");
		this.builder = builder;
		this.type = type;
		this.context = context;
	}

	/** Starts the document and its root element. */
	public void startOfStructuredText() throws Exception {
		builder.startDocument();
		start(StructuredTextSchema.Tag.STRUCTURED_TEXT.getName(), null);
	}

	/** Ends the root element and the document. */
	public void endOfStructuredText() throws Exception {
		end();
		builder.endDocument();
	}

	/** Starts the element holding the data. */
	public void startOfData() throws Exception {
		start(StructuredTextSchema.Tag.DATA.getName(), null);
	}

	/** Ends the element holding the data. */
	public void endOfData() throws Exception {
		end();
	}

	/** Starts a transaction. */
	public void startOfTransaction(String name) throws Exception {
		startNamed(StructuredTextSchema.Tag.TRANSACTION, name);
	}

	/** Ends the current transaction. */
	public void endOfTransaction() throws Exception {
		end();
	}

	/** Starts a group. */
	public void startOfGroup(String name) throws Exception {
		startNamed(StructuredTextSchema.Tag.GROUP, name);
	}

	/** Ends the current group. */
	public void endOfGroup() throws Exception {
		end();
	}

	/** Starts a record. */
	public void startOfRecord(String name) throws Exception {
		startNamed(StructuredTextSchema.Tag.RECORD, name);
	}

	/** Ends the current record. */
	public void endOfRecord() throws Exception {
		end();
	}

	/**
	 * Writes a field value as an element of the given name (the field parsers give the generic
	 * field tag for the DEFAULT schema type and the field's name otherwise).
	 */
	public void fieldValue(String name, String value) throws Exception {
		// The message is built only when dev logging is on, which avoids concatenating every field
		// value. A null context only turns this logging off.
		if (context != null && context.log().isDevEnabled()) {
			context.log().dev("Field " + name + ": \"" + value + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		builder.startElement(name);
		// A null value still writes an empty element, so the field keeps its place among its
		// siblings.
		if (value != null) {
			builder.characters(value);
		}
		builder.endElement(name);
	}

	/**
	 * Returns the XML built (what the builder gives as its result).
	 */
	public Object getResult() {
		return builder.getResult();
	}

	private void startNamed(StructuredTextSchema.Tag tag, String name) throws Exception {
		// With COLUMN_NAME the element is named after the item and has no name attribute. For the
		// other types the generic tag carries the name as its attribute, and a null name gives the
		// tag with no attribute.
		if (type == StructuredTextSchema.Type.COLUMN_NAME) {
			start(name, null);
		} else {
			start(tag.getName(), name);
		}
	}

	private void start(String element, String nameAttribute) throws Exception {
		if (nameAttribute == null) {
			builder.startElement(element);
		} else {
			AttributesImpl atts = new AttributesImpl();
			atts.addAttribute("", StructuredTextSchema.ATTRIBUTE_NAME, StructuredTextSchema.ATTRIBUTE_NAME, //$NON-NLS-1$
					"CDATA", nameAttribute); //$NON-NLS-1$
			builder.startElement(element, atts);
		}
		// The name pushed here is the one end() closes, so starts and ends must pair up in reverse
		// order. With COLUMN_NAME the pushed name is the item's own name, not the generic tag.
		openElements.push(element);
	}

	private void end() throws Exception {
		// Popping an empty ArrayDeque throws NoSuchElementException, so an end event with no
		// matching start fails here instead of writing an end tag.
		builder.endElement(openElements.pop());
	}
}
