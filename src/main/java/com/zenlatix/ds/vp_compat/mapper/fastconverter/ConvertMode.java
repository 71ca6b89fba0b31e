package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * このライブラリが利用している変換モードです。
 */
enum ConvertMode {

    /**
     * 通常の変換実行モードです。
     * コレクション系関数はそれぞれ次のレコードを読み出します。
     */
    EXECUTE,

    /**
     * コレクション系関数の次のレコードの読み出しを、同じIDごとに1回だけ行う変換実行モードです。
     */
    EXECUTE_COLLECTION,

    /**
     * コレクション系関数の初期化用のモードです。
     * このモードではコレクション系関数のレコードの読み出しは行いません。
     */
    INIT_COLLECTION;

}
