/*
 * Produces an attribute's text by returning the content of the first cup value whose parent is the
 * given value, compared by identity, or an empty string when none matches.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

class LinkedAttributeGenerator extends AttributeGenerator {
    public LinkedAttributeGenerator(MappingInformation.OutputIconInformation outputIcon) {
        super(outputIcon);
    }

    @Override
    String generate(OutputCup cup, OutputCup.Value parentValue) {
        for (int i = 0, length = cup.getValueCount(); i < length; ++i) {
            final OutputCup.Value value = cup.getValue(i);
            if (value.getParentValue() == parentValue) {
                return value.getContent();
            }
        }
        return "";
    }
}
