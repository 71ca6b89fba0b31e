package com.zenlatix.ds.dp.share.adapter.listcreator.wrapper;

/**
 * Forms AS 送信機能(PrintForms) オブジェクトのラッパーインターフェース
 *
 */
public interface PrintFormsWrapper<F, P> {

    /**
     * 帳票出力を行う
     *
     * @param forms
     *            FormsWrapper 返却値を設定する
     * @param properties
     *            PrintPropertiesWrapper 返却値を設定する
     * @throws Exception
     */
    void printOut(FormsWrapper<F> forms, PrintPropertiesWrapper<P> properties) throws Exception;

}
