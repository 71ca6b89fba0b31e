package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.xml.InvalidXMLStructureException;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlDataUtil;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Checks the events before they reach the wrapped builder: names must be XML names, text and
 * attribute values must hold only characters XML allows, and the document must be well formed
 * (one root element, every tag closed, no text outside the root, endDocument called). What is
 * checked is set by an {@link XmlBuilderConfiguration}. When invalid characters are ignored they
 * are left out, with a warning, instead of failing.
 */
public class ValidatingXmlBuilder extends AbstractXmlBuilder {

	private final XmlBuilder builder;

	private final XmlBuilderConfiguration configuration;

	private final boolean ignoreInvalidCharacters;

	/**
	 * Qualified names of open elements, innermost on top; empty means outside the root.
	 */
	private final Deque<String> openTags = new ArrayDeque<String>();

	/**
	 * Set by the first element and never reset, so any later top-level element is refused.
	 */
	private boolean rootFound = false;

	public ValidatingXmlBuilder(final XmlBuilder builder) {
		this(builder, new XmlBuilderConfiguration(), false);
	}

	public ValidatingXmlBuilder(final XmlBuilder builder, final boolean ignoreInvalidCharacters) {
		this(builder, new XmlBuilderConfiguration(), ignoreInvalidCharacters);
	}

	/**
	 * @param builder the builder that receives the checked events
	 * @param configuration what is checked
	 * @param ignoreInvalidCharacters true to leave out characters XML does not allow
	 */
	public ValidatingXmlBuilder(final XmlBuilder builder, final XmlBuilderConfiguration configuration,
			final boolean ignoreInvalidCharacters) {
		super(builder);
		this.builder = builder;
		this.configuration = configuration;
		this.ignoreInvalidCharacters = ignoreInvalidCharacters;
		if (Res.xmlfw().isDebugEnabled()) {
			// Only the debug message keys differ between a DOM builder and any other.
			final boolean dom = builder instanceof MemoryXmlBuilder;
			Res.xmlfw().debug(Res.getString(dom ? ResourceKeys.BUILDER_DOM_INIT_VALIDATE_ELEMENTNAME
					: ResourceKeys.BUILDER_SAX_INIT_VALIDATE_ELEMENTNAME,
					String.valueOf(configuration.isValidateElementName())));
			Res.xmlfw().debug(Res.getString(dom ? ResourceKeys.BUILDER_DOM_INIT_VALIDATE_ATTRIBUTENAME
					: ResourceKeys.BUILDER_SAX_INIT_VALIDATE_ATTRIBUTENAME,
					String.valueOf(configuration.isValidateAttributeName())));
			Res.xmlfw().debug(Res.getString(dom ? ResourceKeys.BUILDER_DOM_INIT_IGNOREINVALIDCHARS
					: ResourceKeys.BUILDER_SAX_INIT_IGNOREINVALIDCHARS, String.valueOf(ignoreInvalidCharacters)));
		}
	}

	@Override
	public void startElement(final String namespaceURI, final String localName, final String qName,
			final Attributes atts) throws SAXException {
		if (configuration.isValidateStructure() && openTags.isEmpty() && rootFound) {
			throw new InvalidXMLStructureException(InvalidXMLStructureException.TYPE_ROOT_ALREADY_EXISTS);
		}
		if (configuration.isValidateElementName()) {
			XmlDataUtil.validateName(qName);
		}
		// Names and attributes are checked before the state changes, so a failed check leaves
		// openTags and rootFound as they were.
		final Attributes checked = checkAttributes(atts);
		rootFound = true;
		openTags.push(qName);
		super.startElement(namespaceURI, localName, qName, checked);
	}

	@Override
	public void endElement(final String namespaceURI, final String localName, final String qName)
			throws SAXException {
		// End tag names are not matched against the open tags; only their count is checked.
		// Without structure checking an extra end tag is still passed on.
		if (openTags.isEmpty()) {
			if (configuration.isValidateStructure()) {
				throw new InvalidXMLStructureException(InvalidXMLStructureException.TYPE_TOO_MANY_END_TAGS);
			}
		} else {
			openTags.pop();
		}
		super.endElement(namespaceURI, localName, qName);
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException {
		// Whitespace outside the root is allowed, and so is empty text, which counts as
		// whitespace. The check looks at the text before cleansing.
		if (configuration.isValidateStructure() && openTags.isEmpty() && !isWhitespace(ch, start, length)) {
			throw new InvalidXMLStructureException(InvalidXMLStructureException.TYPE_TEXT_OUT_OF_ROOT);
		}
		if (ignoreInvalidCharacters) {
			// The cleansed text may be shorter or empty; it is passed on either way.
			final char[] cleansed = XmlDataUtil.cleanseContent(ch, start, length).toCharArray();
			super.characters(cleansed, 0, cleansed.length);
		} else {
			XmlDataUtil.validateContent(ch, start, length);
			super.characters(ch, start, length);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		if (configuration.isValidateStructure() && !openTags.isEmpty()) {
			// Names only the innermost unclosed element.
			throw new InvalidXMLStructureException(InvalidXMLStructureException.TYPE_TAG_IS_NOT_CLOSED,
					new String[] { openTags.peek() });
		}
		super.endDocument();
	}

	/**
	 * Returns the wrapped builder's result.
	 *
	 * @throws InvalidXMLStructureException if endDocument was not called and the structure is
	 *             checked
	 */
	@Override
	public Object getResult() {
		// Without structure checking the wrapped result is returned as it is, even before
		// endDocument.
		if (configuration.isValidateStructure() && !getEndDocumentCalled()) {
			throw new InvalidXMLStructureException(InvalidXMLStructureException.TYPE_END_DOCUMENT_NOT_CALLED);
		}
		return builder.getResult();
	}

	private Attributes checkAttributes(final Attributes atts) {
		AttributesImpl copy = null;
		for (int i = 0, length = atts.getLength(); i < length; i++) {
			if (configuration.isValidateAttributeName()) {
				XmlDataUtil.validateName(atts.getQName(i));
			}
			final String value = atts.getValue(i);
			if (ignoreInvalidCharacters) {
				final String cleansed = XmlDataUtil.cleanseAttributeValue(value);
				// The caller's attributes are copied at most once and only when a value changes;
				// otherwise the same object is passed on.
				if (!cleansed.equals(value)) {
					if (copy == null) {
						copy = new AttributesImpl(atts);
					}
					copy.setValue(i, cleansed);
				}
			} else {
				XmlDataUtil.validateAttributeValue(value);
			}
		}
		return copy == null ? atts : copy;
	}

	/**
	 * An empty range counts as whitespace.
	 */
	private static boolean isWhitespace(final char[] ch, final int start, final int length) {
		for (int i = start, end = start + length; i < end; i++) {
			if (!Character.isWhitespace(ch[i])) {
				return false;
			}
		}
		return true;
	}
}
