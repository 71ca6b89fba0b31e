package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.fw.Assert;

/**
 * <p>
 * This node implementation manages group nodes and definition nodes which are grouped under its parent.
 * </p>
 *
 */
@SuppressWarnings("serial")
public class CustomLogicGroupNode extends CustomLogicContainerNode {
	/**
	 * Children can only be added to a group that already has a parent.
	 */
	@Override
	public void addChild(final CustomLogicNode child) {
		// A group node must be attached to a parent before it can hold children.
		Assert.notNull(this.getParent(), "parent");

		super.addChild(child);
	}
}
