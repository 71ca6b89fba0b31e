/*
 * Builds a memory snapshot from SystemManager's figures and forwards garbage-collection requests
 * to it.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.MemoryInfo;

/**
 * メモリに関するサービスを提供します。
 *
 */
public class MemoryService {

	/** SystemManager */
	private final SystemManager sm;

	/**
	 * インスタンスを生成します。
	 *
	 * @param sm {@link SystemManager}
	 */
	public MemoryService(SystemManager sm) {
		this.sm = sm;
	}

	/**
	 * メモリ情報を取得します。
	 *
	 * @return {@link MemoryInfo}
	 */
	public MemoryInfo getMemoryInfo() {
		long maxMemory = sm.getMaxMemory();
		long totalMemory = sm.getTotalMemory();
		long freeMemory = sm.getFreeMemory();
		// Used memory is total minus free, and available memory is max minus used. For example,
		// max 1024 with total 512 and free 128 gives used 384 and available 640.
		long usedMemory = totalMemory - freeMemory;
		long availableMemory = maxMemory - usedMemory;
		return new MemoryInfo(
				maxMemory,
				totalMemory,
				freeMemory,
				usedMemory,
				availableMemory);
	}

	/**
	 * ガベージコレクションを実行します。
	 *
	 */
	public void runGC() {
		sm.runGC();
	}
}
