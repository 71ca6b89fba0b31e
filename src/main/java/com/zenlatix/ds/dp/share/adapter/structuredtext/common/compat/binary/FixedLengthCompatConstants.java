package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextCompatConstants;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;

/**
 * Names of the compatibility (1.5 format) settings of the fixed-length adapter: the common node
 * and label names and the labels of the tree nodes only fixed-length fields have.
 */
public interface FixedLengthCompatConstants extends StructuredTextCompatConstants {
	/** Label of a field's length in bytes. */
	String TREE_LABEL_LENGTH = StructuredTextI18N.getString("FixedLengthCompatConstants.length"); //$NON-NLS-1$

	/** Label of how the padding character is given. */
	String TREE_LABEL_PADDINGMODE = StructuredTextI18N.getString("FixedLengthCompatConstants.paddingmode"); //$NON-NLS-1$

	/** Label of the padding character. */
	String TREE_LABEL_PADDING = StructuredTextI18N.getString("FixedLengthCompatConstants.padding"); //$NON-NLS-1$

	/** Label of the justification of a short value. */
	String TREE_LABEL_JUSTIFICATION = StructuredTextI18N.getString("FixedLengthCompatConstants.justification"); //$NON-NLS-1$

	/** Label of the number of decimal places. */
	String TREE_LABEL_SCALE = StructuredTextI18N.getString("FixedLengthCompatConstants.scale"); //$NON-NLS-1$

	/** Label of the sign type of a decimal. */
	String TREE_LABEL_SIGN_TYPE = StructuredTextI18N.getString("FixedLengthCompatConstants.signtype"); //$NON-NLS-1$

	/** Label of the zone nibble of a zoned decimal. */
	String TREE_LABEL_ZONE_NIBBLE = StructuredTextI18N.getString("FixedLengthCompatConstants.zonenibble"); //$NON-NLS-1$

	/** Label of the nibble marking a positive decimal. */
	String TREE_LABEL_PLUS_NIBBLE = StructuredTextI18N.getString("FixedLengthCompatConstants.plusnibble"); //$NON-NLS-1$

	/** Label of the nibble marking a negative decimal. */
	String TREE_LABEL_MINUS_NIBBLE = StructuredTextI18N.getString("FixedLengthCompatConstants.minusnibble"); //$NON-NLS-1$

	/** Display name of the zoned decimal data type. */
	String TREE_LABEL_ZONE_DECIMAL = StructuredTextI18N.getString("FixedLengthCompatConstants.zonedecimal"); //$NON-NLS-1$

	/** Display name of the packed decimal data type. */
	String TREE_LABEL_PACKED_DECIMAL = StructuredTextI18N.getString("FixedLengthCompatConstants.packeddecimal"); //$NON-NLS-1$
}
