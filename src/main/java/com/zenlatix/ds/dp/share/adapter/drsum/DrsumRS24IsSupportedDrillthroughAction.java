/*
 * Answers the drillthrough-support query with a constant true on every call.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * isSupportedDrillthrough Action.<br>
 * ドリルスルーリンク表示を提供します。<br>
 * 
 */
public class DrsumRS24IsSupportedDrillthroughAction extends DrfaultIsSupportedDrillthroughAction {
	@Override
	public boolean run() throws Exception {
		return true;
	}
}
