/*
 * Offers one required property for a byte-length logic icon: the charset name, bound to the
 * model's "charsetName" field. In the grid it is edited through a combo box filled from
 * CharsetUtil.getCharsetNames(). getProperties builds the property list and also hands the same
 * field to the inherited addMonitorField.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JComboBox;

public class ByteLengthIconPropertySource extends LogicIconPropertySource
{
    public ByteLengthIconPropertySource(LogicIcon model)
    {
        super(model);
    }

    @Override protected Property[] getProperties()
    {
        final List<Property> properties = new ArrayList<Property>();

        properties.add(new CharsetNameFieldProperty());

        // Registers the same "charsetName" field that CharsetNameFieldProperty edits.
        addMonitorField(getModel().getField("charsetName"));

        return properties.toArray(new Property[0]);
    }

    /**
     * Casts the model to the byte-length icon, so a model of any other type throws
     * ClassCastException when the property is built.
     */
    private CoreFunctionIcon.ByteLengthIcon getConcreateModel()
    {
        return (CoreFunctionIcon.ByteLengthIcon)getModel();
    }

    private class CharsetNameFieldProperty extends MapperFieldProperty
    {
        public CharsetNameFieldProperty()
        {
            super(PROPERTY_CATEGORY_REQUIRED,
                    Messages.getString("ByteLengthIconPropertySource.Chartset.Name"), //$NON-NLS-1$
                    Messages.getString("ByteLengthIconPropertySource.Charset.Description"), //$NON-NLS-1$
                    getConcreateModel().getField("charsetName"));

            setMnemonic(Messages.getString("ByteLengthIconPropertySource.Chartset.Mnemonic"));
        }

        @Override public CellEditor getCellEditor()
        {
            // Each call builds a new combo box and editor listing the names CharsetUtil returns.
            final JComboBox comboBox = new JComboBox(CharsetUtil.getCharsetNames());

            return new GenericCellEditor(comboBox);
        }
    }
}
