/*
 * Shared base for expressions whose result is numeric: a subclass fixes its result type code once
 * through one of the initType overloads, and the final methods here branch on that code.
 * getStringValue renders the value through the numeric getter matching codes 2 to 6, while the
 * boolean, date and byte-array getters reject each of those codes with CannotConnectException. The
 * int, long, float, double and BigDecimal getters are left to subclasses.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Date;

@SuppressWarnings("deprecation")
abstract class NumberResultExpression implements IExpression {

    /**
     * -1 means initType has not run yet: getType throws while it stays -1, and every final getter
     * here falls through to its IllegalStateException.
     */
    private int returnType = -1;

    NumberResultExpression() {
    }

    /**
     * サブ<code>Expression</code>を内包する<code>Expression</code>は、サブ<code>Expression</code>の型計算をするメソッドです。<br>
     * <br>
     * NumberResultExpressionをextendsしている子Expressionをnewしたら、必ずこのメソッドをcallすること。
     * @param subExpressions 計算対象のサブ<code>Expression</code>
     */
    void initType(IExpression[] subExpressions) {
        // Widest code among the sub-expressions, starting from 2; for example sub-expressions of
        // codes 3 and 5 give 5.
        returnType = Parser.calculateMaxNumberType(subExpressions);
    }

    /**
     * 型を指定するメソッドです。<br>
     * <br>
     * NumberResultExpressionをextendsしている子Expressionをnewしたら、必ずこのメソッドをcallすること。
     * @param returnType 基となる型
     */
    void initType(int returnType) {
        this.returnType = returnType;
    }

    /**
     * このExpressionが受け取った型を返すメソッドです。
     * @return 指定型
     */
    public final int getType() {
        // Guards against a subclass constructor that never called initType.
        if (returnType == -1)
            throw new IllegalStateException(
                                            "You can't get type. You should call initType(Expression[]) in constructor.");
        return returnType;
    }

    /**
     * このExpressionが受け取った型を文字列に変換して返すメソッドです。
     * @return 生成された<code>String</code>
     */
    public final String getStringValue() {
        switch (returnType) {
        case 2:
            return Integer.toString(getIntValue());
        case 3:
            return Long.toString(getLongValue());
        case 4: {
            float floatValue = getFloatValue();
            // Infinity and NaN are answered first because the BigDecimal constructor throws
            // NumberFormatException for them.
            if (floatValue == Float.POSITIVE_INFINITY)
                return "Infinity";
            else if (floatValue == Float.NEGATIVE_INFINITY)
                return "-Infinity";
            else if (Float.isNaN(floatValue))
                return "NaN";
            // new BigDecimal(float) keeps the exact binary value, so 0.1f prints as
            // 0.100000001490116119384765625 rather than 0.1.
            return new BigDecimal(floatValue).toPlainString();
        }
        case 5: {
            double doubleValue = getDoubleValue();
            if (doubleValue == Double.POSITIVE_INFINITY)
                return "Infinity";
            else if (doubleValue == Double.NEGATIVE_INFINITY)
                return "-Infinity";
            else if (Double.isNaN(doubleValue))
                return "NaN";
            // Same exact expansion for doubles, so 0.1 prints with every binary digit of its
            // double value.
            return new BigDecimal(doubleValue).toPlainString();
        }
        case 6:
            // toPlainString avoids exponent notation, so a value of 1E+3 prints as 1000.
            return getBigDecimalValue().toPlainString();
        }
        // Reached when returnType is still -1 or holds any code outside 2 to 6.
        throw new IllegalStateException("can't get string value");
    }

    /**
     * このExpressionが受け取った型を真偽値に変換するメソッドです。<br>
     * <br>
     * ※ 各数値型に変換した場合のBooleanへ変換は行えないので、常に「変換できません」というExceptionが発生します。
     */
    public final boolean getBooleanValue() {
        switch (returnType) {
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            // Numeric results cannot become booleans; the exception carries this expression, its
            // own code and the requested code.
            throw new CannotConnectException(this, returnType,
                                             7);
        }
        throw new IllegalStateException("can't get boolean value");
    }

    /**
     * このExpressionが受け取った型を日付に変換するメソッドです。<br>
     * <br>
     * ※ 各数値型に変換した場合のDateへ変換は行えないので、常に「変換できません」というExceptionが発生します。
     */
    public final Date getDateValue() {
        switch (returnType) {
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            throw new CannotConnectException(this, returnType,
                                             10);
        }
        throw new IllegalStateException("can't get date value");
    }

    /**
     * このExpressionが受け取った型をバイト配列に変換するメソッドです。<br>
     * <br>
     * ※ 各数値型に変換した場合のbyte[]へ変換は行えないので、常に「変換できません」というExceptionが発生します。
     */
    public final byte[] getByteArrayValue() {
        switch (returnType) {
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            throw new CannotConnectException(this, returnType,
                                             11);
        }
        throw new IllegalStateException("can't get byte array value");
    }

    // 必要に応じてgetの実装を記述する。
}
