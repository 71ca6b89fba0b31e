/*
 * Supplies the property-sheet entries for a replace logic icon: two required field properties, one
 * bound to the model field "regularExpression" and one to "replacement". getProperties builds
 * both, passes the same two fields to addMonitorField, and returns them as an array. Names,
 * descriptions and mnemonics come from Messages keys under ReplaceIconPropertySource.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaceアイコンのプロパティソース。
 */
public class ReplaceIconPropertySource extends LogicIconPropertySource {
	
	/**
	 * コンストラクタ。
	 * 
	 * @param model 論理アイコン
	 */
	public ReplaceIconPropertySource(final LogicIcon model) {
		super(model);		
	}

	@Override
	protected Property[] getProperties() {
		List properties = new ArrayList();
		// The pattern entry is added first, so it comes before the replacement entry in the
		// returned array.
		properties.add(createRegularExpressionProperty());
		properties.add(createReplacementProperty());
		// These field names must match the ones used by the create methods; renaming a field means
		// changing both places.
		addMonitorField(getModel().getField("regularExpression"));
		addMonitorField(getModel().getField("replacement"));
		// The list is raw, so the cast is needed; the zero-length array only fixes the element
		// type, giving an array of exactly two properties.
		return (Property[])properties.toArray(new Property[0]);
	}
	
	/**
	 * @return 置換文字
	 */
	private MapperFieldProperty createReplacementProperty() {
		MapperFieldProperty property = new MapperFieldProperty(
				PROPERTY_CATEGORY_REQUIRED,
				Messages.getString("ReplaceIconPropertySource.Replacement.Name"),
				Messages.getString("ReplaceIconPropertySource.Replacement.Description"),
				getModel().getField("replacement"),true,getServices());
		// The mnemonic is set after construction because the constructor takes no mnemonic
		// argument.
		property.setMnemonic(Messages.getString("ReplaceIconPropertySource.Replacement.Mnemonic"));
		return property;
	}

	/**
	 * @return 置換対象
	 */
	private MapperFieldProperty createRegularExpressionProperty() {
		MapperFieldProperty property = new MapperFieldProperty(
				PROPERTY_CATEGORY_REQUIRED,
				Messages.getString("ReplaceIconPropertySource.RegularExpression.Name"),
				Messages.getString("ReplaceIconPropertySource.RegularExpression.Description"),
				getModel().getField("regularExpression"),true,getServices());
		property.setMnemonic(Messages.getString("ReplaceIconPropertySource.RegularExpression.Mnemonic"));
		return property;
	}

}
