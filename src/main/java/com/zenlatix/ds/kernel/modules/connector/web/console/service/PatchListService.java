/*
 * Turns VersionManager's patch map into a PatchInfo array for display.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.PatchInfo;

import java.util.Map;

/**
 * パッチリストに関するサービスを提供します。
 *
 */
public class PatchListService {

	/** VersionManager */
	private final VersionManager vm;

	/**
	 * インスタンスを生成します。
	 *
	 * @param vm {@link VersionManager}
	 */
	public PatchListService(VersionManager vm) {
		this.vm = vm;
	}

	/**
	 * パッチリストを取得します。
	 *
	 * @return {@link PatchInfo} の配列
	 */
	public PatchInfo[] getPatchList() {
		Map<String, String> patchMap = vm.getPatchInfoMap();
		// A null map yields an empty array rather than null.
		if (patchMap == null) {
			return new PatchInfo[0];
		} else {
			PatchInfo[] patchInfos = new PatchInfo[patchMap.size()];
			int index = 0;
			// The array follows the map's key iteration order. Each key and its value form one
			// PatchInfo.
			for (String key : patchMap.keySet()) {
				patchInfos[index] = new PatchInfo(key, patchMap.get(key));
				index++;
			}
			return patchInfos;
		}
	}
}
