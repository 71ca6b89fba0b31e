/*
 * String expression that yields the execution ID taken from the processor context of the mapper
 * context. It ignores its arguments and always reports itself as non-null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * <p>
 * Eid式クラスです。
 *
 */
public final class EidExpression extends StringResultExpression
{
    private final MapperContext context;

    /**
     * コンストラクタです。
     *
     * @param context
     *            コンテキスト
     * @param arguments
     *            パラメータ
     */
    public EidExpression(final Context context, final String[] arguments)
    {
        // The context must be a MapperContext, otherwise the cast throws ClassCastException.
        this.context = (MapperContext) context;
    }

    @Override
    public boolean isNull()
    {
        // Non-null is reported unconditionally. The execution ID itself is not inspected.
        return false;
    }

    @Override
    public String getStringValue()
    {
        return context.getProcessorContext().getExecutionID();
    }
}
