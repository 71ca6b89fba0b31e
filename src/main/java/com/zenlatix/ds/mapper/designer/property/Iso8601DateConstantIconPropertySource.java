/*
 * Builds the property-sheet rows for an ISO 8601 date constant icon: six string-typed properties
 * for year, month, day, hour, minute and second. Each row reads an int from the model as text and
 * writes one back after parsing. getProperties creates the rows in display order, links the year,
 * month and day rows to one another through addDependingProperty, and registers the model's
 * "constant" field with the monitor. Every row reaches the model through getConcreateModel, so the
 * model passed in must be an Iso8601DateConstantIcon.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.mapper.model.ConstantIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JComboBox;

public class Iso8601DateConstantIconPropertySource extends LogicIconPropertySource {

    /**
     * Takes any LogicIcon, but every row casts it to Iso8601DateConstantIcon when it reads or
     * writes a value.
     */
    public Iso8601DateConstantIconPropertySource(final LogicIcon model) {
        super(model);
    }

    @Override
    protected Property[] getProperties() {
        // Rows come out in the order they are added here. The year, month and day rows are kept in
        // locals because the dependency wiring below needs their names.
        List properties = new ArrayList();
        final YearProperty yearProperty = new YearProperty();
        properties.add(yearProperty);
        final MonthProperty monthProperty = new MonthProperty();
        properties.add(monthProperty);
        final DateProperty dateProperty = new Iso8601DateConstantIconPropertySource.DateProperty();
        properties.add(dateProperty);
        properties.add(new HourProperty());
        properties.add(new MinuteProperty());
        properties.add(new SecondProperty());

        // Year, month and day each register the category-qualified names of all three, themselves
        // included, so each of these rows lists the whole date group. Hour, minute and second get
        // no dependencies.
        yearProperty.addDependingProperty(yearProperty.getNameWithCategory());
        yearProperty.addDependingProperty(monthProperty.getNameWithCategory());
        yearProperty.addDependingProperty(dateProperty.getNameWithCategory());

        monthProperty.addDependingProperty(yearProperty.getNameWithCategory());
        monthProperty.addDependingProperty(monthProperty.getNameWithCategory());
        monthProperty.addDependingProperty(dateProperty.getNameWithCategory());

        dateProperty.addDependingProperty(yearProperty.getNameWithCategory());
        dateProperty.addDependingProperty(monthProperty.getNameWithCategory());
        dateProperty.addDependingProperty(dateProperty.getNameWithCategory());
        
        // TODO property自身でこのフィールドの変更検知を行うよう修正したい。
        addMonitorField(getModel().getField("constant"));
        // Each call builds fresh row objects and repeats the dependency and monitor registration
        // on them. Passing a zero-length array lets toArray allocate a Property[] of the right
        // size.
        return (Property[])properties.toArray(new Property[0]);
    }

    /**
     * A model of any other LogicIcon type makes this cast throw ClassCastException on the first
     * getValue or setValue of any row.
     */
    private ConstantIcon.Iso8601DateConstantIcon getConcreateModel() {
        return (ConstantIcon.Iso8601DateConstantIcon)getModel();
    }
    

    /**
     * Year row: shows the model's int year as text and parses the chosen text back into an int.
     */
    private class YearProperty extends MapperProperty {
        YearProperty(){
            super(
                    Messages.getString("Iso8601DateConstantIconPropertySource.Year.Name"),
                    Messages.getString("Iso8601DateConstantIconPropertySource.Year.Description"),
                    String.class,
                    PROPERTY_CATEGORY_REQUIRED);
            this.setMnemonic(Messages.getString("Iso8601DateConstantIconPropertySource.Year.Mnemonic"));
        }

        /*
         * 利用可能な値の1970-2019を対象にセレクターにする。
         * 
         * @see com.jidesoft.grid.Property#getCellEditor()
         */
        @Override
        public CellEditor getCellEditor() {
            // Fifty entries starting at 1970: i = 0 gives "1970" and i = 49 gives "2019". A new
            // array and combo are built on every call.
            String[] list = new String[50];
            for (int i = 0; i < list.length; i++) {
                list[i] = "" + (1970 + i);
            }
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        @Override
        public Object getValue() {
            // Concatenating with "" gives the decimal text, e.g. 2005 becomes "2005", the same
            // form as the combo entries.
            return "" + getConcreateModel().getYear();
        }

        @Override
        public void setValue(Object v) {
            try {
                // parseInt accepts any int text, not only the listed years, so "1969" would reach
                // setYear unchanged. Text such as "abc" throws NumberFormatException, which is
                // swallowed, and the model keeps its old year.
                final int year = Integer.parseInt(v.toString());
                getConcreateModel().setYear(year);
            } catch (NumberFormatException e) {
                // TODO Ctrl-Zなどで数字ではない不適切の値が
// エラーログを表示する
            }
        }

    }
/**
 * Month row, built the same way as the year row but with choices "1" through "12".
 */
private class MonthProperty extends MapperProperty {
        MonthProperty(){
            super(
                    Messages.getString("Iso8601DateConstantIconPropertySource.Month.Name"),
                    Messages.getString("Iso8601DateConstantIconPropertySource.Month.Description"),
                    String.class,
                    PROPERTY_CATEGORY_REQUIRED);
            this.setMnemonic(Messages.getString("Iso8601DateConstantIconPropertySource.Month.Mnemonic"));
        }

        /*
         * 利用可能な値の1-12を対象にセレクターにする。
         * 
         * @see com.jidesoft.grid.Property#getCellEditor()
         */
        @Override
        public CellEditor getCellEditor() {
            // Adding 1 shifts the zero-based index, so index 0 is "1" and index 11 is "12".
            String[] list = new String[12];
            for (int i = 0; i < list.length; i++) {
                list[i] = "" + (1+i);
            }
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        @Override
        public Object getValue() {
            return "" + getConcreateModel().getMonth();
        }

        @Override
        public void setValue(Object v) {
            try {
                // Parsed as in the year row: "7" becomes 7 for setMonth, and unparsable text
                // leaves the month unchanged.
                final int month = Integer.parseInt(v.toString());
                getConcreateModel().setMonth(month);
            } catch (NumberFormatException e) {
                // TODO Ctrl-Zなどで数字ではない不適切の値が
// エラーログを表示する
            }
        }

    }
/**
 * Day-of-month row. Its choice list does not change with the selected month.
 */
private class DateProperty extends MapperProperty {
        DateProperty(){
            super(
                    Messages.getString("Iso8601DateConstantIconPropertySource.Date.Name"),
                    Messages.getString("Iso8601DateConstantIconPropertySource.Date.Description"),
                    String.class,
                    PROPERTY_CATEGORY_REQUIRED);
            this.setMnemonic(Messages.getString("Iso8601DateConstantIconPropertySource.Date.Mnemonic"));
        }

        /*
         * 利用可能な値の1-31を対象にセレクターにする。
         * 
         * @see com.jidesoft.grid.Property#getCellEditor()
         */
        @Override
        public CellEditor getCellEditor() {
            // Index 0 gives "1" and index 30 gives "31", for every month alike.
            String[] list = new String[31];
            for (int i = 0; i < list.length; i++) {
                list[i] = "" + (1+i);
            }
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        @Override
        public Object getValue() {
            return "" + getConcreateModel().getDate();
        }

        @Override
        public void setValue(Object v) {
            try {
                // A value such as "31" is passed to setDate as is; this row does not check it
                // against the chosen month.
                final int date = Integer.parseInt(v.toString());
                getConcreateModel().setDate(date);
            } catch (NumberFormatException e) {
                // TODO Ctrl-Zなどで数字ではない不適切の値が
// エラーログを表示する
            }
        }

    }
/**
 * Hour row; unlike the year, month and day rows, its list starts at zero.
 */
private class HourProperty extends MapperProperty {
        HourProperty(){
            super(
                    Messages.getString("Iso8601DateConstantIconPropertySource.Hour.Name"),
                    Messages.getString("Iso8601DateConstantIconPropertySource.Hour.Description"),
                    String.class,
                    PROPERTY_CATEGORY_REQUIRED);
            this.setMnemonic(Messages.getString("Iso8601DateConstantIconPropertySource.Hour.Mnemonic"));
        }

        /*
         * 利用可能な値の0-23を対象にセレクターにする。
         * 
         * @see com.jidesoft.grid.Property#getCellEditor()
         */
        @Override
        public CellEditor getCellEditor() {
            // Twenty-four entries with no offset, so the index equals the value: "0" through "23".
            String[] list = new String[24];
            for (int i = 0; i < list.length; i++) {
                list[i] = "" + i;
            }
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        @Override
        public Object getValue() {
            return "" + getConcreateModel().getHour();
        }

        @Override
        public void setValue(Object v) {
            try {
                final int hour = Integer.parseInt(v.toString());
                getConcreateModel().setHour(hour);
            } catch (NumberFormatException e) {
                // TODO Ctrl-Zなどで数字ではない不適切の値が
// エラーログを表示する
            }
        }

    }
/**
 * Minute row, with the same text-to-int round trip as the other rows.
 */
private class MinuteProperty extends MapperProperty {
        MinuteProperty(){
            super(
                    Messages.getString("Iso8601DateConstantIconPropertySource.Minute.Name"),
                    Messages.getString("Iso8601DateConstantIconPropertySource.Minute.Description"),
                    String.class,
                    PROPERTY_CATEGORY_REQUIRED);
            this.setMnemonic(Messages.getString("Iso8601DateConstantIconPropertySource.Minute.Mnemonic"));
        }

        /*
         * 利用可能な値の0-59を対象にセレクターにする。
         * 
         * @see com.jidesoft.grid.Property#getCellEditor()
         */
        @Override
        public CellEditor getCellEditor() {
            // Sixty entries, "0" through "59", index equal to value.
            String[] list = new String[60];
            for (int i = 0; i < list.length; i++) {
                list[i] = "" + i;
            }
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        @Override
        public Object getValue() {
            return "" + getConcreateModel().getMinute();
        }

        @Override
        public void setValue(Object v) {
            try {
                final int minute = Integer.parseInt(v.toString());
                getConcreateModel().setMinute(minute);
            } catch (NumberFormatException e) {
                // TODO Ctrl-Zなどで数字ではない不適切の値が
// エラーログを表示する
            }
        }

    }
/**
 * Second row; same choice list as the minute row.
 */
private class SecondProperty extends MapperProperty {
        SecondProperty(){
            super(
                    Messages.getString("Iso8601DateConstantIconPropertySource.Second.Name"),
                    Messages.getString("Iso8601DateConstantIconPropertySource.Second.Description"),
                    String.class,
                    PROPERTY_CATEGORY_REQUIRED);
            this.setMnemonic(Messages.getString("Iso8601DateConstantIconPropertySource.Second.Mnemonic"));
        }

        /*
         * 利用可能な値の0-59を対象にセレクターにする。
         * 
         * @see com.jidesoft.grid.Property#getCellEditor()
         */
        @Override
        public CellEditor getCellEditor() {
            String[] list = new String[60];
            for (int i = 0; i < list.length; i++) {
                list[i] = "" + i;
            }
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        @Override
        public Object getValue() {
            return "" + getConcreateModel().getSecond();
        }

        @Override
        public void setValue(Object v) {
            try {
                // Unparsable text is ignored, so the model keeps its previous second.
                final int second = Integer.parseInt(v.toString());
                getConcreateModel().setSecond(second);
            } catch (NumberFormatException e) {
                // TODO Ctrl-Zなどで数字ではない不適切の値が
// エラーログを表示する
            }
        }

    }
}
