/*
 * Holds one query data list entry. When the object is built, the constructor chooses its initial
 * values from queryData if DatalizerUtil.isInputType(type) is true, and from defaultData
 * otherwise. getInitialData then reads that chosen array by position and returns null rather than
 * failing when it is absent, empty or too short.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class QueryDataListItemModel {

	private final String id;
	private final int count;
	private final int selectCount;
	private final String ptnId;
	private final String[] queryData;
	private final String[] defaultData;
	private final String[] initialData;

	public QueryDataListItemModel(String id, int count, int selectCount, String ptnId, String type, String[] queryData,
			String[] defaultData) {
		this.id = id;
		this.count = count;
		this.selectCount = selectCount;
		this.ptnId = ptnId;
		this.queryData = queryData;
		this.defaultData = defaultData;

		// type is used only here and is not kept. The chosen array is the same reference as the
		// queryData or defaultData that was passed in.
		if (DatalizerUtil.isInputType(type)) {
			initialData = queryData;
		} else {
			initialData = defaultData;
		}
	}

	protected String getId() {
		return id;
	}

	public int getCount() {
		return count;
	}

	public int getSelectCount() {
		return selectCount;
	}

	public String getPtnId() {
		return ptnId;
	}

	public String[] getQueryData() {
		return queryData;
	}

	public String[] getDefaltData() {
		return defaultData;
	}

	/**
	 * Returns null for a null or empty array or an index past the end. For example, with two
	 * values, i = 1 returns the second value and i = 2 returns null.
	 */
	public String getInitialData(int i) {
		if (initialData == null || initialData.length == 0) {
			return null;
		}

		if (i > initialData.length - 1) {
			return null;
		}
		return initialData[i];
	}
}
