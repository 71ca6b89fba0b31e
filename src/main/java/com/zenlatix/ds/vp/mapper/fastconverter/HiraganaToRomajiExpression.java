/*
 * Converts the string value of its argument to romaji using one of two conversion tables, chosen
 * at construction by the second argument. convert walks the input with a
 * HiraganaToRomajiUtil.InputWalker and appends each piece that readRomaji returns until it returns
 * null. An IOException from that walk becomes an IllegalArgumentException. isNull follows the
 * argument's nullness.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.io.IOException;

/**
 * ひらがなをローマ字に（ヘボン式 or 訓令式）
 */
public final class HiraganaToRomajiExpression extends StringResultExpression {

    /* input */
    private final IExpression value;
    private final String conversionType;
    /* internal data */
    private final HiraganaToRomajiUtil.ConversionTable table;

    public HiraganaToRomajiExpression(final Context context,
                                      final String[] arguments) {
        super(context);
        this.value = Parser.parseExpression(context, arguments[0]);
        this.conversionType = arguments[1];
        // The match is exact and case-sensitive. Any other value, including null, throws here, so
        // a bad conversion type fails when the expression is built rather than when it is
        // evaluated.
        if ("hepburn".equals(this.conversionType)) {
            this.table = HiraganaToRomajiUtil.getHepburnTable();
        } else if ("kunrei".equals(this.conversionType)) {
            this.table = HiraganaToRomajiUtil.getKunreiTable();
        } else {
            throw new IllegalArgumentException(this.conversionType + " is invalid"); //$NON-NLS-1$
        }
    }

    @Override
    public boolean isNull() {
        // The result is null exactly when the argument is null, and in that case one null input is
        // logged.
        final boolean isNull = this.value.isNull();
        if (isNull) {
            this.log(new Object[] {
                    null
            }, null);
        }
        return isNull;
    }

    @Override
    protected ExpressionIO<String, String> getExpressionIO() {
        final String input = this.value.getStringValue();
        try {
            final String output =
                    HiraganaToRomajiExpression.convert(input, this.table);
            return SingleInputIOBuilder
                    .everything(String.class, String.class)
                    .input(input)
                    .output(output)
                    .build();
        } catch (final IOException e) {
            // The message is built from the expression object's string form, not from the input
            // text.
            throw new IllegalArgumentException(this.value + " is invalid"); //$NON-NLS-1$
        }
    }

    /**
     * The same walker carries its position across calls, so each readRomaji call continues where
     * the previous one stopped. If the first call returns null, the result is an empty string.
     */
    private static String convert(final String input,
            final HiraganaToRomajiUtil.ConversionTable table) throws IOException {
        final HiraganaToRomajiUtil.InputWalker iw = new HiraganaToRomajiUtil.InputWalker(input);
        final StringBuilder buffer = new StringBuilder();
        String romaji = HiraganaToRomajiUtil.readRomaji(iw, table);
        while (romaji != null) {
            buffer.append(romaji);
            romaji = HiraganaToRomajiUtil.readRomaji(iw, table);
        }
        return buffer.toString();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("HiraganaToRomajiExpression.DisplayName"); //$NON-NLS-1$
    }

}
