/*
 * Generates attribute text that is always the empty string, whatever output cup and parent value
 * are passed.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.vp_compat.mapper.merge.MappingInformation.OutputIconInformation;
import com.zenlatix.ds.vp_compat.mapper.merge.OutputCup.Value;

class NormalAttributeGenerator extends AttributeGenerator {

    NormalAttributeGenerator(OutputIconInformation outputII) {
        super(outputII);
    }

    String generate(OutputCup outputCup, Value parentValue) {
        return "";
    }
}
