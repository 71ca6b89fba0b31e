/*
 * Attribute generator whose generate always yields the empty string, whatever the parent cup or
 * value.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.vp.mapper.merge.MappingInformation.OutputIconInformation;
import com.zenlatix.ds.vp.mapper.merge.OutputCup.Value;

class NormalAttributeGenerator extends AttributeGenerator {

    NormalAttributeGenerator(OutputIconInformation outputIcon) {
        super(outputIcon);
    }

    @Override
    String generate(OutputCup parentCup, Value parentValue) {
        return "";
    }
}
