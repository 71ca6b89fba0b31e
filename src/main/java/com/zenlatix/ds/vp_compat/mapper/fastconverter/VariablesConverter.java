package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.script.variable.ProcessorContext;

/**
 * variables変更
 */
public final class VariablesConverter implements IFastConverter {

    /** 変換器名称 - variables */
    public static final String NAME = "variables";

    /**
     * 変換器名称を取得する。
     *
     * @return 変換器名称
     * @category 取得処理
     */
    public final String getName() {
        // Fixed name; isPreparation is ignored by this converter.
        return NAME;
    }

    /**
     * エスケータを行う。。
     *
     * @param value 変数の実行値
     * @return エスケープ後変数の実行値
     */
    public String escapeVariableValue(String value) {
        return FastConverterUtils.escapeForExpression(value);
    }

    /**
     * Expressionスタイル の variables を実行します。
     *
     * @param information 変換情報
     * @param input 入力値
     * @param context コンテキスト
     * @param isPreparation 打ち合わせ実行フラグ
     * @return 変換後設定したtd
     * @throws Exception 予期しない例外 もし変換実行中に予期しない例外が発生した場合
     * @category 処理
     */
    public Object convert(final String information, final Object input,
            final ProcessorContext context, boolean isPreparation) throws Exception {

        // There is no separate preparation step for variables, so both modes run the same
        // conversion.
        return convert(information, input, context);
    }

    /**
     * Expressionスタイル の variables を実行します。
     *
     * @param information 変換情報
     * @param input 入力値
     * @param context コンテキスト
     * @return 変換後設定したtd
     * @throws Exception 予期しない例外 もし変換実行中に予期しない例外が発生した場合
     * @category 処理
     */
    public Object convert(final String information, final Object input,
            final ProcessorContext context) throws Exception {

        // A new context is created for every call, so no state is carried over between
        // conversions.
        VariablesConverterContext variablesContext = new VariablesConverterContext();
        variablesContext.init(input, context);

        // The information string is parsed on every call; no parsed loop is cached.
        Loop loop = Parser.parseLoop(variablesContext, information);
        loop.init();
        // 一行分のLoop処理を実行する。
        loop.execute();

        // The input is returned unchanged; the conversion works only through the outputs' side
        // effects on the context.
        return input;
    }

    /**
     * 変換スレッドを取得する。
     *
     * @return スレッド
     * @category 取得処理
     */
    public Thread getConvertThread() {
        return null;
    }
}
