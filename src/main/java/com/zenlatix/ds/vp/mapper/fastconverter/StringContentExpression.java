/*
 * Derives every typed value from the string value and wraps parse failures in
 * CannotConvertException. The typed getters are final, so subclasses shape all of them only
 * through the string they return.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

/**
 * 文字列の内容を各型に変換して返すIExpression
 *
 */
abstract class StringContentExpression extends AbstractExpression {

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     */
    protected StringContentExpression(Context context) {
        super(context);
    }

    @Override
    public final int getIntValue() {
        try {
            // Parsing through BigDecimal accepts decimal text, and intValue then truncates it, so
            // "12.9" gives 12 rather than failing.
            return new BigDecimal(getStringValue()).intValue();
        } catch (NumberFormatException e) {
            throw new CannotConvertException(this, 9, 2, e);
        }
    }

    @Override
    public final BigDecimal getBigDecimalValue() {
        try {
            return new BigDecimal(getStringValue());
        } catch (NumberFormatException e) {
            throw new CannotConvertException(this, 9, 6, e);
        }
    }

    @Override
    public final boolean getBooleanValue() {
        // Boolean.valueOf is true only for "true" in any letter case; every other string,
        // including "yes" or "1", is false rather than an error.
        return Boolean.valueOf(getStringValue());
    }

    @Override
    public final Date getDateValue() {
        try {
            return TableDataTypeUtil.parseDate(getStringValue());
        } catch (ParseException e) {
            throw new CannotConvertException(this, 9, 10, e);
        }
    }

    @Override
    public final byte[] getByteArrayValue() {
        try {
            return TableDataTypeUtil.parseByteArray(getStringValue());
        } catch (ParseException e) {
            throw new CannotConvertException(this, 9, 11, e);
        }
    }
}
