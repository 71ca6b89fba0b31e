/*
 * Base for output element generators. Each one holds its output icon and the generators for its
 * attributes and child elements, and subclasses implement generate to write XML through an
 * XmlBuilder from output cups. The shared helpers build the SAX attribute list and emit the start
 * and end events. Prefix mappings for the namespace declarations among the element's attributes
 * are opened before startElement and closed after endElement.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.OutputIconInformation;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.XMLIconInformation;
import com.zenlatix.ds.vp.mapper.merge.OutputCup.Value;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

abstract class ElementGenerator {

	private final OutputIconInformation outputIcon;

	private AttributeGenerator[] attributes = new AttributeGenerator[0];

	private ElementGenerator[] children = new ElementGenerator[0];

	ElementGenerator(OutputIconInformation outputIcon,
			AttributeGenerator[] attributes, ElementGenerator[] children) {
		this.outputIcon = outputIcon;
		this.attributes = attributes;
		this.children = children;
	}

	final OutputIconInformation getOutputIcon() {
		return outputIcon;
	}

	final AttributeGenerator[] getAttributes() {
		return attributes;
	}

	final ElementGenerator[] getChildren() {
		return children;
	}

	abstract int generate(XmlBuilder builder, OutputCup[] cups, int cupNumber,
			Value parentValue) throws SAXException;

	/**
	 * Adds one attribute for each generator, in generator order. Namespace-definition attributes
	 * always take their fixed value from the icon instead of being generated.
	 */
	AttributesImpl generateAttribute(OutputCup cup, Value parentValue) {
		AttributesImpl attributes = new AttributesImpl();
		AttributeGenerator[] attributeGenerators = getAttributes();

		// When there is no cup, or the cup has no attribute cups, each generated attribute is
		// computed with a null cup.
		if (cup == null || cup.getAttributes().length == 0) {
			for (int i = 0, length = attributeGenerators.length; i < length; i++) {
				AttributeGenerator attributeGenerator = attributeGenerators[i];
				
				OutputIconInformation outputIcon = attributeGenerator.getOutputIcon();
				if (outputIcon.isNamespaceDefinition()) {
					attributes.addAttribute(outputIcon.getNamespaceURI(),
							outputIcon.getLocalName(),
							outputIcon.getQName(),
							"CDATA",
							outputIcon.getAttributeValue());
				} else {
					attributes.addAttribute(outputIcon.getNamespaceURI(),
							outputIcon.getLocalName(),
							outputIcon.getQName(), "CDATA",
							attributeGenerator.generate(null, parentValue));
				}
			}
		} else {
			OutputCup[] attributeCups = cup.getAttributes();
			// attributeCupNumber moves through the attribute cups alongside the generators. A cup
			// is used only when its output icon is the same instance as the generator's icon, so
			// the cups must be in generator order. For generators A, B and C with cups for A and
			// C: A uses cup 0, B sees that cup 1 belongs to C and gets "", and C then uses cup 1.
			for (int i = 0, length = attributeGenerators.length, attributeCupNumber = 0; i < length; i++) {
				AttributeGenerator attributeGenerator = attributeGenerators[i];
				OutputIconInformation outputIcon = attributeGenerator
						.getOutputIcon();
				if (outputIcon.isNamespaceDefinition()) {
					attributes.addAttribute(outputIcon.getNamespaceURI(),
							outputIcon.getLocalName(),
							outputIcon.getQName(),
							"CDATA",
							outputIcon.getAttributeValue());
				} else {
					if (attributeCupNumber < attributeCups.length
							&& attributeGenerator.getOutputIcon() == attributeCups[attributeCupNumber]
							.getOutputIcon()) {
						attributes.addAttribute(
								outputIcon.getNamespaceURI(),
								outputIcon.getLocalName(),
								outputIcon.getQName(),
								"CDATA",
								attributeGenerator.generate(
										attributeCups[attributeCupNumber],
										parentValue));
						attributeCupNumber++;
					} else {
						// A generator with no matching cup still produces its attribute, with an
						// empty value.
						attributes.addAttribute(outputIcon.getNamespaceURI(),
								outputIcon.getLocalName(),
								outputIcon.getQName(), "CDATA", "");
					}
				}
			}
		}

		return attributes;
	}

	/**
	 * The attributes are built first, then the prefix mappings are started and only then
	 * startElement is called, because SAX expects mappings to come before the element that
	 * declares them.
	 */
	protected void generateElementStart(XmlBuilder builder, OutputCup cup,
			Value parentValue) throws SAXException {
		OutputIconInformation elementIcon = getOutputIcon();
		AttributesImpl attributes = generateAttribute(cup, parentValue);

		/* start namespace definition */
		if (elementIcon.hasNamespaceDefinition()) {
			for (XMLIconInformation attributeUnit : elementIcon
					.getAttributes()) {
				if (attributeUnit.isNamespaceDefinition()) {
					// A bare "xmlns" declaration maps the default namespace, which SAX identifies
					// by the empty prefix; any other declaration uses its local name as the
					// prefix.
					if ("xmlns".equals(attributeUnit.getLocalName())) {
						builder
								.startPrefixMapping("",
										attributeUnit.getAttributeValue());
					} else {
						builder.startPrefixMapping(attributeUnit.getLocalName(),
								attributeUnit.getAttributeValue());
					}
				}
			}
		}

		builder.startElement(elementIcon.getNamespaceURI(), elementIcon
				.getLocalName(), elementIcon.getQName(), attributes);
	}

	protected void generateElementEnd(XmlBuilder builder) throws SAXException {
		OutputIconInformation elementIcon = getOutputIcon();
		builder.endElement(elementIcon.getNamespaceURI(), elementIcon
				.getLocalName(), elementIcon.getQName());

		// Mappings are ended after endElement and follow the same rules as in
		// generateElementStart, so every started prefix is also ended.
		if (elementIcon.hasNamespaceDefinition()) {
			for (XMLIconInformation attributeUnit : elementIcon
					.getAttributes()) {
				if (attributeUnit.isNamespaceDefinition()) {
					if ("xmlns".equals(attributeUnit.getLocalName())) {
						builder.endPrefixMapping("");
					} else {
						builder.endPrefixMapping(attributeUnit.getLocalName());
					}
				}
			}
		}
	}
}
