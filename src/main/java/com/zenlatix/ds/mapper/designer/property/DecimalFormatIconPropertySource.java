/*
 * Exposes one required property for a decimal-format icon: a field property bound to the model's
 * format field with a localized name, description and mnemonic. That field is also registered for
 * monitoring on each call.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class DecimalFormatIconPropertySource extends LogicIconPropertySource
{

    public DecimalFormatIconPropertySource(LogicIcon model)
    {
        super(model);
    }

    protected Property[] getProperties()
    {
        // The cast requires a DecimalFormatIcon model and throws ClassCastException before any
        // property is built otherwise.
        ExtendedFunctionIcon.DecimalFormatIcon logic = (ExtendedFunctionIcon.DecimalFormatIcon) getModel();
        List<Property> properties = new ArrayList<Property>();
        properties.add(createFormatProperty());
        addMonitorField(getModel().getField("format"));
        return properties.toArray (new Property [0]);
    }

    /**
     * The true flag and the services go to MapperFieldProperty unchanged, and the field is looked
     * up by the same name that is monitored.
     */
    private MapperFieldProperty createFormatProperty()
    {
        MapperFieldProperty property = new MapperFieldProperty(PROPERTY_CATEGORY_REQUIRED,
        						  Messages.getString("DecimalFormatIconPropertySource.Format.Name"),
                                  Messages.getString("DecimalFormatIconPropertySource.Format.Description"),
                                  getModel().getField("format"),
                                  true,
                                  getServices());
        property.setMnemonic(Messages.getString("DecimalFormatIconPropertySource.Format.Mnemonic"));
        return property;
    }
}
