/*
 * Offers the three download types CSV, EXCEL and PDF, in that order, matching the values the
 * drillthrough URL builder distinguishes.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.spi.constraint.Item;

/**
 * getOutputFileTypeList Action.<br>
 * ダウンロードタイプの取得を提供します。<br>
 * 
 */
public class DrsumRS24GetOutputFileTypeListAction extends DefaultGetOutputFileTypeListAction {
	@Override
	public Item[] run() throws Exception {

		return new Item[] { new Item("CSV"), new Item("EXCEL"), new Item("PDF") };

	}
}
