/*
 * Supplies a crypto-base logic icon's properties: a single null-option property when
 * isInServistaMapper is true, otherwise an empty array.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class CryptoBaseIconPropertySource extends LogicIconPropertySource
{

    public CryptoBaseIconPropertySource(LogicIcon model)
    {
        super(model);
    }

    protected Property[] getProperties()
    {
        List<Property> properties = new ArrayList<Property>();

        if (isInServistaMapper()) {
            // The cast requires an ExtendedFunctionIcon.CryptoBaseIcon model and throws
            // ClassCastException for any other.
            properties.add(NullOptionTypePropertyFactory.createNullOptionProperty ((ExtendedFunctionIcon.CryptoBaseIcon) getModel()));
        }

        return properties.toArray (new Property [0]);
    }

}
