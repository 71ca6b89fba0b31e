/*
 * Builds the three property-grid rows that edit an item's scaling options: a checkbox for whether
 * the scale is given directly, a field for that scale, and a drop-down of rounding modes. Each
 * factory method casts the item to LogicIcon and reads a field by name ("scalingMode",
 * "specifiedScale", "roundingMode"), so the item must be both a ScalingOptionType and a LogicIcon
 * that has those fields. The scaling-mode row keeps 1 or 0 in an integer field but shows and
 * accepts a boolean.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.BooleanCellRenderer;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.ScalingOptionType;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.Property;

import java.math.RoundingMode;

import javax.swing.CellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * 丸め処理の精度を設定するアイテムのためのプロパティをまとめたクラスです．
 */
final class ScalingOptionTypePropertyFactory {
    /**
     * Labels are matched to roundingValues by index, so label i describes value i; reordering or
     * inserting in one array without the other pairs labels with the wrong modes.
     */
    private static final String[] roundingLabels = {
        /* 0 */ "0に近づくように丸める",
        /* 1 */ "0から離れるように丸める",
        /* 2 */ "正の無限大に近づくように丸める",
        /* 3 */ "負の無限大に近づくように丸める",
        /* 4 */ "最も近い数字に丸める(等距離の場合は切り上げ)",
        /* 5 */ "最も近い数字に丸める(等距離の場合は切り捨て)",
        /* 6 */ "最も近い数字に丸める(等距離の場合は偶数側)",
        /* 7 */ "丸めの必要なし",
    };

    /**
     * The stored values are RoundingMode names as strings, for example "HALF_UP", so the field
     * holds text that RoundingMode.valueOf can turn back into the enum.
     */
    private static final Object[] roundingValues = {
            RoundingMode.DOWN.name(),
            RoundingMode.UP.name(),
            RoundingMode.CEILING.name(),
            RoundingMode.FLOOR.name(),
            RoundingMode.HALF_UP.name(),
            RoundingMode.HALF_DOWN.name(),
            RoundingMode.HALF_EVEN.name(),
            RoundingMode.UNNECESSARY.name(),
        };

    /**
     * 丸め処理の方法を指定するプロパティを返します。
     * 
     * @param icon 対象アイテム
     * @return プロパティ
     */
    static Property createRoudingModeProperty(ScalingOptionType icon) {
        Assert.notNull(icon, "icon");

        // The cast throws ClassCastException if the item is not also a LogicIcon.
        LogicIcon logic = (LogicIcon) icon;
        StringField field = (StringField) logic.getField("roundingMode");

        MapperEnumProperty roundingModeProperty = new MapperEnumProperty("有効桁数",
                "丸め処理", "丸め処理の方法を指定します", field);
        // Values and labels are paired by position, so both arrays must keep the same length of
        // eight.
        roundingModeProperty.setData(roundingValues, roundingLabels);
        roundingModeProperty.setMnemonic("r");
        return roundingModeProperty;
    }

    /**
     * 精度モードを指定するプロパティを返します。
     * 
     * @param icon 対象アイテム
     * @return プロパティ
     */
    static Property createScalingModeProperty(ScalingOptionType icon) {
        Assert.notNull(icon, "icon");

        LogicIcon logic = (LogicIcon) icon;
        // The field is read as an IntField, because ScalingModeProperty converts between its
        // integer and a boolean.
        IntField field = (IntField) logic.getField("scalingMode");

        return new ScalingModeProperty(field);
    }

    /**
     * 精度を指定するプロパティを返します。
     * 
     * @param icon 対象アイテム
     * @return プロパティ
     */
    static Property createSpecifiedScaleProperty(ScalingOptionType icon, Services services) {
        Assert.notNull(icon, "icon");

        LogicIcon logic = (LogicIcon) icon;

        MapperFieldProperty property = new MapperFieldProperty("有効桁数", "指定桁数",
                "10進数型での計算精度の小数点以下桁数を直接指定します", logic.getField("specifiedScale"), true, services);
        property.setMnemonic("s");
        return property;
    }

    /**
     * Shows the integer scaling-mode field as a checkbox, using a checkbox editor and renderer and
     * mapping 1 to checked and anything else to unchecked.
     */
    private static class ScalingModeProperty extends MapperFieldProperty {
        public ScalingModeProperty(IntField field) {
            super("有効桁数", "有効桁数の指定", "10進数型での計算精度の小数点以下桁数を直接指定するかどうかを選択します", field);
            setMnemonic("m");
        }

        @Override
        public CellEditor getCellEditor() {
            return new BooleanCheckBoxCellEditor();
        }

        @Override
        public Object getValue() {
            Object value = super.getValue();
            // A null or non-Integer field value fails this assertion instead of being shown as
            // unchecked.
            Assert.isTrue(value instanceof Integer, "Scaling mode property must be Integer");

            // Only exactly 1 counts as checked; 0, 2 or -1 all show as unchecked.
            if (((Integer) value).intValue() == 1)
                return true;
            return false;
        }

        @Override
        public void setValue(Object value) {
            // Non-Boolean input, including null, is ignored and the field keeps its old value.
            if (!(value instanceof Boolean))
                return;
            // Checked stores 1 and unchecked stores 0, so a round trip of a stored 2 becomes 0
            // once edited.
            super.setValue(((Boolean) value).booleanValue() ? 1 : 0);
        }

        @Override
        public TableCellRenderer getTableCellRenderer() {
            return new BooleanCellRenderer();
        }
    }
}
