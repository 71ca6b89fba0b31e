/*
 * Builds the property rows for a compatibility substring item: one row for its "begin" field and
 * one for its "end" field, both passed to addMonitorField. Unlike the other substring sources,
 * each row takes its category from the message bundle instead of PROPERTY_CATEGORY_REQUIRED,
 * together with its name, description and mnemonic.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class SubstringForCompatibilityIconPropertySource extends LogicIconPropertySource {
    public SubstringForCompatibilityIconPropertySource(LogicIcon model) {
        super(model);
    }

    protected Property[] getProperties() {
        // The model must be an ExtendedFunctionIcon.SubstringForCompatibilityIcon, otherwise this
        // cast throws ClassCastException.
        ExtendedFunctionIcon.SubstringForCompatibilityIcon logic = (ExtendedFunctionIcon.SubstringForCompatibilityIcon) getModel();

        List properties = new ArrayList();

        // Rows are added begin first and end second, which is the order returned.
        properties.add(createBeginProperty(logic));
        properties.add(createEndProperty(logic));

        // Both fields passed here are the ones the two rows edit.
        addMonitorField(getModel().getField("begin")); //$NON-NLS-1$
        addMonitorField(getModel().getField("end")); //$NON-NLS-1$

        return (Property[]) properties.toArray(new Property[0]);
    }

    /**
     * Builds the row for the "end" field with its category read from the bundle, passing true and
     * this source's services to MapperFieldProperty.
     */
    private MapperFieldProperty createEndProperty(ExtendedFunctionIcon.SubstringForCompatibilityIcon logic) {
        MapperFieldProperty property = new MapperFieldProperty(
                Messages.getString("SubstringForCompatibilityIconPropertySource.End.Category"), //$NON-NLS-1$
                Messages.getString("SubstringForCompatibilityIconPropertySource.End.Name"), //$NON-NLS-1$
                Messages.getString("SubstringForCompatibilityIconPropertySource.End.Description"), //$NON-NLS-1$
                logic.getField("end"), true, getServices()); //$NON-NLS-1$
        property.setMnemonic(Messages.getString("SubstringForCompatibilityIconPropertySource.End.Mnemonic")); //$NON-NLS-1$
        return property;
    }

    /**
     * Builds the row for the "begin" field with its category read from the bundle, passing true
     * and this source's services to MapperFieldProperty.
     */
    private MapperFieldProperty createBeginProperty(ExtendedFunctionIcon.SubstringForCompatibilityIcon logic) {
        MapperFieldProperty property = new MapperFieldProperty(
                Messages.getString("SubstringForCompatibilityIconPropertySource.Begin.Category"), //$NON-NLS-1$
                Messages.getString("SubstringForCompatibilityIconPropertySource.Begin.Name"), //$NON-NLS-1$
                Messages.getString("SubstringForCompatibilityIconPropertySource.Begin.Description"), //$NON-NLS-1$
                logic.getField("begin"), true, getServices()); //$NON-NLS-1$
        property.setMnemonic(Messages.getString("SubstringForCompatibilityIconPropertySource.Begin.Mnemonic")); //$NON-NLS-1$
        return property;
    }
}
