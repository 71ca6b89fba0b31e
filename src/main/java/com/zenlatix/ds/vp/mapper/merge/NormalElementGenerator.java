/*
 * Writes one element: its start for the cup at the given index, then each child generator in
 * order, then its end.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.vp.mapper.merge.MappingInformation.OutputIconInformation;
import com.zenlatix.ds.vp.mapper.merge.OutputCup.Value;

import org.xml.sax.SAXException;

class NormalElementGenerator extends ElementGenerator {

    public NormalElementGenerator(OutputIconInformation outputIcon2, AttributeGenerator[] attributeGenerators,
            ElementGenerator[] childGenerators) {
        super(outputIcon2, attributeGenerators, childGenerators);
    }

    /**
     * When index is past the end of parents, the start is generated with a null cup. Children
     * share one index, each getting the value the previous one returned, and the final value goes
     * back so the caller continues from there.
     */
    @Override
    int generate(XmlBuilder builder, OutputCup[] parents, int index, Value parentValue) throws SAXException {
        OutputCup parent = null;
        if (index < parents.length) {
            parent = parents[index];
        }

        super.generateElementStart(builder, parent, parentValue);

        for (ElementGenerator childGenerator : super.getChildren()) {
            index = childGenerator.generate(builder, parents, index, parentValue);
        }

        super.generateElementEnd(builder);
        return index;
    }

}
