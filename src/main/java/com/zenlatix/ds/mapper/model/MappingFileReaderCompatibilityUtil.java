/*
 * Rebuilds a logic icon's fields from a mapping file's "fields" XML element. Each "field" entry
 * names a Field class in its "class" attribute, and that class is created through its public
 * single-String constructor. It is then given the "value" attribute, or null when the attribute is
 * absent. Two kinds of icon get extra handling before initializeAllFields receives the full list.
 * NullOptionType icons get their nullOption set to the compatibility constant, and ConvertByDBIcon
 * icons have a legacy String key-column field replaced by an array field.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.client.common.model.field.StringField;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

final class MappingFileReaderCompatibilityUtil {
    
    /**
     * Adds fields for backward compatibility
     */
	final static void initLogicFields(LogicIcon logicIcon, Element logicElement) throws Exception {
        List<Field> fields = new ArrayList<Field>();
        Element fieldsElement = XMLUtil.getChildElementByTagName( logicElement, "fields");
        for (Element fieldElement : XMLUtil.getChildElementsByTagName( fieldsElement, "field")) {
            // The class is loaded without running its static initialisers, using this class's
            // loader; asSubclass fails with ClassCastException when the named class is not a
            // Field.
            Class<? extends Field> fieldClass = Class.forName(fieldElement.getAttribute("class"), false,
                    MappingFileReaderCompatibilityUtil.class.getClassLoader()).asSubclass(Field.class);
            Constructor<? extends Field> fieldConstructor = fieldClass.getConstructor(String.class);
            Field field = fieldConstructor.newInstance(fieldElement.getAttribute("name"));
            // A missing attribute still leads to a setValueByString call, with null, so every
            // field read here receives a value call.
            if (fieldElement.hasAttribute("value")) {
                field.setValueByString(fieldElement.getAttribute("value"));
            } else {
                field.setValueByString(null);
            }
            fields.add(field);
        }
        // nullOption is set on the icon's existing field, before initializeAllFields is handed the
        // fields read above.
        if (logicIcon instanceof NullOptionType) {
            logicIcon.getField("nullOption").setValueByString(NullOptionType.NULL_OPTION_COMPAT);
        } else if (logicIcon instanceof ConvertByDBIcon) {
            initConvertByDBLogicFields(logicIcon, fields);
            
        }
        logicIcon.initializeAllFields( fields.toArray(new Field[fields.size()]) );
        
    }
    
    /**
     * Adds fields for backward compatibility
     */    
    private static void initConvertByDBLogicFields(LogicIcon logicIcon, List<Field> fields) {
        //check for old 'tableKeyColumn' type (String instead of StringArray)
        StringField keyColumnField = null;
        // Only the first tableKeyColumn that is a StringField matches; a StringArrayField with
        // that id is skipped, so files already in the array form pass through unchanged.
        for (Field field : fields) {
            if ( "tableKeyColumn".equals(field.getId()) ) {
                if (field instanceof StringField) {
                    keyColumnField = (StringField)field;
                    break;
                }
            }
        }
        if (keyColumnField != null) {
            // The replacement keeps the same id and wraps the single value, so "CUST_ID" becomes
            // {"CUST_ID"}; the old field is removed first so the list holds one tableKeyColumn.
            StringArrayField keyColumnsField = new StringArrayField( "tableKeyColumn" );
            keyColumnsField.setValue(new String[] {keyColumnField.getValue()});
            fields.remove(keyColumnField);
            fields.add(keyColumnsField);
            
            //old single key column: set multipleSuchRecordsMode to mode 2
            IntField multipleSuchRecordsMode = (IntField) logicIcon.getField("multipleSuchRecordsMode");
            multipleSuchRecordsMode.setValue(2);
            
        }
    }
    
}
