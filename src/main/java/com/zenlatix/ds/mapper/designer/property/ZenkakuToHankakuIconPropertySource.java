/*
 * Builds five checkbox properties for a ZenkakuToHankakuIcon, each bound to one BooleanField of
 * the model, and registers those same five fields with addMonitorField. getProperties casts the
 * model once and hands it to each factory. Kana, alphabet, number and mark share the required
 * category. The middle-dot option is placed under its own category read from the
 * MarkTransformOption message key. Every factory reads its name, description and mnemonic from
 * Messages under its own key prefix.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon.ZenkakuToHankakuIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * PropertySource for transfrom bool property. 
 */
public class ZenkakuToHankakuIconPropertySource
	extends LogicIconPropertySource {


	/**
	 * コンストラクタ
	 * @param model AbstractMapperModel 
	 */
	public ZenkakuToHankakuIconPropertySource(LogicIcon model) {
		super(model);
    }
    
    protected Property[] getProperties() {
        // Throws ClassCastException if the constructor was given any other LogicIcon.
        ZenkakuToHankakuIcon logic = 
            (ZenkakuToHankakuIcon) getModel();
        // A CheckboxFieldProperty can be stored in this List, so it is a MapperFieldProperty;
        // toArray then yields Property[] with no cast needed.
        List<MapperFieldProperty> properties = new ArrayList<MapperFieldProperty>();
        // The grid receives the properties in this order: kana, alphabet, number, mark, middle
        // dot.
        properties.add(createKanaTransformProperty(logic));
        properties.add(createAlphabetTransformProperty(logic));
        properties.add(createNumberTransformProperty(logic));
        properties.add(createMarkTransformProperty(logic));
        properties.add(createMiddleDotTransformProperty(logic));
        // The names must match those passed to getField in the factories. Note that the middle-dot
        // field is "markMiddleDotTransformEnabled", while its message keys use
        // "MiddleDotTransformType".
        addMonitorField(getModel().getField("kanaTransformEnabled")); //$NON-NLS-1$
        addMonitorField(getModel().getField("alphabetTransformEnabled")); //$NON-NLS-1$
        addMonitorField(getModel().getField("numberTransformEnabled")); //$NON-NLS-1$
        addMonitorField(getModel().getField("markTransformEnabled")); //$NON-NLS-1$
        addMonitorField(getModel().getField("markMiddleDotTransformEnabled")); //$NON-NLS-1$
        return properties.toArray(new Property[0]);
    }

    /**
     * Bound to "alphabetTransformEnabled"; the cast to BooleanField fails with ClassCastException
     * if that field has another type, and the same holds for each factory below.
     */
    private CheckboxFieldProperty createAlphabetTransformProperty(
        ZenkakuToHankakuIcon logic) {
    
    	CheckboxFieldProperty property = new CheckboxFieldProperty(
    		LogicIconPropertySource.PROPERTY_CATEGORY_REQUIRED,
    		Messages.getString("ZenkakuToHankakuIconPropertySource.AlphabetTransformEnabled.Name"), //$NON-NLS-1$
    		Messages.getString("ZenkakuToHankakuIconPropertySource.AlphabetTransformEnabled.Description"), //$NON-NLS-1$
    		(BooleanField) logic.getField("alphabetTransformEnabled") //$NON-NLS-1$
    		);
    	property.setMnemonic(Messages.getString("ZenkakuToHankakuIconPropertySource.AlphabetTransformEnabled.Mnemonic")); //$NON-NLS-1$
    	
    	return property;
    }

    /**
     * Bound to "numberTransformEnabled", in the required category.
     */
    private CheckboxFieldProperty createNumberTransformProperty(
        ZenkakuToHankakuIcon logic) {
    
    	CheckboxFieldProperty property = new CheckboxFieldProperty(
    		LogicIconPropertySource.PROPERTY_CATEGORY_REQUIRED,
    		Messages.getString("ZenkakuToHankakuIconPropertySource.NumberTransformEnabled.Name"), //$NON-NLS-1$
    		Messages.getString("ZenkakuToHankakuIconPropertySource.NumberTransformEnabled.Description"), //$NON-NLS-1$
    		(BooleanField) logic.getField("numberTransformEnabled") //$NON-NLS-1$
    		);
    	property.setMnemonic(Messages.getString("ZenkakuToHankakuIconPropertySource.NumberTransformEnabled.Mnemonic")); //$NON-NLS-1$
    	
    	return property;
    }
    
    
    /**
     * Bound to "markTransformEnabled"; the middle-dot option is kept apart from this one in its
     * own category.
     */
    private CheckboxFieldProperty createMarkTransformProperty(
        ZenkakuToHankakuIcon logic) {
    
    	CheckboxFieldProperty property = new CheckboxFieldProperty(
    		LogicIconPropertySource.PROPERTY_CATEGORY_REQUIRED,
    		Messages.getString("ZenkakuToHankakuIconPropertySource.MarkTransformEnabled.Name"), //$NON-NLS-1$
    		Messages.getString("ZenkakuToHankakuIconPropertySource.MarkTransformEnabled.Description"), //$NON-NLS-1$
    		(BooleanField) logic.getField("markTransformEnabled") //$NON-NLS-1$
    		);
    	property.setMnemonic(Messages.getString("ZenkakuToHankakuIconPropertySource.MarkTransformEnabled.Mnemonic")); //$NON-NLS-1$
    	
    	return property;
    }

    /**
     * The only factory here that does not use PROPERTY_CATEGORY_REQUIRED. Its category name comes
     * from the MarkTransformOption message, so the grid groups it apart from the other four.
     */
    private CheckboxFieldProperty createMiddleDotTransformProperty(
        ZenkakuToHankakuIcon logic) {
    
    	CheckboxFieldProperty property = new CheckboxFieldProperty(
    		Messages.getString("ZenkakuToHankakuIconPropertySource.MarkTransformOption"), //$NON-NLS-1$
    		Messages.getString("ZenkakuToHankakuIconPropertySource.MiddleDotTransformType.Name"), //$NON-NLS-1$
    		Messages.getString("ZenkakuToHankakuIconPropertySource.MiddleDotTransformType.Description"), //$NON-NLS-1$
    		(BooleanField) logic.getField("markMiddleDotTransformEnabled") //$NON-NLS-1$
    		);
    	property.setMnemonic(Messages.getString("ZenkakuToHankakuIconPropertySource.MiddleDotTransformType.Mnemonic")); //$NON-NLS-1$
    	
    	return property;
    }

    /**
     * Bound to "kanaTransformEnabled"; it is added first, so it heads the list.
     */
    private CheckboxFieldProperty createKanaTransformProperty(
        ZenkakuToHankakuIcon logic) {
    
    	CheckboxFieldProperty property = new CheckboxFieldProperty(
    		LogicIconPropertySource.PROPERTY_CATEGORY_REQUIRED,
    		Messages.getString("ZenkakuToHankakuIconPropertySource.KanaTransformEnabled.Name"), //$NON-NLS-1$
    		Messages.getString("ZenkakuToHankakuIconPropertySource.KanaTransformEnabled.Description"), //$NON-NLS-1$
    		(BooleanField) logic.getField("kanaTransformEnabled") //$NON-NLS-1$
    		);
    	property.setMnemonic(Messages.getString("ZenkakuToHankakuIconPropertySource.KanaTransformEnabled.Mnemonic")); //$NON-NLS-1$
    	
    	return property;
    }

}
