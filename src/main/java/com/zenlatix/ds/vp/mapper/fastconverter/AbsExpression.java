/*
 * Computes the absolute value of one parsed sub-expression, with a numeric type derived from that
 * operand alone. Both the int path and the decimal path build an ExpressionIO that records the
 * input and its absolute value under the EVERYTHING policy, so both values are logged when that IO
 * is logged.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * 絶対値関数の振る舞いを実現する IExpression クラスです。
 *
 */
public final class AbsExpression extends NumberResultExpression {
    private final IExpression value;

    /**
     * 絶対値関数の引数を指定して、 AbsExpression オブジェクトを生成します。 AbsExpression
     * オブジェクトのデータタイプは、引数の IExpression のデータタイプと同じになります。
     *
     * @param context ファストコンバータのコンテキスト
     * @param arguments 絶対値関数の引数
     */
    public AbsExpression(Context context, String[] arguments) {
        super(context);
        // Only the first argument is parsed; any further entries are ignored.
        value = Parser.parseExpression(context, arguments[0]);
    }

    @Override
    public int getType() {
        return Parser.calculateMaxNumberType(new IExpression[] { value });
    }

    @Override
    public boolean isNull() {
        boolean isNull = value.isNull();
        if (isNull) {
            log(new Object[] { null }, null);
        }
        return isNull;
    }

    @Override
    protected ExpressionIO<Integer, Integer> getIntExpressionIO() {
        // The operand is read as a BigDecimal and truncated by intValue, so -3.7 becomes -3 and
        // the result is 3.
        int input = value.getBigDecimalValue().intValue();
        int output = Math.abs(input);
        return SingleInputIOBuilder.everything(
                Integer.class, Integer.class)
                .input(input).output(output).build();
    }

    @Override
    protected ExpressionIO<BigDecimal, BigDecimal> getDecimalExpressionIO() {
        BigDecimal in = value.getBigDecimalValue();
        return SingleInputIOBuilder.everything(
                BigDecimal.class, BigDecimal.class)
                .input(in).output(in.abs()).build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("AbsExpression.DisplayName"); //$NON-NLS-1$
    }
}
