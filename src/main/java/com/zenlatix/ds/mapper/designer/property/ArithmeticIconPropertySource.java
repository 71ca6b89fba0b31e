/*
 * Supplies the property rows for an ArithmeticIcon. When isInServistaMapper() is true, it builds
 * four rows through the two factories: scaling mode, specified scale, rounding mode and null
 * option. It also passes the three scaling fields to addMonitorField. In any other mode it returns
 * an empty array.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.ArithmeticIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class ArithmeticIconPropertySource extends LogicIconPropertySource {

	public ArithmeticIconPropertySource(LogicIcon model) {
		super(model);
	}

	protected Property[] getProperties() {
		ArithmeticIcon logic = getConcreateModel();
		List r = new ArrayList();
		// Outside this mode no rows are built and no field is registered, so callers get a
		// zero-length array, not null.
		if (isInServistaMapper()) {
			r.add(ScalingOptionTypePropertyFactory.createScalingModeProperty(logic));
			// Of the rows built here, only the scale row also receives getServices().
			r.add(ScalingOptionTypePropertyFactory.createSpecifiedScaleProperty(logic,getServices()));
			r.add(ScalingOptionTypePropertyFactory.createRoudingModeProperty(logic));
			r.add(NullOptionTypePropertyFactory.createNullOptionProperty(logic));
			addMonitorField(getModel().getField("scalingMode"));
			addMonitorField(getModel().getField("specifiedScale"));
			addMonitorField(getModel().getField("roundingMode"));	
		}
		return (Property[]) r.toArray(new Property[0]);
	}

	/**
	 * Unchecked cast: a ClassCastException follows if this source was built for a model that is
	 * not an ArithmeticIcon.
	 */
	private ArithmeticIcon getConcreateModel() {
		return (ArithmeticIcon) getModel();
	}

}
