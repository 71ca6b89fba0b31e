package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/*
 * XMLの自由長要素
 */
abstract class XMLOutput {

    /*
     * 初期化処理<br>
     * コレクションの登録等を行う
     */
    abstract void init();

    /*
     * XML出力実行
     */

    abstract void execute() throws Exception;
}
