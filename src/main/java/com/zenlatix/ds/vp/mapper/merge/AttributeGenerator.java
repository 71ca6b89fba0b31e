/*
 * Base for output attribute generators that keep the output icon they were built for and compute
 * the attribute's text from a cup and a parent value.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.vp.mapper.merge.MappingInformation.OutputIconInformation;
import com.zenlatix.ds.vp.mapper.merge.OutputCup.Value;

abstract class AttributeGenerator {

	private final OutputIconInformation outputIcon;

	AttributeGenerator(OutputIconInformation outputIcon) {
		this.outputIcon = outputIcon;
	}

	final OutputIconInformation getOutputIcon() {
		return outputIcon;
	}

	abstract String generate(OutputCup cup, Value parentValue);

}
