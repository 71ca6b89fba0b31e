/*
 * Builds the property-sheet entries for the HankakuToZenkakuIcon model. getProperties casts the
 * model and wraps its kanaTransformType field in a three-choice enum property. It wraps four
 * boolean fields in checkbox properties, then registers the same five fields through
 * addMonitorField. Each of the four private helpers builds one checkbox with a localized name,
 * description and mnemonic. They differ only in message keys, field name and, for the middle-dot
 * option, category.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class HankakuToZenkakuIconPropertySource extends LogicIconPropertySource{

	/**
	 * Labels for the kana transform choice; entry i labels entry i of typeValues, so both arrays
	 * must keep three entries in the same order.
	 */
	private static final String[] typeLabels = {
		Messages.getString("HankakuToZenkakuIconPropertySource.TransformType.EnableOne"),  //$NON-NLS-1$
		Messages.getString("HankakuToZenkakuIconPropertySource.TransformType.EnableTwo"),  //$NON-NLS-1$
		Messages.getString("HankakuToZenkakuIconPropertySource.TransformType.Disable") //$NON-NLS-1$
	};
	/**
	 * Integers stored in kanaTransformType, in label order: picking the second label stores 1, the
	 * third stores 2.
	 */
	private static final Object[] typeValues = {
		new Integer(0),
		new Integer(1),
		new Integer(2)
	};
	/**
	 * The constructor takes any LogicIcon, but getProperties casts it to HankakuToZenkakuIcon, so
	 * another model type throws ClassCastException there.
	 */
	public HankakuToZenkakuIconPropertySource(LogicIcon model) {
		super(model);
	}

	@Override
	protected Property[] getProperties() {
		ExtendedFunctionIcon.HankakuToZenkakuIcon logic = (ExtendedFunctionIcon.HankakuToZenkakuIcon)getModel();
		// Insertion order into r is the order the properties are returned: the kana choice, then
		// the alphabet, number, mark and middle-dot checkboxes.
		List<Property> r = new ArrayList<Property>();
	
		MapperEnumProperty kanaTransformType = new MapperEnumProperty(
				PROPERTY_CATEGORY_REQUIRED,
				Messages.getString("HankakuToZenkakuIconPropertySource.KanaTransformType.Name"), //$NON-NLS-1$
				Messages.getString("HankakuToZenkakuIconPropertySource.KanaTransformType.Description"), //$NON-NLS-1$
				logic.getField("kanaTransformType")); //$NON-NLS-1$
		kanaTransformType.setData(typeValues, typeLabels);
		kanaTransformType.setMnemonic(Messages.getString("HankakuToZenkakuIconPropertySource.KanaTransformType.Mnemonic")); //$NON-NLS-1$
		
		r.add(kanaTransformType);

		r.add(createAlphabetTransformProperty(logic));
		r.add(createNumberTransformProperty(logic));
		r.add(createMarkTransformProperty(logic));
		r.add(createMiddleDotTransformProperty(logic));

		// Each name here repeats one used when building the properties above, so renaming a model
		// field means changing both places.
		addMonitorField(getModel().getField("kanaTransformType")); //$NON-NLS-1$
		addMonitorField(getModel().getField("alphabetTransformEnabled")); //$NON-NLS-1$
		addMonitorField(getModel().getField("numberTransformEnabled")); //$NON-NLS-1$
		addMonitorField(getModel().getField("markTransformEnabled")); //$NON-NLS-1$
		addMonitorField(getModel().getField("markMiddleDotTransformEnabled")); //$NON-NLS-1$
		// Passing a zero-length array lets toArray allocate a Property[] of the right size.
		return r.toArray(new Property[0]);
	}

	/**
	 * The cast to BooleanField requires the model to hold alphabetTransformEnabled as a
	 * BooleanField; otherwise ClassCastException is thrown. The other two checkbox helpers depend
	 * on their fields the same way.
	 */
	private CheckboxFieldProperty createAlphabetTransformProperty(ExtendedFunctionIcon.HankakuToZenkakuIcon logic){
		
		CheckboxFieldProperty property = new CheckboxFieldProperty(
				PROPERTY_CATEGORY_REQUIRED,
				Messages.getString("HankakuToZenkakuIconPropertySource.AlphabetTransformType.Name"), //$NON-NLS-1$
				Messages.getString("HankakuToZenkakuIconPropertySource.AlphabetTransformType.Description"), //$NON-NLS-1$
				(BooleanField)logic.getField("alphabetTransformEnabled")); //$NON-NLS-1$
		property.setMnemonic(Messages.getString("HankakuToZenkakuIconPropertySource.AlphabetTransformType.Mnemonic")); //$NON-NLS-1$
		return property;
	}

	private CheckboxFieldProperty createNumberTransformProperty(ExtendedFunctionIcon.HankakuToZenkakuIcon logic){
		
		CheckboxFieldProperty property = new CheckboxFieldProperty(
				PROPERTY_CATEGORY_REQUIRED,
				Messages.getString("HankakuToZenkakuIconPropertySource.NumberTransformType.Name"), //$NON-NLS-1$
				Messages.getString("HankakuToZenkakuIconPropertySource.NumberTransformType.Description"), //$NON-NLS-1$
				(BooleanField)logic.getField("numberTransformEnabled")); //$NON-NLS-1$
		property.setMnemonic(Messages.getString("HankakuToZenkakuIconPropertySource.NumberTransformType.Mnemonic")); //$NON-NLS-1$
		return property;
	}

	private CheckboxFieldProperty createMarkTransformProperty(ExtendedFunctionIcon.HankakuToZenkakuIcon logic){
		
		CheckboxFieldProperty property = new CheckboxFieldProperty(
				PROPERTY_CATEGORY_REQUIRED,
				Messages.getString("HankakuToZenkakuIconPropertySource.MarkTransformType.Name"), //$NON-NLS-1$
				Messages.getString("HankakuToZenkakuIconPropertySource.MarkTransformType.Description"), //$NON-NLS-1$
				(BooleanField)logic.getField("markTransformEnabled")); //$NON-NLS-1$
		property.setMnemonic(Messages.getString("HankakuToZenkakuIconPropertySource.MarkTransformType.Mnemonic")); //$NON-NLS-1$
		return property;
	}
	
	private CheckboxFieldProperty createMiddleDotTransformProperty(ExtendedFunctionIcon.HankakuToZenkakuIcon logic){
		
		// Unlike the other three checkboxes, this one goes in the category named by the
		// MarkTransformOption message rather than PROPERTY_CATEGORY_REQUIRED, so it is grouped
		// apart from them.
		CheckboxFieldProperty property = new CheckboxFieldProperty(
				Messages.getString("HankakuToZenkakuIconPropertySource.MarkTransformOption"), //$NON-NLS-1$
				Messages.getString("HankakuToZenkakuIconPropertySource.MiddleDotTransformType.Name"), //$NON-NLS-1$
				Messages.getString("HankakuToZenkakuIconPropertySource.MiddleDotTransformType.Description"), //$NON-NLS-1$
				(BooleanField)logic.getField("markMiddleDotTransformEnabled")); //$NON-NLS-1$
		property.setMnemonic(Messages.getString("HankakuToZenkakuIconPropertySource.MiddleDotTransformType.Mnemonic")); //$NON-NLS-1$
		return property;
	}
}
