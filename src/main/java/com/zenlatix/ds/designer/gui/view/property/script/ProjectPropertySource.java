/*
 * Shows a project model's name as the only row of a property table. afterInit registers the
 * model's "name" field with addMonitorField, then wraps it in a strict FieldProperty whose
 * description is formatted with ProjectModel.LABEL. getTypeLabel reports that same label.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.AbstractPropertySource;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents properties of ProjectModel's detail.
 * 
 * 
 */
public class ProjectPropertySource extends AbstractPropertySource
								implements ScriptDesignerConstants {
	private final ProjectModel model;

	/**
	 * Create the property source.
	 * 
	 * @param model
	 *            the model.
	 */
	public ProjectPropertySource(ProjectModel model) {
		Assert.notNull(model, "ProjectModel");
		this.model = model;
	}

	/**
	 * Initialize property source.
	 */
	protected void afterInit() throws Exception {
		// The cast requires the model's "name" field to be a StringField; any other Field type
		// raises ClassCastException.
		StringField name = (StringField) this.model.getField("name");
		addMonitorField(name);

		List<Property> propertyList = new ArrayList<Property>();
		FieldProperty nameProperty = new FieldProperty(BASIC, LABEL_NAME, 
				MessageFormat.format(Messages.getString("ProjectPropertySource.Name.Description"),
				ProjectModel.LABEL), name, false, getServices());
		nameProperty.setStrict(true);
		propertyList.add(nameProperty);
		setTableModel(new PropertyTableModel(propertyList));		
	}

	/**
	 * Return the type label for properties.
	 * 
	 * @return the type label.
	 */
	public String getTypeLabel() {
		return ProjectModel.LABEL;
	}

}
