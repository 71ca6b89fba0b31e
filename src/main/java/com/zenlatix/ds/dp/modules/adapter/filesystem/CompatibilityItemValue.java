/*
 * Holds a message-bundle value that DataMode.isStructure also accepts as meaning structure mode.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

final class CompatibilityItemValue {

	static final String STRUCTURE_ITEM_NONI18N_VALUE = Messages
			.getString("CompatibilityItemValue.STRUCTURE_ITEM_NONI18N_VALUE"); //$NON-NLS-1$

}
