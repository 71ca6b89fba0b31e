package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.script.variable.ProcessorContext;

/**
 * variables 変換コンテキスト
 *
 *
 */
final class VariablesConverterContext extends MapperContext {

    /**
     * コンテキスト初期化
     *
     * @param input 入力値 (未使用)
     * @param processorContext プロセッサーコンテキスト
     */
    void init(final Object input, final ProcessorContext processorContext) {
        // The input is ignored; only the processor context is kept.
        super.init(processorContext);
    }

}
