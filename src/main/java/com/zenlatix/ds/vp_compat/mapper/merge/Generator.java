/*
 * Builds a tree of element and attribute generators that mirrors the output icon tree, then writes
 * a whole document from it. An output icon gets a logic-linked generator if it is the root logic
 * icon's output target, a linked generator if it has input links, and a normal one otherwise.
 * Attributes split the same way on input links. generate prepares the logic-linked generator with
 * the loader and matcher, then writes from the root generator.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;

import org.xml.sax.SAXException;

public class Generator {
	
	private ElementGenerator rootGenerator;
	
	private LogicLinkedElementGenerator logicGenerator;
	
	public Generator(MappingInformation mapping) {
		final MappingInformation.LogicIconInformation logicIcon = mapping.getRootLogicIconInformation();
		final MappingInformation.OutputIconInformation logicLinkedIcon =
				(MappingInformation.OutputIconInformation)mapping.getRootLogicIconInformation().getOutputLink().
				getTarget();
		final MappingInformation.OutputIconInformation rootIcon = mapping.getRootOutputIconInformation();
		initRootGenerator(logicIcon, logicLinkedIcon, rootIcon);
	}
	
	private void initRootGenerator(final MappingInformation.LogicIconInformation logicIcon,
			final MappingInformation.OutputIconInformation logicLinkedIcon,
			final MappingInformation.OutputIconInformation rootIcon) {
		// The root element always gets a normal generator, whatever links it has.
		rootGenerator = new NormalElementGenerator(rootIcon, createAllAttributeGenerators(rootIcon),
				createAllChildrenGenerators(logicIcon, logicLinkedIcon, rootIcon));
	}
	
	private ElementGenerator[] createAllChildrenGenerators(
			final MappingInformation.LogicIconInformation logicIcon,
			final MappingInformation.OutputIconInformation logicLinkedIcon,
			final MappingInformation.OutputIconInformation parent) {
		final MappingInformation.XMLIconInformation[] children = parent.getChildren();
		final ElementGenerator[] r = new ElementGenerator[children.length];
		for (int i = 0, length = children.length; i < length; i++) {
			final MappingInformation.OutputIconInformation child =
					(MappingInformation.OutputIconInformation)children[i];
			// Matched by identity. The generator is also kept in logicGenerator so that generate
			// can prepare it.
			if (child == logicLinkedIcon) {
				logicGenerator = new LogicLinkedElementGenerator(child,
						createAllAttributeGenerators(child),
						createAllChildrenGenerators(logicIcon, logicLinkedIcon, child),
						logicIcon);
				r[i] = logicGenerator;
			} else if (child.getInputLinks().length == 0) {
				r[i] = new NormalElementGenerator(
							child,
							createAllAttributeGenerators(child),
							createAllChildrenGenerators(logicIcon, logicLinkedIcon, child));
			} else {
				r[i] = new LinkedElementGenerator(
						child,
						createAllAttributeGenerators(child),
						createAllChildrenGenerators(logicIcon, logicLinkedIcon, child));
			}
		}
		return r;
	}
	
	private AttributeGenerator[] createAllAttributeGenerators(MappingInformation.OutputIconInformation element) {
		final MappingInformation.XMLIconInformation[] attributes = element.getAttributes();
		final AttributeGenerator[] r = new AttributeGenerator[attributes.length];
		for (int i = 0, length = attributes.length; i < length; i++) {
			final MappingInformation.OutputIconInformation attribute =
					(MappingInformation.OutputIconInformation)attributes[i];
			if (attribute.getInputLinks().length == 0) {
				r[i] = new NormalAttributeGenerator(attribute);
			} else {
				r[i] = new LinkedAttributeGenerator(attribute);
			}
		}
		return r;
	}
	
	public void generate(OutputCupValueLoader cupValueLoader, Matcher matcher, XmlBuilder builder,
			OutputCup cup) throws SAXException {
		// prepare runs before any output is written; logicGenerator is set only when the tree walk
		// met the logic-linked icon.
		logicGenerator.prepare(cupValueLoader, matcher);
		builder.startDocument();
		// The root generator gets a one-element cup array, index 0 and no parent value.
		rootGenerator.generate(builder, new OutputCup[] { cup }, 0, null);
		builder.endDocument();
	}
	
}
