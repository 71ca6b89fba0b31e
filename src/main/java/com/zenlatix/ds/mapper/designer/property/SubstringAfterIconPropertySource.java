/*
 * Builds the property rows for a substring-after function item: one required row that edits the
 * model's "substring" field, which is also handed to addMonitorField. Labels, description and
 * mnemonic come from the message bundle.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.CoreFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class SubstringAfterIconPropertySource extends LogicIconPropertySource {
    public SubstringAfterIconPropertySource(LogicIcon model) {
        super(model);
    }

    protected Property[] getProperties() {
        // The model must be a CoreFunctionIcon.SubstringAfterIcon, otherwise this cast throws
        // ClassCastException.
        CoreFunctionIcon.SubstringAfterIcon logic = (CoreFunctionIcon.SubstringAfterIcon) getModel();

        List properties = new ArrayList();

        properties.add(createSubstringProperty(logic));

        // The monitored field is the same "substring" field that the single row edits.
        addMonitorField(getModel().getField("substring")); //$NON-NLS-1$

        return (Property[]) properties.toArray(new Property[0]);
    }

    /**
     * Builds the required row from the model's "substring" field, passing true and this source's
     * services to MapperFieldProperty.
     */
    private MapperFieldProperty createSubstringProperty(CoreFunctionIcon.SubstringAfterIcon logic) {
        MapperFieldProperty property = new MapperFieldProperty(PROPERTY_CATEGORY_REQUIRED,
                Messages.getString("SubstringAfterIconPropertySource.Substring.Name"), //$NON-NLS-1$
                Messages.getString("SubstringAfterIconPropertySource.Substring.Description"), //$NON-NLS-1$
                logic.getField("substring"), true, getServices()); //$NON-NLS-1$
        property.setMnemonic(Messages.getString("SubstringAfterIconPropertySource.Substring.Mnemonic")); //$NON-NLS-1$
        return property;
    }
}
