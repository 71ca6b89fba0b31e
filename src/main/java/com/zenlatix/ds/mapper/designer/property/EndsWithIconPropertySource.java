/*
 * Builds the property list for an ends-with icon. It holds a required substring property bound to
 * the model's substring field, plus a null-option property only when isInServistaMapper is true.
 * The substring field is registered for monitoring on each call.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.CoreFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class EndsWithIconPropertySource extends LogicIconPropertySource
{

    public EndsWithIconPropertySource(LogicIcon model)
    {
        super(model);
    }

    protected Property[] getProperties()
    {
        // The cast requires an EndsWithIcon model, and the cast icon is shared by both properties.
        CoreFunctionIcon.EndsWithIcon logic = (CoreFunctionIcon.EndsWithIcon) getModel();
        List<Property> properties = new ArrayList<Property>();
        properties.add(createSubStringProperty(logic));

        if (isInServistaMapper()) {
            properties.add(NullOptionTypePropertyFactory.createNullOptionProperty (logic));
        }

        addMonitorField(getModel().getField("substring"));
        return properties.toArray (new Property [0]);
    }

    /**
     * The true flag and the services go to MapperFieldProperty unchanged, and the field comes from
     * the already cast icon.
     */
    private MapperFieldProperty createSubStringProperty(CoreFunctionIcon.EndsWithIcon logic)
    {
        MapperFieldProperty property = new MapperFieldProperty(PROPERTY_CATEGORY_REQUIRED,
        						   Messages.getString("EndsWithIconPropertySource.Substring.Name"),
                                   Messages.getString("EndsWithIconPropertySource.Substring.Description"),
                                   logic.getField("substring"),
                                   true,
                                   getServices());

        property.setMnemonic(Messages.getString("EndsWithIconPropertySource.Substring.Mnemonic"));
        return property;
    }
}
