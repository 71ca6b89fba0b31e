/*
 * Passes the operand's text to DataSpider.toZenkaku together with five option strings taken
 * unchanged from the arguments. The expression is null exactly when the operand is.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class HankakuToZenkakuExpression extends StringResultExpression {
    private final IExpression value;
    private final String kanaOption;
    private final String alphabetOption;
    private final String numberOption;
    private final String markOption;
    private final String middleDotTransformEnabled;
    
    public HankakuToZenkakuExpression(Context context, String[] code) {
        this.value = Parser.parseExpression(context, code[0]);
        this.kanaOption = code[1];
        this.alphabetOption = code[2];
        this.numberOption = code[3];
        this.markOption = code[4];
        // The sixth argument is optional. Without it the flag is the string "false", so
        // five-argument forms still parse.
        if(code.length >= 6) {
            this.middleDotTransformEnabled = code[5];
        } else {
            this.middleDotTransformEnabled = Boolean.toString(false); 
        }
    }

    @Override
    public boolean isNull() {
        return value.isNull();
    }

    @Override
    public String getStringValue() {
        return DataSpider.toZenkaku(value.getStringValue(), this.kanaOption, this.alphabetOption, this.numberOption, this.markOption, this.middleDotTransformEnabled);
    }
}
