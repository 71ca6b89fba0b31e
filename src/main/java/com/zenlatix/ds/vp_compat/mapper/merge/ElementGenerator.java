/*
 * Base for writers of one output element. Subclasses decide how many sibling elements to emit,
 * while this class builds the attribute list and writes start and end tags through an XmlBuilder.
 * It also opens and closes the namespace prefix mappings that the element declares. The attribute
 * and child generators are fixed at construction. Each generateElementStart must be paired with a
 * generateElementEnd, so every prefix mapping that is started also gets ended.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

abstract class ElementGenerator {
	
	private final MappingInformation.OutputIconInformation outputIcon;
	
	/**
	 * These empty arrays are always overwritten by the constructor's arguments.
	 */
	private AttributeGenerator[] attributes = new AttributeGenerator[0];
	private ElementGenerator[] children = new ElementGenerator[0];
	
	ElementGenerator(MappingInformation.OutputIconInformation outputIcon,
			AttributeGenerator[] attributes,
			ElementGenerator[] children) {
		this.outputIcon = outputIcon;
		this.attributes = attributes;
		this.children = children;
	}
	
	final MappingInformation.OutputIconInformation getOutputIcon() {
		return outputIcon;
	}
	
	final AttributeGenerator[] getAttributes() {
		return attributes;
	}
	
	final ElementGenerator[] getChildren() {
		return children;
	}
	
	/**
	 * Generate sibring elements.
	 * @param parentCups parent elements'.
	 * @param parentIndex this index on parents.
	 * @param parentValue parent node's value instance.
	 * @return next index.
	 */
	abstract int generate(XmlBuilder builder, OutputCup[] parentCups, int parentIndex,
			OutputCup.Value parentValue) throws SAXException;
	
	/**
	 * make AttributesImpl.
	 * @param cup this element's OutputCup.
	 * @param parentValue parent node's value instance.
	 * @return AttributesImpl instance.
	 */
	AttributesImpl generateAttribute(OutputCup cup, OutputCup.Value parentValue) {
		
		final AttributesImpl attributes = new AttributesImpl();
		final AttributeGenerator[] attributeGenerators = getAttributes();
		
		// With no cup, or a cup holding no attribute values, every non-namespace attribute is
		// generated from the parent value alone, with a null cup.
		if (cup == null || cup.getAttributes().length == 0) {
			for (int i = 0, length = attributeGenerators.length; i < length; i++) {
				final AttributeGenerator attributeGenerator = attributeGenerators[i];
				final MappingInformation.OutputIconInformation outputIcon = attributeGenerator.getOutputIcon();
				// Namespace declarations take their fixed value from the icon instead of from a
				// generator.
				if (outputIcon.isNamespaceDefinition()) {
					attributes.addAttribute(outputIcon.getNamespaceURI(), outputIcon.getLocalName(),
							outputIcon.getQName(), "CDATA", outputIcon.getAttributeValue());
				} else {
					attributes.addAttribute(outputIcon.getNamespaceURI(), outputIcon.getLocalName(),
							outputIcon.getQName(), "CDATA", attributeGenerator.generate(null, parentValue));
				}
			}
		} else {
			final OutputCup[] attributeCups = cup.getAttributes();
			// attributeCupNumber is a second cursor over the cup's attributes. It advances only
			// when the next cup attribute belongs to the current generator's icon, so cup
			// attributes are consumed in generator order.
			for (int i = 0, attributeCupNumber = 0, length = attributeGenerators.length; i < length; i++) {
				final AttributeGenerator attributeGenerator = attributeGenerators[i];
				final MappingInformation.OutputIconInformation outputIcon = attributeGenerator.getOutputIcon();
				if (outputIcon.isNamespaceDefinition()) {
					attributes.addAttribute(outputIcon.getNamespaceURI(), outputIcon.getLocalName(),
							outputIcon.getQName(), "CDATA", outputIcon.getAttributeValue());
				} else {
					// Icons are compared by identity. For generators A, B and C and cups for A and
					// C: A and C get values from their cups, and B is written empty.
					if (attributeCupNumber < attributeCups.length &&
							attributeGenerator.getOutputIcon() ==
							attributeCups[attributeCupNumber].getOutputIcon()) {
						attributes.addAttribute(outputIcon.getNamespaceURI(), outputIcon.getLocalName(),
								outputIcon.getQName(), "CDATA",
								attributeGenerator.generate(attributeCups[attributeCupNumber], parentValue));
						attributeCupNumber ++;
					} else {
						// An attribute with no matching cup is still written, with an empty string
						// value.
						attributes.addAttribute(outputIcon.getNamespaceURI(), outputIcon.getLocalName(),
								outputIcon.getQName(), "CDATA", "");
					}
				}
			}
		}
		
		return attributes;
		
	}
	
	protected void generateElementStart(final XmlBuilder builder, final OutputCup cup,
			final OutputCup.Value parentValue) throws SAXException {
		
		final MappingInformation.XMLIconInformation elementIcon = getOutputIcon();
		
		final AttributesImpl attributes = generateAttribute(cup, parentValue);
		
		// Prefix mappings are started before startElement, as SAX orders these events. A
		// declaration named 'xmlns' maps the default (empty) prefix.
		if (elementIcon.hasNamespaceDefinition()) {
			final MappingInformation.XMLIconInformation[] attributeIcons = elementIcon.getAttributes();
			for (int i = 0, length = attributeIcons.length; i < length; i ++) {
				final MappingInformation.XMLIconInformation attributeIcon = attributeIcons[i];
				if (attributeIcon.isNamespaceDefinition()) {
					if ("xmlns".equals(attributeIcon.getLocalName())) {
						builder.startPrefixMapping("", attributeIcon.getAttributeValue());
					} else {
						builder.startPrefixMapping(attributeIcon.getLocalName(),
								attributeIcon.getAttributeValue());
					}
				}
			}
		}
		builder.startElement(elementIcon.getNamespaceURI(),
					elementIcon.getLocalName(), elementIcon.getQName(), attributes);
		
	}
	
	protected void generateElementEnd(final XmlBuilder builder) throws SAXException {
		
		final MappingInformation.XMLIconInformation elementIcon = getOutputIcon();
		
		// The end tag is written first, then the prefixes opened in generateElementStart are
		// ended.
		builder.endElement(elementIcon.getNamespaceURI(), elementIcon.getLocalName(), elementIcon.getQName());
		if (elementIcon.hasNamespaceDefinition()) {
			final MappingInformation.XMLIconInformation[] attributeIcons = elementIcon.getAttributes();
			for (int i = 0, length = attributeIcons.length; i < length; i ++) {
				final MappingInformation.XMLIconInformation attributeIcon = attributeIcons[i];
				if (attributeIcon.isNamespaceDefinition()) {
					if ("xmlns".equals(attributeIcon.getLocalName())) {
						builder.endPrefixMapping("");
					} else {
						builder.endPrefixMapping(attributeIcon.getLocalName());
					}
				}
			}
		}
	}
	
}
