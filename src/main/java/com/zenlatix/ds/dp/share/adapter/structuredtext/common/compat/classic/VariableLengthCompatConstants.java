package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextCompatConstants;

/**
 * Names of the compatibility (1.5 format) settings of the variable-length adapter: its fields
 * have only the settings common to the structured-text adapters.
 */
public interface VariableLengthCompatConstants extends StructuredTextCompatConstants {
}
