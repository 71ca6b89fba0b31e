/*
 * Supplies the property sheet for the HiraganaToRomajiIcon model. getProperties casts the model
 * and exposes its conversionType field as a two-choice enum property. It registers that field with
 * addMonitorField.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class HiraganaToRomajiIconPropertySource extends LogicIconPropertySource {
	

	/**
	 * Labels matched by position to typeValues: the first label stores "hepburn" and the second
	 * stores "kunrei" in conversionType, so both arrays must stay the same length and order.
	 */
	private static final String[] typeLabels = {
			Messages.getString("HiraganaToRomajiIconPropertySource.ConversionType.Hepburn"),  //$NON-NLS-1$
			Messages.getString("HiraganaToRomajiIconPropertySource.ConversionType.Kunrei") //$NON-NLS-1$
		};
	private static final Object[] typeValues = {
			"hepburn", //$NON-NLS-1$
			"kunrei" //$NON-NLS-1$
		};

	public HiraganaToRomajiIconPropertySource(LogicIcon model) {
		super(model);
	}

	@Override
	protected Property[] getProperties() {
		// Throws ClassCastException if the model given to the constructor is not a
		// HiraganaToRomajiIcon.
		ExtendedFunctionIcon.HiraganaToRomajiIcon logic = (ExtendedFunctionIcon.HiraganaToRomajiIcon)getModel();

		// r is a raw List, so toArray returns Object[] at compile time and the explicit cast to
		// Property[] on return is required.
		List r = new ArrayList();

		MapperEnumProperty conversionType = new MapperEnumProperty(
				PROPERTY_CATEGORY_REQUIRED,
				Messages.getString("HiraganaToRomajiIconPropertySource.ConversionType.Name"), //$NON-NLS-1$
				Messages.getString("HiraganaToRomajiIconPropertySource.ConversionType.Description"), //$NON-NLS-1$
				logic.getField("conversionType")); //$NON-NLS-1$
		conversionType.setData(typeValues, typeLabels);
		conversionType.setMnemonic(Messages.getString("HiraganaToRomajiIconPropertySource.ConversionType.Mnemonic")); //$NON-NLS-1$

		r.add(conversionType);
		// The name must match the field wrapped by conversionType above.
		addMonitorField(getModel().getField("conversionType")); //$NON-NLS-1$
		return (Property[])r.toArray(new Property[0]);
	}

}
