/*
 * Produces an attribute value from a cup. The result is the content of the first value whose
 * parent is the given parent value, compared by identity, or an empty string when no value
 * matches.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.vp.mapper.merge.MappingInformation.OutputIconInformation;
import com.zenlatix.ds.vp.mapper.merge.OutputCup.Value;

class LinkedAttributeGenerator extends AttributeGenerator {

	public LinkedAttributeGenerator(OutputIconInformation outputIcon) {
		super(outputIcon);
	}

	@Override
	String generate(OutputCup cup, Value parentValue) {
		for (int i = 0, l = cup.getValueCount(); i < l; i++) {
			Value value = cup.getValue(i);
			if (value.getParentValue() == parentValue) {
				return value.getContent();
			}
		}
		return "";
	}
}
