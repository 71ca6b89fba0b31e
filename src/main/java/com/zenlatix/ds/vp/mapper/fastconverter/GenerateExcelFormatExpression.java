/*
 * Returns its first argument unchanged as a constant string, or the empty string when no argument
 * is given, and never reports null; the argument is not parsed as an expression.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * 
 * Excel形式のフォーマット文字列を返す。
 * 
 * args[0]: フォーマット文字列（省略時は空文字列）
 *
 */
public class GenerateExcelFormatExpression extends StringResultExpression {

    private String value;

    public GenerateExcelFormatExpression(Context context, String[] args) {
        super(context);

        if (0 < args.length) {
            this.value = args[0];
        }
        else {
            this.value = "";
        }
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public String getStringValue() {
        return this.value;
    }
}
