/*
 * Supplies the single required property for a null-replacement logic icon, bound to the model
 * field "replaced". getProperties also passes that field to addMonitorField, so the edited field
 * and the monitored field are the same one.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Null置換アイコンのプロパティソース。
 */
public class ReplaceNullIconPropertySource extends LogicIconPropertySource {

	/**
	 * コンストラクタ。
	 *
	 * @param model 論理アイコン
	 */
	public ReplaceNullIconPropertySource(final LogicIcon model) {
		super(model);
	}

	@Override
	protected Property[] getProperties() {
		List properties = new ArrayList();
		properties.add(createReplacedProperty());
		addMonitorField(getModel().getField("replaced"));
		// The returned array always holds exactly one property.
		return (Property[])properties.toArray(new Property[0]);
	}

	private MapperFieldProperty createReplacedProperty() {
		// Text comes from Messages keys under ReplaceNullIconPropertySource.Replaced.
		MapperFieldProperty property = new MapperFieldProperty(
				PROPERTY_CATEGORY_REQUIRED,
				Messages.getString("ReplaceNullIconPropertySource.Replaced.Name"),
				Messages.getString("ReplaceNullIconPropertySource.Replaced.Description"),
				getModel().getField("replaced"),true,getServices());
		property.setMnemonic(Messages.getString("ReplaceNullIconPropertySource.Replaced.Mnemonic"));
		return property;
	}
}
