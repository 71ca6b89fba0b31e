/*
 * Builds the property rows for an average function icon in the same way as the arithmetic source,
 * but without a null-option row. In isInServistaMapper() mode it returns exactly three scaling
 * rows and registers their fields; in any other mode it returns an empty array.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.CoreFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class AverageIconPropertySource extends LogicIconPropertySource {

	public AverageIconPropertySource(LogicIcon model) {
		super(model);
	}

	protected Property[] getProperties() {
		CoreFunctionIcon.AverageIcon logic = getConcreateModel();
		List r = new ArrayList();
		// The row order here sets the order of the returned array: mode, scale, then rounding.
		if (isInServistaMapper()) {
			r.add(ScalingOptionTypePropertyFactory.createScalingModeProperty(logic));
			r.add(ScalingOptionTypePropertyFactory.createSpecifiedScaleProperty(logic,getServices()));
			r.add(ScalingOptionTypePropertyFactory.createRoudingModeProperty(logic));
			addMonitorField(getModel().getField("scalingMode"));
			addMonitorField(getModel().getField("specifiedScale"));
			addMonitorField(getModel().getField("roundingMode"));	
		}
		return (Property[]) r.toArray(new Property[0]);
	}

	/**
	 * Unchecked cast: a ClassCastException follows if the model is not a
	 * CoreFunctionIcon.AverageIcon.
	 */
	private CoreFunctionIcon.AverageIcon getConcreateModel() {
		return (CoreFunctionIcon.AverageIcon) getModel();
	}

}
