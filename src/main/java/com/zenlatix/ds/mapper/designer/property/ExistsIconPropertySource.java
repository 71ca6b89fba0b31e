/*
 * Builds the property list for an exists icon. It holds a required format property bound to the
 * model's format field, plus a null-option property only when isInServistaMapper is true. The
 * format field is registered for monitoring on each call.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class ExistsIconPropertySource extends LogicIconPropertySource
{
	
	public ExistsIconPropertySource(LogicIcon model)
	{
		super(model);
	}
	
    protected Property[] getProperties()
    {
        // The cast requires an ExistsIcon model and throws ClassCastException otherwise.
        ExtendedFunctionIcon.ExistsIcon logic = (ExtendedFunctionIcon.ExistsIcon) getModel();
        List<Property> properties = new ArrayList<Property>();
        properties.add(createFormatProperty());
        if (isInServistaMapper()) {
            properties.add(NullOptionTypePropertyFactory.createNullOptionProperty(logic));
        }
        addMonitorField(getModel().getField("format"));
        return properties.toArray (new Property [0]);
    }

    /**
     * The true flag and the services go to MapperFieldProperty unchanged, and the field name
     * matches the monitored one.
     */
    private MapperFieldProperty createFormatProperty()
    {
        MapperFieldProperty property = new MapperFieldProperty(PROPERTY_CATEGORY_REQUIRED, 
        							Messages.getString("ExistsIconPropertySource.Format.Name"),
                                   Messages.getString("ExistsIconPropertySource.Format.Description"),
                                   getModel().getField("format"),
                                   true,
                                   getServices());

        property.setMnemonic(Messages.getString("ExistsIconPropertySource.Format.Mnemonic"));
        return property;
    }
}
