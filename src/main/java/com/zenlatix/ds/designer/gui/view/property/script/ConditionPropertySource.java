/*
 * Builds the property table for a ConditionModel: name, condition and comment rows, in that order.
 * refreshTable registers the name field, the comment field and the model itself for monitoring,
 * then replaces the table model with a fresh one. afterInit runs refreshTable once after
 * initialisation.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ConditionModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ConditionPropertySource extends ConditionalPropertySource
		implements ScriptDesignerConstants {

	private final ConditionModel model;

	public ConditionPropertySource(ConditionModel model) {
		super(model);
		Assert.notNull(model, "ConditionModel");
		this.model = model;
	}

	@Override
	void refreshTable() {
		// The model's "name" and "comment" fields are cast to StringField, so any other field type
		// throws ClassCastException here.
		StringField nameField = (StringField) model.getField("name");
		addMonitorField(nameField);
		addMonitorContainerModel(model);

		// comment
		StringField commentField = (StringField) model
				.getField("comment");
		addMonitorField(commentField);

		List<Property> propertyList = new ArrayList<Property>();
		// name
		Property nameProperty =
				new FieldProperty(BASIC, LABEL_NAME, MessageFormat.format(
						Messages.getString("ConditionPropertySource.Name.Description"), //$NON-NLS-1$
						ConditionModel.OPERATION_LABEL),
						nameField, false, getServices());
		// condition
		Property conditionalProperty = new ConditionProperty(
				BASIC,
				LABEL_CONDITION,
				Messages.getString("ConditionPropertySource.Condition.Description"), model, //$NON-NLS-1$
				getServices());

		// comment
		Property commentProperty = new CommentProperty(getServices(),
				commentField);

		propertyList.add(nameProperty);
		propertyList.add(conditionalProperty);
		propertyList.add(commentProperty);
		// Insertion order sets the row order: name, then condition, then comment.
		setTableModel(new PropertyTableModel(propertyList));
	}

	@Override
	protected void afterInit() throws Exception {
		refreshTable();
	}
}
