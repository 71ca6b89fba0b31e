package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.dp.spi.AbstractResourceFactory;

/**
 * Base of the factories of the structured-text format definition resources.
 */
public abstract class StructuredTextResourceFactory extends AbstractResourceFactory {
}
