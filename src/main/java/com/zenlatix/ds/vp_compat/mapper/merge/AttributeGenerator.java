/*
 * Base for generators that hold one output attribute icon and turn an output cup and a parent
 * value into that attribute's text.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

abstract class AttributeGenerator {
	
	private final MappingInformation.OutputIconInformation outputIcon;
	
	AttributeGenerator(MappingInformation.OutputIconInformation outputIcon) {
		this.outputIcon = outputIcon;
	}
	
	final MappingInformation.OutputIconInformation getOutputIcon() {
		return outputIcon;
	}
	
	abstract String generate(OutputCup cup, OutputCup.Value parentValue);
	
}
