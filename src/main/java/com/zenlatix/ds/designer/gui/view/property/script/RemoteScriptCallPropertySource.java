/*
 * Shows a remote script call component's name and comment in its property table. afterInit
 * registers both model fields with addMonitorField, then builds a strict name property whose
 * description is formatted with OPERATION_LABEL and a CommentProperty. They go into the table in
 * that order.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.RemoteScriptCallModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents properties of RemoteScriptCallModel's detail.
 * 
 * 
 */
public class RemoteScriptCallPropertySource extends ComponentModelPropertySource
											implements ScriptDesignerConstants {
	private final RemoteScriptCallModel model;

	/**
	 * Create the property source.
	 * 
	 * @param model
	 *            the model.
	 */
	public RemoteScriptCallPropertySource(RemoteScriptCallModel model) {
		super(model);
		Assert.notNull(model, "RemoteScriptCallModel");
		this.model = model;
	}

	/**
	 * Initialize property source.
	 */
	protected void afterInit() throws Exception {
		// Both casts require the model's "name" and "comment" fields to be StringFields, or
		// ClassCastException is raised.
		StringField name = (StringField) this.model
									.getField("name");
		addMonitorField(name);

		StringField commentField = (StringField) this.model.getField("comment");
		addMonitorField(commentField);	

		List<Property> propertyList = new ArrayList<Property>();
		FieldProperty nameProperty = new FieldProperty(BASIC, LABEL_NAME, 
				MessageFormat.format(Messages.getString("RemoteScriptCallPropertySource.Name.Description"),
				RemoteScriptCallModel.OPERATION_LABEL), name, false,
                getServices());
		nameProperty.setStrict(true);
		Property commentProperty = new CommentProperty(getServices(), commentField);
		// List order sets the row order in the table: the name comes first, then the comment.
		propertyList.add(nameProperty);
		propertyList.add(commentProperty);
		setTableModel(new PropertyTableModel(propertyList));
	}
}
