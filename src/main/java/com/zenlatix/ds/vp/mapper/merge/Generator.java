/*
 * Turns a MappingInformation into a tree of element and attribute generators that mirrors the
 * output icon tree, then writes a document from that tree. The root output icon becomes a normal
 * element generator. Below it, the child icon targeted by the root logic icon's output link gets
 * the LogicLinkedElementGenerator, icons without input links get normal generators and the others
 * get linked generators. Attributes are split the same way. generate prepares the logic generator
 * with the loader and matcher, then places the root generator's output between the document start
 * and end events.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.LogicIconInformation;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.OutputIconInformation;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.XMLIconInformation;

import org.xml.sax.SAXException;

public class Generator {

	private ElementGenerator rootGenerator;

	private LogicLinkedElementGenerator logicGenerator;

	public Generator(MappingInformation mapping) {
		LogicIconInformation logicIcon = mapping.getRootLogicIconInformation();
		// The target of the root logic icon's output link is treated as an output icon; the later
		// identity check (==) against it decides which child becomes the logic-linked generator.
		OutputIconInformation logicLinkedIcon = (OutputIconInformation) mapping
				.getRootLogicIconInformation().getOutputLink().getTarget();
		OutputIconInformation rootIcon = mapping.getRootOutputIconInformation();

		initRootGenerator(logicIcon, logicLinkedIcon, rootIcon);
	}

	private void initRootGenerator(LogicIconInformation logicIcon,
			OutputIconInformation logicLinkedIcon,
			OutputIconInformation rootIcon) {
		this.rootGenerator = new NormalElementGenerator(rootIcon,
				createAllAttributeGenerators(rootIcon),
				createAllChildrenGenerators(logicIcon, logicLinkedIcon,
						rootIcon));

	}

	private ElementGenerator[] createAllChildrenGenerators(
			LogicIconInformation logicIcon,
			OutputIconInformation logicLinkedIcon,
			OutputIconInformation parent) {
		XMLIconInformation[] children = parent.getChildren();
		// One generator per child, in child order, built recursively depth-first, so the generator
		// tree matches the icon tree.
		ElementGenerator[] r = new ElementGenerator[children.length];

		for (int i = 0, length = children.length; i < length; i++) {
			OutputIconInformation child = (OutputIconInformation) children[i];
			// The logic check comes first, so it applies even to an icon that has input links. The
			// linked icon must be a descendant of the root icon, because the root itself is never
			// compared; otherwise logicGenerator stays null and generate fails at prepare.
			if (child == logicLinkedIcon) {
				this.logicGenerator = new LogicLinkedElementGenerator(child,
						createAllAttributeGenerators(child),
						createAllChildrenGenerators(logicIcon, logicLinkedIcon,
								child), logicIcon);
				r[i] = this.logicGenerator;
			} else if (child.getInputLinks().length == 0) {
				r[i] = new NormalElementGenerator(child,
						createAllAttributeGenerators(child),
						createAllChildrenGenerators(logicIcon, logicLinkedIcon,
								child));
			} else {
				r[i] = new LinkedElementGenerator(child,
						createAllAttributeGenerators(child),
						createAllChildrenGenerators(logicIcon, logicLinkedIcon,
								child));
			}
		}

		return r;
	}

	private AttributeGenerator[] createAllAttributeGenerators(
			OutputIconInformation element) {
		XMLIconInformation[] attributes = element.getAttributes();
		AttributeGenerator[] r = new AttributeGenerator[attributes.length];
		for (int i = 0, length = attributes.length; i < length; i++) {
			OutputIconInformation attribute = (OutputIconInformation) attributes[i];

			// Zero input links selects a normal attribute generator, and any other number selects
			// a linked one.
			if (attribute.getInputLinks().length == 0) {
				r[i] = new NormalAttributeGenerator(attribute);
			} else {
				r[i] = new LinkedAttributeGenerator(attribute);
			}
		}

		return r;
	}

	public void generate(OutputCupValueLoader cupValueLoader, Matcher matcher,
			XmlBuilder builder, OutputCup cup) throws SAXException {
		// Preparing before startDocument means the loader and matcher are set before any element
		// is generated.
		this.logicGenerator.prepare(cupValueLoader, matcher);

		builder.startDocument();
		// The single top cup is wrapped in an array and passed as index 0, with no parent value.
		this.rootGenerator.generate(builder, new OutputCup[] { cup }, 0, null);
		builder.endDocument();
	}
}
