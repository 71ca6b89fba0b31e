/*
 * Builds the property list for a logic icon's custom format setting: getProperties creates one
 * required property bound to the model's "format" field, passes that same field to
 * addMonitorField, and returns the list as an array. Name, description and mnemonic come from
 * message keys.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits properties of Custom format (<code>Iso8601ToCustomIcon</code>).
 *
 */
public class Iso8601ToCustomIconPropertySource extends LogicIconPropertySource {

    /**
     * 
     * Create a new Iso8601ToCustomIconPropertySource object.
     * 
     * @param model the model referred to by the property source
     */
    public Iso8601ToCustomIconPropertySource(LogicIcon model) {
        super(model);
    }

    /**
     * {@inheritDoc}
     */
    protected Property[] getProperties() {
        List r = new ArrayList();
        r.add(createFormatProperty());

        addMonitorField(getModel().getField("format"));

        // Passing an empty Property array makes toArray return a Property[] sized to the list,
        // here one element, so the cast holds.
        return (Property[])r.toArray(new Property[0]);
    }

    private MapperFieldProperty createFormatProperty() {
        // PROPERTY_CATEGORY_REQUIRED files this entry under the required category of the property
        // grid.
        MapperFieldProperty property = new MapperFieldProperty(PROPERTY_CATEGORY_REQUIRED,
                              Messages.getString("Iso8601ToCustomIconPropertySource.Format.Name"), //$NON-NLS-1$
                              Messages.getString("Iso8601ToCustomIconPropertySource.Format.Description"), //$NON-NLS-1$
                              getModel().getField("format"),
                              true,
                              getServices());
        property.setMnemonic(Messages.getString("Iso8601ToCustomIconPropertySource.Format.Mnemonic")); //$NON-NLS-1$
        return property;
    }
}
