package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * 操作ユーザーを返す.
 */
public final class UserExpression extends StringResultExpression {

    /**
     * マッパーコンテキスト
     */
    private final MapperContext context;

    /**
     * Constructor UserExpression
     *
     * @param context マッパーコンテキスト
     * @param arguments 生成時引数配列 (未使用)
     */
    public UserExpression(final Context context, final String[] arguments) {
        this.context = (MapperContext) context;
    }

    /**
     * ヌル判定関数
     *
     * @return 常にfalse
     */
    @Override
    public boolean isNull() {
        return false;
    }

    /**
     * 文字変換関数
     *
     * @return 実行ユーザー
     */
    @Override
    public String getStringValue() {
        // Always non-null according to isNull, but the value comes straight from the processor
        // context.
        return this.context.getProcessorContext().getExecutionOwner();
    }

}
