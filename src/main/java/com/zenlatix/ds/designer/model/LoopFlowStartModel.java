/*
 * A link from a LoopStartModel to a ProcessComponentModel. Building it sets the loop start's
 * target, and disposing it sets that target back to null.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.Assert;

public class LoopFlowStartModel extends LinkModel {
	LoopFlowStartModel(
		LoopStartModel source,
		ProcessComponentModel target) throws Exception {
		super(source, target);
		
		Assert.notNull(source, "Source");
		
		// set target
		source.setTarget(target);
	}
	
	protected void disposeContent() throws Exception {
		super.disposeContent();
		
		// The cast holds because the constructor only accepts a LoopStartModel as the source.
		LoopStartModel loopStart = (LoopStartModel)getSource();
		loopStart.setTarget(null);
	}
}
