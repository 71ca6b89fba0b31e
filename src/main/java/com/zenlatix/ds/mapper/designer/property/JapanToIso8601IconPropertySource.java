/*
 * Builds the property-grid rows for a JapanToIso8601Icon model: seven String-typed rows, each tied
 * to one text setting of the model (year prefix, year, year postfix, month, month postfix, day and
 * day postfix). Each row offers a combo box of fixed sample choices as its editor. It reads its
 * setting through the shared getConcreateModel cast and writes the chosen text back through the
 * matching setter. getProperties both creates the rows and registers the seven backing model
 * fields by name with addMonitorField.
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

public class JapanToIso8601IconPropertySource extends LogicIconPropertySource {

    /**
     * @param model
     *            このPropertySourceに表示される LogicIcon
     */
    public JapanToIso8601IconPropertySource(LogicIcon model) {
        // Only stores the model through the base class; the rows are not built here but in
        // getProperties.
        super(model);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.designer.gui.PropertySource#getProperties()
     */
    protected Property[] getProperties() {
        // The list order becomes the order of the returned array, so the rows come out with the
        // year prefix first and the day postfix last. Each call creates new row objects and calls
        // addMonitorField again for the same seven fields.
        List props = new ArrayList();
        props.add(new YearPrefixProperty());
        props.add(new YearProperty());
        props.add(new YearPostfixProperty());
        props.add(new MonthProperty());
        props.add(new MonthPostfixProperty());
        props.add(new DateProperty());
        props.add(new DatePostfixProperty());
    	// 監視するフィールドの登録
    	this.addMonitorField(this.getModel().getField("yearPrefixType"));
    	this.addMonitorField(this.getModel().getField("yearType"));
    	this.addMonitorField(this.getModel().getField("yearPostfixType"));
    	this.addMonitorField(this.getModel().getField("monthType"));
    	this.addMonitorField(this.getModel().getField("monthPostfixType"));
    	this.addMonitorField(this.getModel().getField("dateType"));
    	this.addMonitorField(this.getModel().getField("datePostfixType"));
    	// The typed empty array only tells toArray the element type; the result is a Property[] of
    	// seven rows, one for each monitored field.
    	return (Property[]) props.toArray(new Property[0]);
    }

    /**
     * 現在編集している {@link ExtendedFunctionIcon.JapanToIso8601Icon} を返します。
     * 
     * @return
     */
    private ExtendedFunctionIcon.JapanToIso8601Icon getConcreateModel() {
        // Plain downcast of the base model with no instanceof check. Every row's getValue and
        // setValue go through it, so a model of another type raises ClassCastException on first
        // use.
        return (ExtendedFunctionIcon.JapanToIso8601Icon) getModel();
    }

    /**
     * Row for the text that precedes the year; it is String-typed and placed in the required
     * category, like every row in this class.
     */
    private class YearPrefixProperty extends MapperProperty {

        /**
         * Name, description and mnemonic all come from the Messages bundle under
         * JapanIconPropertySource.YearPrefix keys; the other rows follow the same key pattern with
         * their own part name.
         */
        YearPrefixProperty() {
            super(Messages.getString("JapanIconPropertySource.YearPrefix.Name"),
                    Messages.getString("JapanIconPropertySource.YearPrefix.Description"), String.class,
                    PROPERTY_CATEGORY_REQUIRED);
            this.setMnemonic(Messages.getString("JapanIconPropertySource.YearPrefix.Mnemonic"));
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#getCellEditor()
         */
        public CellEditor getCellEditor() {
            // A new editor and combo box are built on each call, so no editor state is shared
            // between edits. The four choices are two kanji forms and one letter in half width and
            // full width.
            String[] list = new String[] { "昭和","昭","S", "Ｓ" };
            return new GenericCellEditor(new JComboBox(list));
        }

        /**
         * Returns true unconditionally, whatever the model holds.
         */
        public boolean hasValue() {
            return true;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#getValue()
         */
        public Object getValue() {
            // Concatenating with the empty string turns the model value into a String, so a null
            // setting is rendered as the four-letter text null.
            return "" + getConcreateModel().getYearPrefixType();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#setValue(java.lang.Object)
         */
        public void setValue(Object value) {
            // Stores value.toString() without a null check, so a null value raises
            // NullPointerException, which the catch does not cover. Only NumberFormatException is
            // caught, and it is ignored.
            try {
				String year = value.toString();
                getConcreateModel().setYearPrefixType(year);
            } catch (NumberFormatException nfe) {
                // 値が設定されなかっただけ
            }
        }
    }

    /**
     * Row for the year number itself, backed by the model's yearType setting with the same read
     * and write pattern as the prefix row.
     */
    private class YearProperty extends MapperProperty {

        YearProperty() {
            super(Messages.getString("JapanIconPropertySource.Year.Name"), Messages
                    .getString("JapanIconPropertySource.Year.Description"), String.class,
                    PROPERTY_CATEGORY_REQUIRED);
            this.setMnemonic(Messages.getString("JapanIconPropertySource.Year.Mnemonic"));
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#getCellEditor()
         */
        public CellEditor getCellEditor() {
            // Three spellings of one two-digit number: kanji numerals, half-width digits and
            // full-width digits.
            String[] list = new String[] { "五十五", "55", "５５" };
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#getValue()
         */
        public Object getValue() {
            // Reads yearType; like every getter in this class, the result is a non-null String.
            return "" + getConcreateModel().getYearType();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#setValue(java.lang.Object)
         */
        public void setValue(Object value) {
            // The text is passed on unchanged, so any validation is left to setYearType.
            try {
				String year = value.toString();
                getConcreateModel().setYearType(year);
            } catch (NumberFormatException nfe) {
                // 値が設定されなかっただけ
            }
        }
    }
    
    /**
     * Row for the separator after the year, backed by yearPostfixType.
     */
    private class YearPostfixProperty extends MapperProperty {

        YearPostfixProperty() {
            super(Messages.getString("JapanIconPropertySource.YearPostfix.Name"),
                    Messages.getString("JapanIconPropertySource.YearPostfix.Description"), String.class,
                    PROPERTY_CATEGORY_REQUIRED);
            this.setMnemonic(Messages.getString("JapanIconPropertySource.YearPostfix.Mnemonic"));
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#getCellEditor()
         */
        public CellEditor getCellEditor() {
        	// Offers the year kanji and three punctuation separators; the month postfix row reuses
        	// the same three separators after its own kanji.
        	String[] list = new String[] { "年", ".", "-", "/" };
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#getValue()
         */
        public Object getValue() {
            return "" + getConcreateModel().getYearPostfixType();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#setValue(java.lang.Object)
         */
        public void setValue(Object value) {
            // The value is written without checking that it is one of the listed choices.
            try {
				String year = value.toString();
                getConcreateModel().setYearPostfixType(year);
            } catch (NumberFormatException nfe) {
                // 値が設定されなかっただけ
            }
        }
    }

    /**
     * Row for the month, backed by monthType; it mirrors the year row with month samples.
     */
    private class MonthProperty extends MapperProperty {

        MonthProperty() {
            super(Messages.getString("JapanIconPropertySource.Month.Name"), Messages
                    .getString("JapanIconPropertySource.Month.Description"), String.class,
                    PROPERTY_CATEGORY_REQUIRED);
            this.setMnemonic(Messages.getString("JapanIconPropertySource.Month.Mnemonic"));
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#getCellEditor()
         */
        public CellEditor getCellEditor() {
            // The same three spellings as the year list, here for a two-digit month.
            String[] list = new String[] { "十二", "12", "１２" };
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#getValue()
         */
        public Object getValue() {
            return "" + getConcreateModel().getMonthType();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#setValue(java.lang.Object)
         */
        public void setValue(Object value) {
            try {
				String month = value.toString();
                getConcreateModel().setMonthType(month);
            } catch (NumberFormatException nfe) {
                // 値が設定されなかっただけ
            }
        }
    }

    /**
     * Row for the separator after the month, backed by monthPostfixType.
     */
    private class MonthPostfixProperty extends MapperProperty {

        MonthPostfixProperty() {
            super(Messages.getString("JapanIconPropertySource.MonthPostfix.Name"),
                    Messages.getString("JapanIconPropertySource.MonthPostfix.Description"), String.class,
                    PROPERTY_CATEGORY_REQUIRED);
            this.setMnemonic(Messages.getString("JapanIconPropertySource.MonthPostfix.Mnemonic"));
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#getCellEditor()
         */
        public CellEditor getCellEditor() {
        	// The month kanji followed by the same three separators that the year postfix row
        	// offers.
        	String[] list = new String[] { "月", ".", "-", "/" };
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#getValue()
         */
        public Object getValue() {
            return "" + getConcreateModel().getMonthPostfixType();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#setValue(java.lang.Object)
         */
        public void setValue(Object value) {
            try {
				String monthPostfix = value.toString();
                getConcreateModel().setMonthPostfixType(monthPostfix);
            } catch (NumberFormatException nfe) {
                // 値が設定されなかっただけ
            }
        }
    }


    
    /**
     * Row for the day of the month, backed by the model's dateType setting.
     */
    private class DateProperty extends MapperProperty {

        DateProperty() {
            super(Messages.getString("JapanIconPropertySource.Date.Name"),
                    Messages.getString("JapanIconPropertySource.Date.Description"), String.class,
                    PROPERTY_CATEGORY_REQUIRED);
            this.setMnemonic(Messages.getString("JapanIconPropertySource.Date.Mnemonic"));
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#getCellEditor()
         */
        public CellEditor getCellEditor() {
            // Samples of a single-digit day in kanji, half-width and full-width forms.
            String[] list = new String[] { "五", "5", "５" };
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#getValue()
         */
        public Object getValue() {
            return "" + getConcreateModel().getDateType();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#setValue(java.lang.Object)
         */
        public void setValue(Object value) {
            try {
				String date = value.toString();
                getConcreateModel().setDateType(date);
            } catch (NumberFormatException nfe) {
                // 値が設定されなかっただけ
            }
        }
    }

    /**
     * Row for the text after the day, backed by datePostfixType; unlike the other postfix rows, it
     * offers no punctuation.
     */
    private class DatePostfixProperty extends MapperProperty {

        DatePostfixProperty() {
            super(Messages.getString("JapanIconPropertySource.DatePostfix.Name"),
                    Messages.getString("JapanIconPropertySource.DatePostfix.Description"), String.class,
                    PROPERTY_CATEGORY_REQUIRED);
            this.setMnemonic(Messages.getString("JapanIconPropertySource.DatePostfix.Mnemonic"));
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#getCellEditor()
         */
        public CellEditor getCellEditor() {
        	// Two choices: the day kanji or an empty string, which lets the day end without any
        	// suffix.
        	String[] list = new String[] { "日", "" };
            return new GenericCellEditor(new JComboBox(list));
        }

        public boolean hasValue() {
            return true;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#getValue()
         */
        public Object getValue() {
            return "" + getConcreateModel().getDatePostfixType();
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#setValue(java.lang.Object)
         */
        public void setValue(Object value) {
            // Writes the chosen text, including the empty choice, straight to setDatePostfixType.
            try {
				String datePostfix = value.toString();
                getConcreateModel().setDatePostfixType(datePostfix);
            } catch (NumberFormatException nfe) {
                // 値が設定されなかっただけ
            }
        }
    }
    
}
