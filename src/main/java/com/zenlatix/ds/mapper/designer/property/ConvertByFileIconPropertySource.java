/*
 * Builds the property sheet for an icon that converts a value by using a file. The sheet holds a
 * required CSV file path, a file encoding and a skip-header checkbox, followed by the inherited
 * properties. The three file fields are registered with addMonitorField. The encoding editor lists
 * only the charset names supplied by CharsetUtil.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.ConvertByFileIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JComboBox;

public class ConvertByFileIconPropertySource extends ConvertBaseIconPropertySource {

    public ConvertByFileIconPropertySource(LogicIcon model) {
        super(model);
    }

    /**
     * Fixed order: file path, encoding and skip-header first, then the base-class properties.
     * Every call creates new property objects.
     */
    protected Property[] getProperties() {
        ConvertByFileIcon logic = (ConvertByFileIcon)getModel();
        
        List<Property> r = new ArrayList<Property>();
        
        r.add(createFileChooserProperty(logic));
        r.add(createEncodingProperty(logic));
        r.add(createSkipHeaderProperty(logic));
        
        for (Property property : super.getProperties()) {
            r.add(property);
        }        
        
        addMonitorField(getModel().getField("filePath"));
        addMonitorField(getModel().getField("fileEncoding"));
        addMonitorField(getModel().getField("skipHeader"));
        
        return r.toArray(new Property[0]);
    }

    /**
     * The skipHeader field is cast to BooleanField, so that field must be boolean-typed for the
     * checkbox.
     */
    private CheckboxFieldProperty createSkipHeaderProperty(ConvertByFileIcon logic) {
        CheckboxFieldProperty property = new CheckboxFieldProperty(
                PROPERTY_CATEGORY_REQUIRED, 
                Messages.getString("ConvertByFileIconPropertySource.SkipHeader.Name"), 
                Messages.getString("ConvertByFileIconPropertySource.SkipHeader.Description"), 
                (BooleanField)logic.getField("skipHeader"));
        property.setMnemonic(Messages.getString("ConvertByFileIconPropertySource.SkipHeader.Mnemonic"));
        return property;
    }

    private FileEncodingProperty createEncodingProperty(ConvertByFileIcon logic) {
        FileEncodingProperty property = new FileEncodingProperty(
                PROPERTY_CATEGORY_REQUIRED, 
                Messages.getString("ConvertByFileIconPropertySource.FileEncoding.Name"), 
                Messages.getString("ConvertByFileIconPropertySource.FileEncoding.Description"), 
                logic.getField("fileEncoding"));
        property.setMnemonic(Messages.getString("ConvertByFileIconPropertySource.FileEncoding.Mnemonic"));
        return property;
    }

    /**
     * The chooser starts from the field's current path and filters on the "csv" extension only.
     */
    private FileChooserProperty createFileChooserProperty(ConvertByFileIcon logic) {
        FileChooserProperty property = new FileChooserProperty(
            PROPERTY_CATEGORY_REQUIRED, 
            Messages.getString("ConvertByFileIconPropertySource.FilePath.Name"),
            Messages.getString("ConvertByFileIconPropertySource.FilePath.Description"),
            getServices(),
            (StringField)logic.getField("filePath"),
            false,
            logic.getFilePath(),
            new String[]{ "csv" },
            Messages.getString("ConvertByFileIconPropertySource.FilePath.FileExtention.Description")
        );
        property.setMnemonic(Messages.getString("ConvertByFileIconPropertySource.FilePath.Mnemonic"));
        return property;
    }
    
    private class FileEncodingProperty extends MapperFieldProperty {

        public FileEncodingProperty(String category, String name,
                String description, Field field) {
            super(category, name, description, field);
        }
        
        /**
         * The combo is not editable, so the encoding can only be one of the CharsetUtil names.
         */
        public CellEditor getCellEditor() {
            JComboBox comboBox = new JComboBox(CharsetUtil.getCharsetNames());
            return new GenericCellEditor(comboBox);
        }
        
    }

}
