/*
 * Exposes one required property for a CustomToIso8601 icon: a field property bound to the model's
 * format field with a localized name, description and mnemonic. That field is also registered for
 * monitoring on each call.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class CustomToIso8601IconPropertySource extends LogicIconPropertySource
{

    public CustomToIso8601IconPropertySource(LogicIcon model)
    {
        super(model);
    }

    protected Property[] getProperties()
    {
        // The cast requires a CustomToIso8601Icon model and throws ClassCastException before any
        // property is built otherwise.
        ExtendedFunctionIcon.CustomToIso8601Icon logic = (ExtendedFunctionIcon.CustomToIso8601Icon) getModel();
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
        						  Messages.getString("CustomToIso8601IconPropertySource.Format.Name"),
                                  Messages.getString("CustomToIso8601IconPropertySource.Format.Description"),
                                  getModel().getField("format"),
                                  true,
                                  getServices());
        property.setMnemonic(Messages.getString("CustomToIso8601IconPropertySource.Format.Mnemonic"));
        return property;
    }
}
