package com.zenlatix.ds.dp.share.adapter.listcreator.wrapper;

/**
 * Forms クライアントライブラリ Forms オブジェクトのラッパーインターフェース
 *
 */
public interface FormsWrapper<F> {

    /**
     * DATA_ENCODE_SJIS を設定する
     */
    void setDataEncodeSJIS() throws Exception;

    /**
     * DATA_ENCODE_UTF_8 を設定する
     */
    void setDataEncodeUTF8() throws Exception;

    /**
     * DATA_ENCODE_EUC を設定する
     */
    void setDataEncodeEUC() throws Exception;

    /**
     * PUSH_DATA_TEXT_RECORD_LF_CR_EOF::pushRecord() を実行する
     * @param inputText
     * @throws Exception
     */
    void pushRecord(String inputText) throws Exception;

    /**
     * changeForm を実行する。
     * @param formName
     * @throws Exception
     */
    void changeForm(String formName) throws Exception;

    /**
     * cleanup を実行する。
     * @throws Exception
     */
    void cleanup() throws Exception;

    /**
     * Forms インスタンスを取得する
     *
     * @return Forms インスタンスを返却する
     */
    F getForm();
}
