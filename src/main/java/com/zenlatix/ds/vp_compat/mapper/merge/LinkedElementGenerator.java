/*
 * Writes one element per cup value whose parent is the given value: a start tag, the value's
 * content as CDATA, the child elements, and an end tag. Child generators share a running index
 * into the cup's children, each returning where the next one starts. When no value belongs to the
 * parent, one element with no text content is still written, its children generated against the
 * parent value.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;

import org.xml.sax.SAXException;

class LinkedElementGenerator extends ElementGenerator {
    public LinkedElementGenerator(MappingInformation.OutputIconInformation outputIcon, AttributeGenerator[] attributes,
                                  ElementGenerator[] children) {
        super(outputIcon, attributes, children);
    }

    @Override
    int generate(XmlBuilder builder, OutputCup[] cups, int cupIndex, OutputCup.Value parentValue) throws SAXException {
        final OutputCup cup = cups[cupIndex];
        boolean notGenerated = true;
        for (int i = 0, length = cup.getValueCount(); i < length; ++i) {
            final OutputCup.Value value = cup.getValue(i);
            // Parent match is by identity, which lets callers decide nesting by setting each
            // value's parent reference.
            if (value.getParentValue() == parentValue) {
                notGenerated = false;
                super.generateElementStart(builder, cup, value);
                builder.cdata(value.getContent());
                final ElementGenerator[] elementGenerators = super.getChildren();
                final OutputCup[] cupChildren = cup.getChildren();
                // The index restarts at zero for each value because the same child cups are walked
                // again; with two child generators, the first starts at 0 and the second starts at
                // what the first returned, 1 for a linked child.
                for (int j = 0, cupChildNumber = 0, length2 = elementGenerators.length; j < length2; ++j) {
                    final ElementGenerator elementGenerator = elementGenerators[j];
                    cupChildNumber = elementGenerator.generate(builder, cupChildren, cupChildNumber, value);
                }
                super.generateElementEnd(builder);
            }
        }
        if (notGenerated) {
            // The fallback passes the parent value, not a cup value, so children are matched
            // against the same parent.
            super.generateElementStart(builder, cup, parentValue);
            final ElementGenerator[] elementGenerators = super.getChildren();
            final OutputCup[] cupChildren = cup.getChildren();
            for (int j = 0, cupChildNumber = 0, length2 = elementGenerators.length; j < length2; ++j) {
                final ElementGenerator elementGenerator = elementGenerators[j];
                cupChildNumber = elementGenerator.generate(builder, cupChildren, cupChildNumber, parentValue);
            }
            super.generateElementEnd(builder);
        }
        // Consumes exactly one cup however many elements were written, so a sibling generator
        // continues at the next cup.
        return cupIndex + 1;
    }

}
