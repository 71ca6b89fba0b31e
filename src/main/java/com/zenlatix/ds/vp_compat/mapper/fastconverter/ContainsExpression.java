/*
 * Evaluates whether the string value of a parsed sub-expression contains a fixed literal
 * substring. What happens when that sub-expression is null depends on a NullOption, which defaults
 * to COMPAT when no third argument is given. isNull and getBooleanValue both switch on that
 * option: under COMPAT a null input makes the result null, while CONVERT and UNIQUE always report
 * a non-null result.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * CONTAINSを実装するクラスです。
 */
public final class ContainsExpression extends BooleanResultExpression {

    private final IExpression value;

    private final String substring;

    private NullOption nullOption;

    /**
     * インスタンスを生成します。
     * @param context コンテキスト
     * @param arguments 自身の式に属する引数配列
     */
    public ContainsExpression(Context context, String[] arguments) {
        this.value = Parser.parseExpression(context, arguments[0]);
        this.substring = arguments[1];
        if(arguments.length == 3) {
            // Enum valueOf requires the third argument to match a constant name exactly, otherwise
            // it throws IllegalArgumentException.
            this.nullOption = NullOption.valueOf(arguments[2]);
        } else {
            this.nullOption = NullOption.COMPAT;
        }
    }
    
    /* (non-Javadoc)
     * @see com.zenlatix.ds.vp_compat.mapper.fastconverter.IExpression#isNull()
     */
    @Override
    public boolean isNull() {
        switch(nullOption) {
        case CONVERT:
        case UNIQUE:
            return false;
        case EXCEPTION:
            if(value.isNull()) {
                throw new CalculationException(this, "value");
            }
            return false;
        case COMPAT:
        default:
            return value.isNull();
        }
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.vp_compat.mapper.fastconverter.BooleanResultExpression#getBooleanValue()
     */
    @Override
    public boolean getBooleanValue() {
        switch(nullOption) {
        // A null value under CONVERT acts as an empty string, so only an empty substring matches;
        // a non-null value falls through the UNIQUE check to the contains test.
        case CONVERT:
            if(value.isNull()) {
                return substring.equals("");
            }
        case UNIQUE:
            if(value.isNull()) {
                return false;
            }
        }
        // Under COMPAT and EXCEPTION the contains test is reached without any null check here.
        return value.getStringValue().contains(substring);
    }

}
