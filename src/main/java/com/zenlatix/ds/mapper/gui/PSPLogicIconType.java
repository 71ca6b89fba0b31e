package com.zenlatix.ds.mapper.gui;

/**
 * The type of a logic icon that cannot run in parallel stream processing (sort and grouping
 * loops, collection functions ...): palettes and the server mark such icons as not supported
 * there.
 */
public class PSPLogicIconType extends LogicIconType {

	/**
	 * Adds nothing to LogicIconType; the subclass itself is what marks the type.
	 */
	PSPLogicIconType(String detail, String name, Class iconClass, String mainCategory, String subCategory,
			String information) {
		super(detail, name, iconClass, mainCategory, subCategory, information);
	}
}
