package com.zenlatix.ds.dp.spi;

/**
 * OperationContextから取得できる attributeのキー名を定義します。
 */
public interface OperationContextAttributeKeys {

    /**
     * ランタイム環境に関する情報を表すキー文字列
     */
    String ATTRIBUTE_KEY_RUNTIME_CONTEXT = "runtime_context";
}
