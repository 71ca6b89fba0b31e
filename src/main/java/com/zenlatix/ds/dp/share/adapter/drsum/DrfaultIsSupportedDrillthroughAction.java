/*
 * Answers the IsSupportedDrillthrough action by always returning false from run.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class DrfaultIsSupportedDrillthroughAction implements
		Actions.IsSupportedDrillthrough {

	public DrfaultIsSupportedDrillthroughAction() {
	}
	
	public boolean run() throws Exception {
		return false;
	}

}
