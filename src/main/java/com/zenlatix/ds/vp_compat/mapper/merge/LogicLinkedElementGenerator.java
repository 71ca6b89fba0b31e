/*
 * Writes the element for an output icon fed through a logic icon: for each result from the matcher
 * it loads source data into the single cup, writes it through the linked-element logic, and clears
 * the cup again. prepare must run before generate, since generate uses the loader and matcher it
 * stores. The logic icon's type selects which passes run: matched results loaded as separate
 * values, matched results merged under one top value, unmatched results for every scheme, or
 * unmatched results loaded into scheme 0 only. When nothing is written and the
 * merge.generate.empty.data system property is true, an empty skeleton is built from the mapping
 * information alone.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class LogicLinkedElementGenerator extends LinkedElementGenerator {

    /**
     * Only its type is read, to choose which generation passes run.
     */
    private final MappingInformation.LogicIconInformation logicIcon;
    /**
     * Null until prepare is called; every pass below calls it.
     */
    private OutputCupValueLoader cupValueLoader;
    private Matcher matcher;

    public LogicLinkedElementGenerator(MappingInformation.OutputIconInformation outputIcon, AttributeGenerator[] attributes,
                                       ElementGenerator[] children, MappingInformation.LogicIconInformation logicIcon) {
        super(outputIcon, attributes, children);
        this.logicIcon = logicIcon;
    }

    void prepare(OutputCupValueLoader cupValueLoader, Matcher matcher) {
        this.cupValueLoader = cupValueLoader;
        this.matcher = matcher;
    }

    @Override
    int generate(XmlBuilder builder, OutputCup[] cups, int cupIndex, OutputCup.Value parentValue) throws SAXException {
        final OutputCup cup = cups[cupIndex];
        boolean generated = false;
        // non-short-circuit '|' so both generators always run
        switch (logicIcon.getType()) {
            // Type 0 writes each matched result as separate values, then every leftover unmatched
            // item scheme by scheme.
            case 0:
                generated = generateByAppending(builder, cup, parentValue)
                        | generateByUnmatching(builder, cup, parentValue);
                break;
            // Type 1 is like type 0 but merges each matched result under a single top value first.
            case 1:
                generated = generateByIntegration(builder, cup, parentValue)
                        | generateByUnmatching(builder, cup, parentValue);
                break;
            case 2:
                generated = generateByAppending(builder, cup, parentValue);
                break;
            // Types 2 and 3 write only matched results, without the unmatched pass.
            case 3:
                generated = generateByIntegration(builder, cup, parentValue);
                break;
            // Type 4 follows the merged matched pass with unmatched items loaded into scheme 0
            // only.
            case 4:
                generated = generateByIntegration(builder, cup, parentValue)
                        | generateByLeftUnmatching(builder, cup, parentValue);
                break;
            // Any other type writes nothing through the matcher, so only the empty-data fallback
            // below can produce output.
            default:
                break;
        }
        // An unset property parses as false, so the skeleton is written only when it is explicitly
        // true and no pass wrote anything.
        if (Boolean.parseBoolean(System.getProperty("merge.generate.empty.data")) && !generated) {
            generateByMappingInformation(builder, super.getOutputIcon());
        }
        // One cup is consumed whichever passes ran.
        return cupIndex + 1;
    }

    /**
     * Recursively writes the icon's element and its whole child subtree with no data: ordinary
     * attributes get empty values, while namespace-definition attributes keep their declared
     * value.
     */
    private void generateByMappingInformation(XmlBuilder builder, MappingInformation.XMLIconInformation elementIcon) throws SAXException {
        final AttributesImpl attributes = new AttributesImpl();
        final MappingInformation.XMLIconInformation[] attributeIcons = elementIcon.getAttributes();
        for (int i = 0, length = attributeIcons.length; i < length; ++i) {
            final MappingInformation.XMLIconInformation attribute = attributeIcons[i];
            if (attribute.isNamespaceDefinition()) {
                attributes.addAttribute(attribute.getNamespaceURI(), attribute.getLocalName(), attribute.getQName(), "CDATA", attribute.getAttributeValue());
            } else {
                attributes.addAttribute(attribute.getNamespaceURI(), attribute.getLocalName(), attribute.getQName(), "CDATA", "");
            }
        }

        // Prefix mappings are started before startElement, following SAX order, so they are in
        // scope for the element; a local name of xmlns maps the default, empty prefix.
        if (elementIcon.hasNamespaceDefinition()) {
            final MappingInformation.XMLIconInformation[] namespaceIcons = elementIcon.getAttributes();
            for (int i = 0, length = namespaceIcons.length; i < length; ++i) {
                final MappingInformation.XMLIconInformation attributeIcon = namespaceIcons[i];
                if (attributeIcon.isNamespaceDefinition()) {
                    if ("xmlns".equals(attributeIcon.getLocalName())) {
                        builder.startPrefixMapping("", attributeIcon.getAttributeValue());
                    } else {
                        builder.startPrefixMapping(attributeIcon.getLocalName(), attributeIcon.getAttributeValue());
                    }
                }
            }
        }

        builder.startElement(elementIcon.getNamespaceURI(), elementIcon.getLocalName(), elementIcon.getQName(), attributes);
        final MappingInformation.XMLIconInformation[] children = elementIcon.getChildren();
        for (int i = 0, length = children.length; i < length; ++i) {
            final MappingInformation.XMLIconInformation xmlIconInformation = children[i];
            generateByMappingInformation(builder, xmlIconInformation);
        }
        builder.endElement(elementIcon.getNamespaceURI(), elementIcon.getLocalName(), elementIcon.getQName());

        // Ends the same mappings after endElement, mirroring the start calls so every started
        // prefix is closed.
        if (elementIcon.hasNamespaceDefinition()) {
            final MappingInformation.XMLIconInformation[] namespaceIcons = elementIcon.getAttributes();
            for (int i = 0, length = namespaceIcons.length; i < length; ++i) {
                final MappingInformation.XMLIconInformation attributeIcon = namespaceIcons[i];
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
     * Each matched result holds one data index per scheme; {3, 7} loads data 3 into scheme 0 and
     * data 7 into scheme 1, and the superclass then writes one element per loaded value whose
     * parent matches.
     */
    private boolean generateByAppending(XmlBuilder builder, OutputCup cup, OutputCup.Value parentValue) throws SAXException {
        boolean generated = false;
        while (matcher.hasNextMatched()) {
            generated = true;
            final int[] matchedParts = matcher.nextMatched();
            for (int i = 0, length = matchedParts.length; i < length; ++i) {
                cupValueLoader.appendValue(cup, i, matchedParts[i]);
            }
            // Wrapping the cup in a one-element array at index 0 reuses the linked-element writing
            // for just this cup.
            super.generate(builder, new OutputCup[]{cup}, 0, parentValue);
            // Clearing after each write keeps values from one result out of the next.
            cup.clearAllValues();
        }
        return generated;
    }

    /**
     * Drains the unmatched items only once, always into scheme 0, and writes one element per item.
     */
    private boolean generateByLeftUnmatching(XmlBuilder builder, OutputCup cup, OutputCup.Value parentValue) throws SAXException {
        boolean generated = false;
        while (matcher.hasNextUnmatched()) {
            generated = true;
            final int dataIndex = matcher.nextUnmatched();
            cupValueLoader.appendValue(cup, 0, dataIndex);
            super.generate(builder, new OutputCup[]{cup}, 0, parentValue);
            cup.clearAllValues();
        }
        return generated;
    }

    private boolean generateByUnmatching(XmlBuilder builder, OutputCup cup, OutputCup.Value parentValue) throws SAXException {
        boolean generated = false;
        // The scheme index advances each time the inner loop drains, until the matcher reports the
        // end, so the n-th drained group is loaded into scheme n.
        for (int schemeIndex = 0; !matcher.isEndOfUnmatched(); ++schemeIndex) {
            while (matcher.hasNextUnmatched()) {
                generated = true;
                final int dataIndex = matcher.nextUnmatched();
                cupValueLoader.appendValue(cup, schemeIndex, dataIndex);
                super.generate(builder, new OutputCup[]{cup}, 0, parentValue);
                cup.clearAllValues();
            }
        }
        return generated;
    }

    /**
     * Like appending, but each matched result becomes one element: only the top value is kept and
     * every child cup value is re-parented to it.
     */
    private boolean generateByIntegration(XmlBuilder builder, OutputCup cup, OutputCup.Value parentValue) throws SAXException {
        boolean generated = false;
        while (matcher.hasNextMatched()) {
            generated = true;
            final int[] matchedParts = matcher.nextMatched();
            for (int i = 0, length = matchedParts.length; i < length; ++i) {
                cupValueLoader.appendValue(cup, i, matchedParts[i]);
            }
            // Captured before trimming; the children below are pointed at this value so the
            // superclass, which matches children by parent identity, nests them all under the
            // single remaining element.
            final OutputCup.Value root = cup.getValue(0);
            cup.keepTopValueOnly();
            final OutputCup[] children = cup.getChildren();
            for (int i = 0, length = children.length; i < length; ++i) {
                final OutputCup child = children[i];
                for (int j = 0, length2 = child.getValueCount(); j < length2; ++j) {
                    final OutputCup.Value value = child.getValue(j);
                    value.setParentValue(root);
                }
            }
            super.generate(builder, new OutputCup[]{cup}, 0, parentValue);
            cup.clearAllValues();
        }
        return generated;
    }
}
