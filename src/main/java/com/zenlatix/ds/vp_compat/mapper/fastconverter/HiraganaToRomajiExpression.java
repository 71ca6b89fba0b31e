/*
 * Builds a string by repeatedly calling HiraganaToRomajiUtil.readRomaji on a walker over the
 * operand's text, using the Hepburn or Kunrei table chosen at construction.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.vp.mapper.fastconverter.HiraganaToRomajiUtil;

import java.io.IOException;

public final class HiraganaToRomajiExpression extends StringResultExpression {
    private final IExpression value;
    private final String conversionType;
    private final HiraganaToRomajiUtil.ConversionTable table;

    public HiraganaToRomajiExpression(Context context, String[] code) {
        this.value = Parser.parseExpression(context, code[0]);
        this.conversionType = code[1];
        // Only the exact lowercase names "hepburn" and "kunrei" are accepted, and anything else
        // fails when the expression is built.
        if ("hepburn".equals(this.conversionType)) {
            table = HiraganaToRomajiUtil.getHepburnTable();
        } else if ("kunrei".equals(this.conversionType)) {
            table = HiraganaToRomajiUtil.getKunreiTable();
        } else {
            throw new IllegalArgumentException(this.conversionType + " is invalid");
        }
    }

    @Override
    public boolean isNull() {
        return value.isNull();
    }

    @Override
    public String getStringValue() {
        HiraganaToRomajiUtil.InputWalker input = new HiraganaToRomajiUtil.InputWalker(this.value.getStringValue());
        String romaji = null;
        StringBuilder buffer = new StringBuilder();
        while (true) {
            try {
                // Each call consumes part of the walker's input. A null result ends the loop, and
                // the pieces appended so far form the result.
                romaji = HiraganaToRomajiUtil.readRomaji(input, table);
            } catch (IOException e) {
                // The checked IOException is rethrown as an unchecked IllegalArgumentException.
                throw new IllegalArgumentException(this.value + " is invalid");
            }
            if (romaji == null) {
                break;
            }
            buffer.append(romaji);
        }
        return buffer.toString();
    }
}
