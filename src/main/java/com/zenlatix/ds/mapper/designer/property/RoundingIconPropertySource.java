/*
 * Builds the property sheet for rounding icons. It shows one specified-scale property made by
 * ScalingOptionTypePropertyFactory and monitors the specifiedScale field.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.ScalingOptionType;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class RoundingIconPropertySource extends LogicIconPropertySource {
	public RoundingIconPropertySource(LogicIcon model){
		super(model);
		// Fails fast at construction if the model does not expose scaling options, so that
		// getProperties never hits a bad cast.
		Assert.isTrue(model instanceof ScalingOptionType,"scaling option type");
	}
	protected Property[] getProperties() {
		// This cast cannot fail, because the constructor already asserted the model type.
		ScalingOptionType logic = (ScalingOptionType)getModel();
		List aList = new ArrayList();
		aList.add(ScalingOptionTypePropertyFactory.createSpecifiedScaleProperty(logic,getServices()));

		addMonitorField(getModel().getField("specifiedScale"));
		
		return (Property[])aList.toArray(new Property[0]);
	}
}
