/*
 * Writes buffered document text into a Field through setValueByString, after a conversion step
 * that subclasses may override to change the stored string.
 */
package com.zenlatix.ds.gui.comp;

import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.fw.Assert;

/**
 * {@link Document}内容の変更を、実際の値に一定時間反映させないために使用する {@link DocumentListener}の実装クラスです。
 * 
 */
public class BufferedDocumentListener extends AbstractBufferedDocumentListener {

    private final Field field;

    public BufferedDocumentListener(final Field field) {
        // A null field is rejected at construction.
        Assert.notNull(field, "field");
        this.field = field;
    }

    @Override
    protected void setValue(final String value) {
        field.setValueByString(convertFieldValue(value));
    }

    /**
     * フィールド値を決定する前に、 フィールド値を取得するためのメソッドです。 ユーザーは、返却値を自由に変更することができます。
     */
    protected String convertFieldValue(final String originalValue) {
        // Identity by default, so the document text is stored unchanged.
        return originalValue;
    }

}
