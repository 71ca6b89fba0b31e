package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatFieldModel;

/**
 * A field of a compatibility variable-length structure definition: fields are separated by a
 * delimiter, so a field holds nothing beyond the common field settings.
 */
public class CompatVariableLengthFieldModel extends CompatFieldModel {
}
