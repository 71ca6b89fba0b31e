/*
 * Builds the property-grid rows for a LeftByteIcon model: a length row, a charset-name row whose
 * editor lists the names from CharsetUtil, and a by-char checkbox row. All three bind directly to
 * the model fields length, charsetName and byChar. getProperties also registers those fields with
 * addMonitorField in the same order.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JComboBox;

public class LeftByteIconPropertySource extends LogicIconPropertySource {

    public LeftByteIconPropertySource(LogicIcon model) {
        super(model);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.designer.gui.PropertySource#getProperties()
     */
    protected Property[] getProperties() {
        List props = new ArrayList();
        props.add(new LengthProperty());
        props.add(new CharsetNameFieldProperty());
        props.add(createCharProperty());
        this.addMonitorField(this.getModel().getField("length"));
        this.addMonitorField(this.getModel().getField("charsetName"));
        this.addMonitorField(this.getModel().getField("byChar"));
        return (Property[]) props.toArray(new Property[0]);
    }

    /**
     * Casts the byChar field to BooleanField, so the model must hold a boolean field under that id
     * or a ClassCastException is raised while the rows are built.
     */
    private CheckboxFieldProperty createCharProperty() {
        CheckboxFieldProperty property = new CheckboxFieldProperty(PROPERTY_CATEGORY_REQUIRED,
                Messages.getString("LeftByteIconPropertySource.ByChar.Name"), Messages
                        .getString("LeftByteIconPropertySource.ByChar.Description"), (BooleanField) getConcreateModel()
                        .getField("byChar"));
        property.setMnemonic(Messages.getString("LeftByteIconPropertySource.ByChar.Mnemonic"));
        return property;
    }

    /**
     * 現在編集している {@link ExtendedFunctionIcon.LeftByteIcon} を返します。
     * 
     * @return
     */
    private ExtendedFunctionIcon.LeftByteIcon getConcreateModel() {
        // Unchecked downcast; the length and charset rows call it in their constructors, so a
        // wrong model type fails as soon as getProperties runs.
        return (ExtendedFunctionIcon.LeftByteIcon) getModel();
    }

    private class LengthProperty extends MapperFieldProperty {

        public LengthProperty() {
            super(PROPERTY_CATEGORY_REQUIRED, Messages.getString("LeftByteIconPropertySource.Length.Name"), Messages
                    .getString("LeftByteIconPropertySource.Length.Description"), getConcreateModel().getField("length"));
            this.setMnemonic(Messages.getString("LeftByteIconPropertySource.Length.Mnemonic"));
        }

        /*
         * (非 Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#setValue(java.lang.Object)
         */
        public void setValue(Object aValue) {
            // A null edit is dropped and the field keeps its value; any non-null value goes on to
            // MapperFieldProperty.setValue.
            if (aValue == null) {
                return;
            }
            super.setValue(aValue);
        }
    }

    private class CharsetNameFieldProperty extends MapperFieldProperty {

        public CharsetNameFieldProperty() {
            super(PROPERTY_CATEGORY_REQUIRED, Messages.getString("LeftByteIconPropertySource.Chartset.Name"), Messages
                    .getString("LeftByteIconPropertySource.Charset.Description"), getConcreateModel().getField(
                    "charsetName"));
            this.setMnemonic(Messages.getString("LeftByteIconPropertySource.Chartset.Mnemonic"));
        }

        /*
         * (非 Javadoc)
         * 
         * @see com.jidesoft.grid.DefaultProperty#getCellEditor()
         */
        public CellEditor getCellEditor() {

            // A fresh combo is filled from CharsetUtil.getCharsetNames on every call, so the list
            // is fetched again each time an editor is requested.
            JComboBox list = new JComboBox(CharsetUtil.getCharsetNames());
            return new GenericCellEditor(list);
        }

    }

}
