/*
 * Builds the property-grid entries for a null-option logic icon, which hold one null-option
 * property made by NullOptionTypePropertyFactory.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.NullOptionType;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class NullOptionPropertySource extends LogicIconPropertySource {

    public NullOptionPropertySource(LogicIcon model) {
	super(model);
	// Runs after super(model), so a model of another type fails here; getProperties relies on this
	// for its cast to NullOptionType.
	Assert.isTrue(model instanceof NullOptionType, "nullOptionType"); //$NON-NLS-1$
    }

    @Override
    protected Property[] getProperties() {
	LogicIcon logic = getModel();
	List<Property> properties = new ArrayList<Property>();

	// Outside this mapper mode the returned array is empty, so no property is shown.
	if (isInServistaMapper()) {
	    properties.add(NullOptionTypePropertyFactory
		    .createNullOptionProperty((NullOptionType) logic));
	}

	return properties.toArray(new Property[0]);
    }
}
