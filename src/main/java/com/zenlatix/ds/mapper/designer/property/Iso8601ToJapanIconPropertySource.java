/*
 * Builds the property-sheet rows that choose how an ISO 8601 date is shown in Japanese form: seven
 * string properties for the year prefix, year, year suffix, month, month suffix, day and day
 * suffix, added in that display order. Each row offers a fixed list of sample texts in a combo box
 * and writes the chosen text to the matching model setter with no parsing. getProperties also
 * registers seven model fields by name with the monitor, one per row. Every row reaches the model
 * through getConcreateModel, so the model must be an Iso8601ToJapanIcon.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JComboBox;

public class Iso8601ToJapanIconPropertySource extends LogicIconPropertySource {

    /**
     * Accepts any LogicIcon, but each row casts it to Iso8601ToJapanIcon when it reads or writes.
     */
    public Iso8601ToJapanIconPropertySource(final LogicIcon model) {
        super(model);
    }

    @Override
    protected Property[] getProperties() {
        // The typed list lets toArray below return Property[] without a cast. These rows register
        // no dependencies on one another.
        final List<MapperProperty> proList = new ArrayList<MapperProperty>();
        proList.add(new YearPrefixProperty());
        proList.add(new YearProperty());
        proList.add(new YearPostfixProperty());
        proList.add(new MonthProperty());
        proList.add(new MonthPostfixProperty());
        proList.add(new DateProperty());
        proList.add(new DatePostfixProperty());

        // TODO property自身でこのフィールドの変更検知を行うよう修正したい。
        addMonitorField(getModel().getField("yearPrefixType"));
        // Field names are given as strings in the same order as the rows. They must match the
        // model's field names exactly, since a rename on the model side is not caught at compile
        // time.
        addMonitorField(getModel().getField("yearType"));
        addMonitorField(getModel().getField("yearPostfixType"));
        addMonitorField(getModel().getField("monthType"));
        addMonitorField(getModel().getField("monthPostfixType"));
        addMonitorField(getModel().getField("dateType"));
        addMonitorField(getModel().getField("datePostfixType"));

        // Every call creates new row objects and repeats the monitor registration.
        return proList.toArray(new Property[0]);
    }

    /**
     * Any other LogicIcon subtype makes this cast throw ClassCastException on the first access
     * from a row.
     */
    private ExtendedFunctionIcon.Iso8601ToJapanIcon getConcreateModel() {
        return (ExtendedFunctionIcon.Iso8601ToJapanIcon)getModel();
    }

    /**
     * 年号接頭辞
     * 
     */
    private class YearPrefixProperty extends MapperProperty {
        /**
         * The message keys for all seven rows use the JapanIconPropertySource prefix, not this
         * class's name, so new keys must follow that prefix.
         */
        YearPrefixProperty() {
            super( Messages.getString("JapanIconPropertySource.YearPrefix.Name"), //$NON-NLS-1$
                    Messages.getString("JapanIconPropertySource.YearPrefix.Description"), //$NON-NLS-1$
                    String.class, PROPERTY_CATEGORY_REQUIRED);
            setMnemonic(Messages.getString("JapanIconPropertySource.YearPrefix.Mnemonic")); //$NON-NLS-1$
        }

        @Override
        public CellEditor getCellEditor() {
            // The entries are sample renderings of the prefix style; the model stores the picked
            // string itself, not an index.
            String[] list = new String[] { 
                    "\u662d\u548c", "\u662d", "S", "\uff33"}; // 昭和, 昭, S, Ｓ
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        @Override
        public Object getValue() {
            // If the getter returns null, the concatenation gives the text "null" instead of
            // throwing.
            return "" + getConcreateModel().getYearPrefixType();
        }

        @Override
        public void setValue(final Object v) {
            try {
                // The text is stored as is, so any string, including one not in the list, reaches
                // the setter.
                final String year = v.toString();
                getConcreateModel().setYearPrefixType(year);
            } catch (final NumberFormatException e) {
                // TODO Ctrl-Zなどで数字ではない不適切の値が
// エラーログを表示する
            }
        }
    }

    /**
     * 年
     * 
     */
    private class YearProperty extends MapperProperty {
        YearProperty() {
            super( Messages.getString("JapanIconPropertySource.Year.Name"), //$NON-NLS-1$
                    Messages.getString("JapanIconPropertySource.Year.Description"), //$NON-NLS-1$
                    String.class, PROPERTY_CATEGORY_REQUIRED);
            setMnemonic(Messages.getString("JapanIconPropertySource.Year.Mnemonic")); //$NON-NLS-1$
        }

        @Override
        public CellEditor getCellEditor() {
            // Shows one sample year in three notations; the string that is picked becomes the
            // model's year style.
            String[] list = new String[] { "\u4e94\u5341\u4e94", "55", "\uff15\uff15"}; // 五十五, 55, ５５
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        @Override
        public Object getValue() {
            // Returns the stored style text, so the combo shows the sample that was last chosen.
            return "" + getConcreateModel().getYearType();
        }

        @Override
        public void setValue(final Object v) {
            try {
                final String year = v.toString();
                // No numeric conversion takes place; the sample text itself is the stored setting.
                getConcreateModel().setYearType(year);
            } catch (final NumberFormatException e) {
                // TODO Ctrl-Zなどで数字ではない不適切の値が
// エラーログを表示する
            }
        }
    }

    /**
     * 年後置詞
     * 
     */
    private class YearPostfixProperty extends MapperProperty {
        YearPostfixProperty() {
            super( Messages.getString("JapanIconPropertySource.YearPostfix.Name"), //$NON-NLS-1$
                    Messages.getString("JapanIconPropertySource.YearPostfix.Description"), //$NON-NLS-1$
                    String.class, PROPERTY_CATEGORY_REQUIRED);
            setMnemonic(Messages.getString("JapanIconPropertySource.YearPostfix.Mnemonic")); //$NON-NLS-1$
        }

        @Override
        public CellEditor getCellEditor() {
            String[] list = new String[] { 
                    "\u5e74", ".", "-", "/" }; // 年, ., - /
            // Four suffix choices; the row's getValue shows whichever one the model holds.
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        @Override
        public Object getValue() {
            // Same read path as the other rows: the model's suffix style, turned into text by
            // concatenation.
            return "" + getConcreateModel().getYearPostfixType();
        }

        @Override
        public void setValue(final Object v) {
            try {
                final String year = v.toString();
                // Whatever text the editor supplies becomes the year suffix style.
                getConcreateModel().setYearPostfixType(year);
            } catch (final NumberFormatException e) {
                // TODO Ctrl-Zなどで数字ではない不適切の値が
// エラーログを表示する
            }
        }
    }

    /**
     * 月
     * 
     */
    private class MonthProperty extends MapperProperty {
        MonthProperty() {
            super( Messages.getString("JapanIconPropertySource.Month.Name"), //$NON-NLS-1$
                    Messages.getString("JapanIconPropertySource.Month.Description"), //$NON-NLS-1$
                    String.class, PROPERTY_CATEGORY_REQUIRED);
            setMnemonic(Messages.getString("JapanIconPropertySource.Month.Mnemonic")); //$NON-NLS-1$
        }

        @Override
        public CellEditor getCellEditor() {
            // Shows one sample month in three notations, parallel to the year row's list.
            String[] list = new String[] { "\u5341\u4e8c", "12", "\uff11\uff12"}; // 十二, 12, １２
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        @Override
        public Object getValue() {
            // Reads back the month style text stored by setValue.
            return "" + getConcreateModel().getMonthType();
        }

        @Override
        public void setValue(final Object v) {
            try {
                final String month = v.toString();
                // The selected sample string is passed straight to the model as the month style.
                getConcreateModel().setMonthType(month);
            } catch (final NumberFormatException e) {
                // TODO Ctrl-Zなどで数字ではない不適切の値が
// エラーログを表示する
            }
        }

    }

    /**
     * 月後置詞
     * 
     */
    private class MonthPostfixProperty extends MapperProperty {
        MonthPostfixProperty() {
            super(Messages.getString("JapanIconPropertySource.MonthPostfix.Name"), //$NON-NLS-1$
                    Messages.getString("JapanIconPropertySource.MonthPostfix.Description"), //$NON-NLS-1$
                    String.class, PROPERTY_CATEGORY_REQUIRED);
            setMnemonic(Messages.getString("JapanIconPropertySource.MonthPostfix.Mnemonic")); //$NON-NLS-1$
        }

        @Override
        public CellEditor getCellEditor() {
            String[] list = new String[] { "\u6708", ".", "-", "/"}; // 月, ., -,  /
            // Offers the same separator set as the year suffix row.
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        @Override
        public Object getValue() {
            // Reads the month suffix style as text for display.
            return "" + getConcreateModel().getMonthPostfixType();
        }

        @Override
        public void setValue(final Object v) {
            try {
                final String datePostfix = v.toString();
                // The chosen text becomes the month suffix style without conversion.
                getConcreateModel().setMonthPostfixType(datePostfix);
            } catch (final NumberFormatException e) {
                // TODO Ctrl-Zなどで数字ではない不適切の値が
// エラーログを表示する
            }
        }

    }

    /**
     * 日
     * 
     */
    private class DateProperty extends MapperProperty {
        DateProperty() {
            super( Messages.getString("JapanIconPropertySource.Date.Name"), //$NON-NLS-1$
                    Messages.getString("JapanIconPropertySource.Date.Description"), //$NON-NLS-1$
                    String.class, PROPERTY_CATEGORY_REQUIRED);
            setMnemonic(Messages.getString("JapanIconPropertySource.Date.Mnemonic")); //$NON-NLS-1$
        }

        @Override
        public CellEditor getCellEditor() {
            // Shows one sample day in three notations, matching the pattern of the year and month
            // rows.
            String[] list = new String[] { "\u4e94", "5", "\uff15" }; // 五, 5, ５
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        @Override
        public Object getValue() {
            // Reads the day style text stored by setValue.
            return "" + getConcreateModel().getDateType();
        }

        @Override
        public void setValue(final Object v) {
            try {
                final String date = v.toString();
                // Stores the picked day sample string unchanged.
                getConcreateModel().setDateType(date);
            } catch (final NumberFormatException e) {
                // TODO Ctrl-Zなどで数字ではない不適切の値が
// エラーログを表示する
            }
        }

    }

    /**
     * 日後置詞
     * 
     */
    private class DatePostfixProperty extends MapperProperty {
        DatePostfixProperty() {
            super( Messages.getString("JapanIconPropertySource.DatePostfix.Name"), //$NON-NLS-1$
                    Messages.getString("JapanIconPropertySource.DatePostfix.Description"), //$NON-NLS-1$
                    String.class, PROPERTY_CATEGORY_REQUIRED);
            setMnemonic(Messages.getString("JapanIconPropertySource.DatePostfix.Mnemonic")); //$NON-NLS-1$
        }

        @Override
        public CellEditor getCellEditor() {
            // Only two choices here; unlike the year and month suffix rows, no separators are
            // offered.
            String[] list = new String[] { "\u65e5", ""}; // 日, empty
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        @Override
        public Object getValue() {
            // A null suffix style from the model would show as the text "null".
            return "" + getConcreateModel().getDatePostfixType();
        }

        @Override
        public void setValue(final Object v) {
            try {
                final String datePostfix = v.toString();
                // Stores the selected day suffix text as is; any string the editor supplies is
                // accepted.
                getConcreateModel().setDatePostfixType(datePostfix);
            } catch (final NumberFormatException e) {
                // TODO Ctrl-Zなどで数字ではない不適切の値が
// エラーログを表示する
            }
        }

    }

}
