/*
 * Property source for the matches icon. It offers a required regular-expression pattern property
 * bound to the model's "pattern" field, with the variable-insert menu enabled. A null option
 * property is added when isInServistaMapper holds. The pattern field is also monitored, so changes
 * made outside the table refresh it.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class MatchesIconPropertySource extends LogicIconPropertySource {


	public MatchesIconPropertySource(LogicIcon model) {
		super(model);
	}

	@Override
	protected Property[] getProperties() {

		// The cast requires the model to be an ExtendedFunctionIcon.MatchesIcon; any other model
		// fails here.
		ExtendedFunctionIcon.MatchesIcon logic = (ExtendedFunctionIcon.MatchesIcon) getModel();

		List r = new ArrayList();

		r.add(createPatternProperty());

		// NULL オプションは Servista マッパーの場合のみ
		if (isInServistaMapper()) {
			r.add(NullOptionTypePropertyFactory.createNullOptionProperty(logic));
		}

		// Runs once, because the base class calls getProperties only while building its cached
		// table model.
		addMonitorField(getModel().getField("pattern"));
		
		return (Property[]) r.toArray(new Property[0]);
	}
	
	private MapperFieldProperty createPatternProperty() {
		// getServices returns what init stored, and this constructor asserts it is non-null, so
		// init must run before getTableModel.
		final MapperFieldProperty property = new MapperFieldProperty(PROPERTY_CATEGORY_REQUIRED, Messages.getString("MatchesIconPropertySource.RegularExpression.Name"),
				Messages.getString("MatchesIconPropertySource.RegularExpression.Description"), getModel().getField(
						"pattern"), true, getServices());
		property.setMnemonic(Messages.getString("MatchesIconPropertySource.RegularExpression.Mnemonic"));
		return property;
	}

}
