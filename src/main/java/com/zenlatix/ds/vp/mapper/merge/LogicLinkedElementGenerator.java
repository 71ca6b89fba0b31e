/*
 * Writes an element whose values come from a matcher over joined data rather than from an already
 * filled cup. Before generate is called, prepare must supply the loader and the matcher. The logic
 * icon's type selects which results are emitted: matched results appended, matched results
 * integrated under one root, unmatched data from every side, or unmatched data from the first side
 * only. Each result is loaded into the cup, written through the inherited element generation, and
 * then cleared, so the cup holds one result at a time. When a system property is set and nothing
 * was written, an empty element tree is built from the mapping icons themselves.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.LogicIconInformation;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.OutputIconInformation;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.XMLIconInformation;
import com.zenlatix.ds.vp.mapper.merge.OutputCup.Value;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class LogicLinkedElementGenerator extends LinkedElementGenerator {

	private final LogicIconInformation logicIcon;

	/**
	 * This field and the matcher are null until prepare is called, and generate depends on both.
	 */
	private OutputCupValueLoader cupValueLoader;

	private Matcher matcher;

	public LogicLinkedElementGenerator(OutputIconInformation outputIcon,
			AttributeGenerator[] attributes, ElementGenerator[] children,
			LogicIconInformation logicIcon) {
		super(outputIcon, attributes, children);

		this.logicIcon = logicIcon;
	}

	void prepare(OutputCupValueLoader cupValueLoader, Matcher matcher) {
		this.cupValueLoader = cupValueLoader;
		this.matcher = matcher;
	}

	@Override
	int generate(XmlBuilder builder, OutputCup[] cups, final int cupIndex, Value parentValue)
			throws SAXException {

		// 判定して処理を分ける.
		//文書生成
		OutputCup cup = cups[cupIndex];
		boolean generated = false;

		// Types 0 and 1 follow their matched output with unmatched data from all sides, and types
		// 2 and 3 emit matched results only. Type 4 adds the unmatched data from side 0. Any other
		// type writes nothing from the data.
		switch (logicIcon.getType()) {
		case 0:
			// The non-short-circuit | makes the unmatched pass run even when the matched pass
			// already produced output.
			generated = generateByAppending(builder, cup, parentValue)
					| generateByUnmatching(builder, cup, parentValue);
			break;
		case 1:
			generated = generateByIntegration(builder, cup, parentValue)
					| generateByUnmatching(builder, cup, parentValue);
			break;
		case 2:
			generated = generateByAppending(builder, cup, parentValue);
			break;
		case 3 :
			generated = generateByIntegration(builder, cup, parentValue);
			break;
		case 4 : 
			generated = generateByIntegration(builder, cup, parentValue) |
						generateByLeftUnmatching(builder, cup, parentValue);
			break;
		}
		
		// 空文書生成
		if (Boolean.parseBoolean(System.getProperty("merge.generate.empty.data"))) {

			if (!generated) {
				generateByMappingInformation(builder, super.getOutputIcon());
			}

		}	// end if

		return cupIndex + 1;
	}

	/**
	 * 空文書を生成します。
	 */
	private void generateByMappingInformation(final XmlBuilder builder,
			final XMLIconInformation elementIcon) throws SAXException {
		// Namespace declaration attributes keep their declared value, and every other attribute is
		// written with an empty value.
		AttributesImpl attributes = new AttributesImpl();
		XMLIconInformation[] attributeIcons = elementIcon.getAttributes();
		for (int i = 0, l = attributeIcons.length; i < l; i++) {
			XMLIconInformation attribute = attributeIcons[i];

			if (attribute.isNamespaceDefinition()) {
				attributes.addAttribute(attribute.getNamespaceURI(), attribute.getLocalName(),
						attribute.getQName(), "CDATA", attribute.getAttributeValue());
			} else {
				attributes.addAttribute(attribute.getNamespaceURI(), attribute.getLocalName(),
						attribute.getQName(), "CDATA", "");
			}
		}

		// Prefix mappings are started before the start tag and ended after the end tag, matching
		// SAX event order.
		if (elementIcon.hasNamespaceDefinition()) {
			attributeIcons = elementIcon.getAttributes();
			for (int i = 0, l = attributeIcons.length; i < l; i++) {
				XMLIconInformation attributeIcon = attributeIcons[i];

				if (attributeIcon.isNamespaceDefinition()) {
					if ("xmlns".equals(attributeIcon.getLocalName())) {
						// A bare xmlns attribute declares the default namespace, so it is mapped
						// to the empty prefix.
						builder.startPrefixMapping("", attributeIcon.getAttributeValue());
					} else {
						builder.startPrefixMapping(attributeIcon.getLocalName(), attributeIcon
								.getAttributeValue());
					}
				}
			}
		}
		builder.startElement(elementIcon.getNamespaceURI(), elementIcon.getLocalName(), elementIcon
				.getQName(), attributes);

		XMLIconInformation[] children = elementIcon.getChildren();
		for (int i = 0, l = children.length; i < l; i++) {
			// The recursion writes the whole child icon tree in the same empty form.
			generateByMappingInformation(builder, children[i]);
		}
		builder.endElement(elementIcon.getNamespaceURI(), elementIcon.getLocalName(), elementIcon
				.getQName());

		if (elementIcon.hasNamespaceDefinition()) {
			attributeIcons = elementIcon.getAttributes();
			for (int i = 0, l = attributeIcons.length; i < l; i++) {
				XMLIconInformation attributeIcon = attributeIcons[i];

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

	/**
	 * 結合条件にマッチした場合のみ文書を出力
	 */
	private boolean generateByAppending(XmlBuilder builder, OutputCup cup, Value parentValue)
			throws SAXException {

		boolean generated = false;

		while (matcher.hasNextMatched()) {
			generated = true;

			int[] matchedParts = matcher.nextMatched();
			// Index i of the match result is passed to the loader as the side index, together with
			// that side's data index.
			for (int i = 0, l = matchedParts.length; i < l; i++) {
				cupValueLoader.appendValue(cup, i, matchedParts[i]);
			}
			// Wrapping the cup in a one-element array at index 0 lets the inherited method process
			// just this cup.
			super.generate(builder, new OutputCup[] { cup }, 0, parentValue);
			// Clearing the cup after each write keeps one result's values from leaking into the
			// next.
			cup.clearAllValues();
		}
		return generated;
	}
	
	/**
	 * 左辺のデータのうち結合条件にマッチしなかったものについて文書を出力
	 */
	private boolean generateByLeftUnmatching(XmlBuilder builder, OutputCup cup, Value parentValue) 
			throws SAXException {
		
		boolean generated = false;
		while (matcher.hasNextUnmatched()) {
			generated = true;

			int dataIndex = matcher.nextUnmatched();
			// Only side index 0 is loaded, so the unmatched data counts as coming from the first
			// side.
			cupValueLoader.appendValue(cup, 0, dataIndex);
			
			// generate XML
			super.generate(builder, new OutputCup[] { cup }, 0, parentValue);
			cup.clearAllValues();
		}
		return generated;
	}	

	/**
	 * 結合条件にマッチしなかった場合に文書を出力
	 */
	private boolean generateByUnmatching(XmlBuilder builder, OutputCup cup, Value parentValue)
			throws SAXException {

		boolean generated = false;
		int schemeIndex = 0;
		// schemeIndex goes up by one each time hasNextUnmatched turns false, and it is passed to
		// the loader with each unmatched data index until isEndOfUnmatched. For example, the third
		// run of unmatched data is loaded with index 2.
		while (!matcher.isEndOfUnmatched()) {
			while (matcher.hasNextUnmatched()) {
				generated = true;

				int dataIndex = matcher.nextUnmatched();
				cupValueLoader.appendValue(cup, schemeIndex, dataIndex);
				super.generate(builder, new OutputCup[] { cup }, 0, parentValue);
				cup.clearAllValues();
			}
			schemeIndex += 1;
		}
		return generated;
	}

	/**
	 * マッチした値を統合して文書を出力
	 */
	private boolean generateByIntegration(XmlBuilder builder, OutputCup cup, Value parentValue)
			throws SAXException {

		boolean generated = false;
		while (matcher.hasNextMatched()) {
			generated = true;

			int[] matchedParts = matcher.nextMatched();
			for (int i = 0, l = matchedParts.length; i < l; i++) {
				cupValueLoader.appendValue(cup, i, matchedParts[i]);
			}

			// The first loaded value becomes the single root. Each child cup's values are then
			// re-parented to it, so the identity check in the inherited generation nests every
			// side's children under one element instead of one per side.
			Value root = cup.getValue(0);
			cup.keepTopValueOnly();

			OutputCup[] children = cup.getChildren();
			for (int i = 0, l = children.length; i < l; i++) {
				OutputCup child = children[i];
				for (int j = 0, l2 = child.getValueCount(); j < l2; j++) {
					child.getValue(j).setParentValue(root);
				}
			}

			super.generate(builder, new OutputCup[] { cup }, 0, parentValue);
			cup.clearAllValues();
		}
		return generated;
	}

}
