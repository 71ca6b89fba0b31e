package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

/**
 * Base of the elements (groups, records) of a structured-text format definition.
 */
public class StructuredTextModel {
}
