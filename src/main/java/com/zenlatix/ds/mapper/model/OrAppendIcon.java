/*
 * A merge icon kind with no behaviour beyond MergeIcon's own.
 */
package com.zenlatix.ds.mapper.model;

public final class OrAppendIcon extends MergeIcon {}
