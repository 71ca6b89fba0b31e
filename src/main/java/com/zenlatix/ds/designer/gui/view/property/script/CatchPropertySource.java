/*
 * Property source for a catch block. afterInit registers the name, targets and comment fields with
 * addMonitorField. It then builds three rows: a name row, a mandatory target row, and a comment
 * row. The target row is a CatchTargetProperty, which is read-only in the table and is edited
 * through a dialog.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.CatchModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class CatchPropertySource extends ComponentModelPropertySource implements ScriptDesignerConstants {

	private final CatchModel model;


	public CatchPropertySource(CatchModel model) {
		super(model);
		Assert.notNull(model, "CatchModel");
		this.model = model;
	}


	@Override
	protected void afterInit() throws Exception {

		StringField name = (StringField)model.getField("name");
		addMonitorField(name);

		StringArrayField targets = (StringArrayField)model.getField("targets");
		// The targets field is registered here, while the target row itself reads targets through
		// the model rather than through this field object.
		addMonitorField(targets);

		StringField comment = (StringField)model.getField("comment");
		addMonitorField(comment);

		List<Property> propertyList = new ArrayList<Property>();

		Property nameProperty = new FieldProperty(
				BASIC,
				LABEL_NAME,
				MessageFormat.format(Messages.getString("CatchPropertySource.Name.Description"), CatchModel.OPERATION_LABEL),
				name,
				false,
				getServices());

		// The target row takes the whole model, since its editor action needs the model's
		// try-catch links as well as its targets.
		Property targetProperty = new CatchTargetProperty(
				MANDATORY,
				Messages.getString("CatchPropertySource.CatchTarget.Label"),
				Messages.getString("CatchPropertySource.CatchTarget.Description"),
				model,
				getServices());

		Property commentProperty = new CommentProperty(getServices(), comment);

		propertyList.add(nameProperty);
		propertyList.add(targetProperty);
		propertyList.add(commentProperty);

		setTableModel(new PropertyTableModel(propertyList));
	}

}
