/*
 * Builds the property table for a try/catch start model. The model's name and comment fields are
 * registered as monitored fields and then shown as two rows, name first and comment second.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.TryCatchStartModel;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class TryCatchPropertySource extends ComponentModelPropertySource implements
		ScriptDesignerConstants {

	private final TryCatchStartModel model;

	public TryCatchPropertySource(final TryCatchStartModel startModel) {
		super(startModel);
		// The null check runs after super, so the superclass receives the model before it is
		// checked.
		Assert.notNull(startModel, "Model");
		this.model = startModel;
	}

	@Override
	protected void afterInit() throws Exception {
		// Model Fields
		StringField name = ((StringField) model.getField("name"));
		addMonitorField(name);
		StringField commentField = ((StringField) model
				.getField("comment"));
		addMonitorField(commentField);

		List<Property> propertyList = new ArrayList<Property>();

		// Name Property
		FieldProperty nameProperty = new FieldProperty(BASIC,
				LABEL_NAME,
				MessageFormat.format(Messages.getString("TryCatchPropertySource.Name.Description"), TryCatchStartModel.OPERATION_LABEL),
				name, false, getServices());
		// Strict mode is set on the name row only; the comment row keeps its defaults.
		nameProperty.setStrict(true);

		Property commentProperty = new CommentProperty(getServices(), commentField);

		// 속성을 추가한다.
		propertyList.add(nameProperty);
		propertyList.add(commentProperty);

		// The table rows follow the list order: name, then comment.
		setTableModel(new PropertyTableModel(propertyList));
	}
}
