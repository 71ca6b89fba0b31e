/*
 * Answers the check-condition-list query with a constant false on every call.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * isCheckConditionList Action.<br>
 * 各項目をドリルスルーに渡すことを提供します。<br>
 * 
 */
public class DrsumRS24IsCheckConditionListAction extends DefaultIsCheckConditionListAction {
	@Override
	public boolean run() throws Exception {
		return false;
	}
}
