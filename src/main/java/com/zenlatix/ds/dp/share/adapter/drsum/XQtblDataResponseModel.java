/*
 * Carries the item models parsed from an XQtblData reply, keyed by item id, readable only within
 * this package.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import java.util.Map;

public class XQtblDataResponseModel extends DatalizerResponseModel {

	private final Map<String, QueryDataListItemModel> queryDataListItemMap;

	public XQtblDataResponseModel(Map<String, QueryDataListItemModel> queryDataListItemMap) {
		this.queryDataListItemMap = queryDataListItemMap;
	}

	Map<String, QueryDataListItemModel> getQueryDataListItemMap() {
		return queryDataListItemMap;
	}
}
