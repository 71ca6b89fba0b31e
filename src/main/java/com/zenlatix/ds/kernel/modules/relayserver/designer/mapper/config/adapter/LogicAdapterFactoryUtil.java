/*
 * Static helpers shared by this package's adapter factories. Each helper creates one kind of field
 * handler from a label plus its options or range, sets the initial value and returns the handler.
 * The class is final with a private constructor, so it is used only through its static methods. It
 * is package-private, so only code in this package can reach it.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.CheckBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ColorComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.EditableComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ImageComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.NumberFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.SingleLineFieldHandler;

/**
 * 各ファンクションアイコン用のFieldHandlerを生成するための共通メソッドが含まれます。
 */
final class LogicAdapterFactoryUtil {
    private LogicAdapterFactoryUtil() {
        // non-public
    }

    /**
     * @param label 表示ラベル
     * @param initialValue 初期値（null可）
     * @return SingleLineFieldHandler
     */
    static SingleLineFieldHandler createSingleLineFieldHandler(final String label, final String initialValue) {
        // initialValue is passed through unchecked, null included, as the parameter doc allows.
        final SingleLineFieldHandler handler = new SingleLineFieldHandler(label);
        handler.setInitialValue(initialValue);
        return handler;
    }

    /**
     * @param label 表示ラベル
     * @param minValue 最小値
     * @param maxValue 最大値
     * @param isFloat 小数を許容するか
     * @param initialValue 初期値（null可）
     */
    static NumberFieldHandler createNumberFieldHandler(final String label,
            final int minValue, final int maxValue, final boolean isFloat, final String initialValue) {
        // The range and isFloat go to the constructor. For example, LeftStringLogicAdapterFactory
        // passes 1, Integer.MAX_VALUE, false and "1", giving an integer-only field that starts at
        // 1.
        final NumberFieldHandler handler = new NumberFieldHandler(label, minValue, maxValue, isFloat);
        handler.setInitialValue(initialValue);
        return handler;
    }

    /**
     * @param label 表示ラベル
     * @param items アイテム配列
     * @param initialValue 初期値
     */
    static ComboBoxFieldHandler createComboBoxFieldHandler(final String label,
            final String[] items,
            final String initialValue) {
        // In the String[] overload the given string itself becomes the initial value.
        // LeftByteLogicAdapterFactory calls it with CharsetUtil's names and its default name.
        final ComboBoxFieldHandler handler = new ComboBoxFieldHandler(label, items);
        handler.setInitialValue(initialValue);
        return handler;
    }

    /**
     * @param label 表示ラベル
     * @param items アイテム配列
     * @param initialValue 初期値
     */
    static ComboBoxFieldHandler createComboBoxFieldHandler(final String label, final Item[] items, final Item initialValue) {
        // The Item overloads store initialValue.getValue() rather than the Item, so a null
        // initialValue throws NullPointerException before any handler is returned.
        final ComboBoxFieldHandler handler = new ComboBoxFieldHandler(label, items);
        handler.setInitialValue(initialValue.getValue());
        return handler;
    }

    /**
     * @param label 表示ラベル
     * @param items 表示アイテム
     * @param initialValue 初期値
     */
    static EditableComboBoxFieldHandler createEditableComboBoxFieldHandler(final String label, final Item[] items, final Item initialValue) {
        // Same pattern for an editable combo box: the label and items go to the constructor, and
        // the initial Item's value is stored.
        final EditableComboBoxFieldHandler handler = new EditableComboBoxFieldHandler(label, items);
        handler.setInitialValue(initialValue.getValue());
        return handler;
    }

    /**
     * @param label 表示ラベル
     * @param items 表示アイテム
     * @param initialValue 初期値
     */
    static ImageComboBoxFieldHandler createImageComboBoxFieldHandler(final String label, final Item[] items, final Item initialValue) {
        // Image combo box variant; like the other Item overloads, initialValue must be non-null.
        final ImageComboBoxFieldHandler handler = new ImageComboBoxFieldHandler(label, items);
        handler.setInitialValue(initialValue.getValue());
        return handler;
    }

    /**
     * @param label 表示ラベル
     * @param items 表示アイテム
     * @param initialValue 初期値
     */
    static ColorComboBoxFieldHandler createColorComboBoxFieldHandler(final String label, final Item[] items, final Item initialValue) {
        // Color combo box variant, with the same construct, set-value and return steps.
        final ColorComboBoxFieldHandler handler = new ColorComboBoxFieldHandler(label, items);
        handler.setInitialValue(initialValue.getValue());
        return handler;
    }

    /**
     * @param label 表示ラベル
     * @param initialValue 初期値（true/false）
     */
    static CheckBoxFieldHandler createCheckBoxFieldHandler(final String label, final String initialValue) {
        // The initial value is a string such as "true" or "false" rather than a boolean, and it is
        // passed to the handler unchanged.
        final CheckBoxFieldHandler handler = new CheckBoxFieldHandler(label);
        handler.setInitialValue(initialValue);
        return handler;
    }

}
