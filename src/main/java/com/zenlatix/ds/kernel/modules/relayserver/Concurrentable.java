package com.zenlatix.ds.kernel.modules.relayserver;

/**
 * 複数コマンドを並列に実行可能なハンドラーであることを示すInterfaceです。
 *
 */
public interface Concurrentable {
    // NOP
}
