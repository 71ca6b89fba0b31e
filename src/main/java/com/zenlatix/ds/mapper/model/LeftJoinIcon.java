/*
 * Marks a MergeIcon variant whose isBasedOnFirstHandler always reports true.
 */
package com.zenlatix.ds.mapper.model;

/**
 * LeftJoinIcon.
 */
public final class LeftJoinIcon extends MergeIcon {

	public boolean isBasedOnFirstHandler() {
		return true;
	}

}
