/*
 * Formats the date value of a wrapped expression as text, using a SimpleDateFormat pattern taken
 * from the second option. Input and output are recorded through an ExpressionIO. Null-ness comes
 * straight from the wrapped expression, and an empty string of a non-date type passes through as
 * an empty string without being parsed.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ISO8601 から 指定フォーマットの変換を行う数式
 */
public final class Iso8601ToCustomExpression extends StringResultExpression {
    private final IExpression value;

    private final String format;

    public Iso8601ToCustomExpression(Context context, String[] opts) {
        super(context);
        this.value = Parser.parseExpression(context, opts[0]);
        this.format = opts[1];
    }

    @Override
    public boolean isNull() {
        boolean isNull = this.value.isNull();
        if (isNull) {
            log(new Object[] { null }, null);
        }
        return isNull;
    }
    
    @Override
    protected ExpressionIO<?, String> getExpressionIO() {
        try {
            // Stops the inner expression from logging again while its type, string and date values
            // are read one after another here. The finally block turns this off again even when
            // reading or formatting throws.
            this.value.assureLogOnceOnly(true);
            // 日付型以外で空文字列の場合は空文字列を返す
            if (this.value.getType() == 10 || !"".equals(this.value.getStringValue())) {
                Date input = this.value.getDateValue();
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                String output = sdf.format(input);
                return SingleInputIOBuilder.everything(Date.class, String.class).input(input).output(output).build();
            }
            return SingleInputIOBuilder.everything(String.class, String.class).input("").output("").build();
        } finally {
            this.value.assureLogOnceOnly(false);
        }
    }
    
    @Override
    protected String getDisplayName() {
        return Messages.getString("Iso8601ToCustomExpression.DisplayName");//$NON-NLS-1$
    }
}
