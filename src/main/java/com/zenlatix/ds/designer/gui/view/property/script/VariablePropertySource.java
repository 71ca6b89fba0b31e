/*
 * Presents a variable model as a JIDE property table with rows for its name, its type unless the
 * variable is XML, its initial value when the type allows editing, and its comment. afterInit
 * builds the table and then subscribes to changes of the model's "type" field. Each such change
 * rebuilds every row, so rows appear or vanish as the type changes. disposeContent removes that
 * subscription, so it relies on the same listener instance that afterInit registered.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.AbstractPropertySource;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.script.model.Type;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class VariablePropertySource extends AbstractPropertySource implements
		ScriptDesignerConstants {
	private final VariableModel model;

	private Field name;

	private ListField type;

	private Field initialValue;

	private StringField comment;

	/**
	 * Held in a field because removal in disposeContent needs the exact instance that afterInit
	 * added.
	 */
	private FieldValueChangeListener typeValueChangeListener = new TypeValueChangeListener();

	public VariablePropertySource(VariableModel model) {
		Assert.notNull(model, "VariableModel");
		this.model = model;
	}

	@Override
	protected void afterInit() throws Exception {
		refreeshTable();
		// Subscribing after the first build means the listener only rebuilds a table that already
		// exists.
		this.model.addFieldValueChangeListener("type", typeValueChangeListener);
	}

	@Override
	protected void disposeContent() throws Exception {
		super.disposeContent();
		this.model.removeFieldValueChangeListener("type",
				typeValueChangeListener);
	}

	/**
	 * Builds a fresh property list from the model's current state and replaces the whole table
	 * model; the name, type, initialValue and comment fields are reassigned on each call.
	 */
	private void refreeshTable() {
		List<Property> propertyList = new ArrayList<Property>();
		{
			this.name = this.model.getField("name");
			addMonitorField(name);
			FieldProperty nameProperty = new FieldProperty(BASIC, LABEL_NAME,
					MessageFormat.format(Messages
							.getString("VariablePropertySource.VariableName.Description"),
							VariableModel.LABEL), this.name, false, getServices());
			nameProperty.setStrict(true);
			propertyList.add(nameProperty);
		}
		// XML variables get no type row, so their type cannot be changed from this table.
		if (this.model.getType() != Type.XML) {
			type = PropertySourceUtil.createVariableTypeField(model);
			addMonitorField(type);
			Property typeProperty = new ListProperty(BASIC, Messages
					.getString("VariablePropertySource.VariableType"), Messages
					.getString("VariablePropertySource.VariableType.Description"),
					type);
			propertyList.add(typeProperty);
		}
		// Whether this row exists depends on the current type, which is why a type change needs a
		// full rebuild rather than a cell update.
		if (this.model.getType().isInitialValueEditable()) {
			initialValue = this.model.getField("initialValue");
			addMonitorField(initialValue);
			Property initialValueProperty = new FieldProperty(BASIC, Messages
					.getString("VariablePropertySource.InitialValue"), Messages
					.getString("VariablePropertySource.InitialValue.Description"),
					initialValue, false, getServices());
			propertyList.add(initialValueProperty);
		}

		// Throws ClassCastException if the model's comment field is not a StringField.
		comment = (StringField) this.model.getField("comment");
		addMonitorField(comment);
		Property commentProperty = new CommentProperty(getServices(), this.comment);
		propertyList.add(commentProperty);

		setTableModel(new PropertyTableModel(propertyList));
	}

	public String getTypeLabel() {
		return VariableModel.LABEL;
	}

	/**
	 * Rebuilds the rows, then fires a refresh request and a data-changed event on the newly set
	 * table model, so views pick up the new row set.
	 */
	private class TypeValueChangeListener implements FieldValueChangeListener {
		public void fieldValueChanged(FieldValueChangeEvent e) {
			refreeshTable();
			fireRefreshRequired();
			getTableModel().fireTableDataChanged();
		}
	}
}
