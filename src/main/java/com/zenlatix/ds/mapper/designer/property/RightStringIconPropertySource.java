/*
 * Builds a one-row property sheet holding the length setting of the right-string icon, and
 * monitors the model's length field. Validation of a new length is handed to the model: an edit is
 * allowed only if the model accepts it without a FieldException.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.CoreFunctionIcon;
import com.zenlatix.ds.mapper.model.FieldException;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class RightStringIconPropertySource extends LogicIconPropertySource {
	public RightStringIconPropertySource(LogicIcon model) {
		super(model);
	}

	protected Property[] getProperties() {
		List aList = new ArrayList();
		aList.add(new LengthProperty());

		addMonitorField(getModel().getField("length"));
		
		return (Property[]) aList.toArray(new Property[0]);
	}

	/**
	 * The cast assumes the registry paired this source with RightStringIcon.
	 */
	private CoreFunctionIcon.RightStringIcon getConcreateModel() {
		return (CoreFunctionIcon.RightStringIcon) getModel();
	}

	/**
	 * As an inner class it reads the enclosing source's model, so it is created only inside
	 * getProperties, after the source exists.
	 */
	private class LengthProperty extends MapperIntFieldProperty {
		public LengthProperty() {
			super(
					LogicIconPropertySource.PROPERTY_CATEGORY_REQUIRED,
					Messages
							.getString("RightStringIconPropertySource.Length.Name"),
					Messages
							.getString("RightStringIconPropertySource.Length.Description"),
					getConcreateModel().getField("length"));
			setMnemonic(Messages
					.getString("RightStringIconPropertySource.Length.Mnemonic"));
		}

		/**
		 * Asks the model whether the length may change; a FieldException means the model rejects
		 * the value, and it is reported as false instead of being thrown.
		 */
		protected boolean canChangeTo(Integer value) {
			try {
				getConcreateModel()
						.canChangeLengthTo(value);
				return true;
			} catch (FieldException e) {
				return false;
			}
		}
	}
}
