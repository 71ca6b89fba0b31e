/*
 * Builds the property rows for a starts-with function item: a required row for its "substring"
 * field, followed by a null-option row only when isInServistaMapper returns true. Only the
 * "substring" field is handed to addMonitorField.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.CoreFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class StartsWithIconPropertySource extends LogicIconPropertySource {
    public StartsWithIconPropertySource(LogicIcon model) {
        super(model);
    }

    protected Property[] getProperties() {
        CoreFunctionIcon.StartsWithIcon logic = (CoreFunctionIcon.StartsWithIcon) getModel();

        List properties = new ArrayList();

        // The substring row is always present and always first.
        properties.add(createSubstringProperty(logic));

        // サーヴィスグラフのみ ヌル値オプション
        if (isInServistaMapper())
            properties.add(NullOptionTypePropertyFactory.createNullOptionProperty(logic));

        // Only the substring field is passed here, even when the null-option row was added.
        addMonitorField(getModel().getField("substring")); //$NON-NLS-1$

        return (Property[]) properties.toArray(new Property[0]);
    }

    /**
     * Builds the required substring row from the model's "substring" field, passing true and this
     * source's services to MapperFieldProperty.
     */
    private MapperFieldProperty createSubstringProperty(CoreFunctionIcon.StartsWithIcon logic) {
        MapperFieldProperty property = new MapperFieldProperty(PROPERTY_CATEGORY_REQUIRED,
                Messages.getString("StartsWithIconPropertySource.Substring.Name"), //$NON-NLS-1$
                Messages.getString("StartsWithIconPropertySource.Substring.Description"), //$NON-NLS-1$
                logic.getField("substring"), true, getServices()); //$NON-NLS-1$
        property.setMnemonic(Messages.getString("StartsWithIconPropertySource.Substring.Mnemonic")); //$NON-NLS-1$
        return property;
    }
}
