/*
 * Writes an element whose start tag uses the output cup at the current index, then lets each child
 * generator write in turn, threading the cup index through them and returning the index where they
 * ended.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.vp_compat.mapper.merge.MappingInformation.OutputIconInformation;
import com.zenlatix.ds.vp_compat.mapper.merge.OutputCup.Value;

import org.xml.sax.SAXException;

class NormalElementGenerator extends ElementGenerator {
    public NormalElementGenerator(OutputIconInformation oii, AttributeGenerator[] ags,
            ElementGenerator[] egs)
    {
        super(oii, ags, egs);
    }

    int generate(XmlBuilder builder, OutputCup[] outputCups, int outputCupsIndex,
            Value parentValue) throws SAXException
    {
        OutputCup outputCup = null;
        // Past the end of the cup array no cup is passed; this generator never advances the index
        // itself, only its children do.
        if (outputCupsIndex < outputCups.length) {
            outputCup = outputCups[outputCupsIndex];
        }
        super.generateElementStart(builder, outputCup, parentValue);

        ElementGenerator[] generators = super.getChildren();
        for (int j = 0; j < generators.length; j++) {
            outputCupsIndex = generators[j]
                    .generate(builder, outputCups, outputCupsIndex, parentValue);
        }
        super.generateElementEnd(builder);
        return outputCupsIndex;
    }
}
