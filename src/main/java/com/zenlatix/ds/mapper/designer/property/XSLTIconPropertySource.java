/*
 * Exposes an XSLT icon's "xslt" string field as a single multiline property in the required
 * category. MultilineProperty works directly on that StringField. It builds a cell editor that
 * opens a multi-line edit action, and a four-row text area editor. getValue reads the field, and
 * setValue writes it only after the model's canChangeXSLTTo check passes.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.view.property.script.MultipleLineFieldEditAction;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.FieldException;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.XSLTIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JComponent;

/**
 * PropertySource for <code>xslt</code>.
 */
public class XSLTIconPropertySource extends LogicIconPropertySource {
	/**
	 * Constructor.
	 * @param model XSLTIcon
	 */
	public XSLTIconPropertySource(LogicIcon model) {
		super(model);
	}
	/**
	 * @see com.zenlatix.ds.mapper.designer.property.LogicIconPropertySource#getProperties()
	 */
	protected Property[] getProperties() {
		List properties = new ArrayList();
		properties.add(createXSLTProperty());
		addMonitorField(getModel().getField("xslt")); //$NON-NLS-1$
		return (Property[]) properties.toArray(new Property[0]);
	}

	private MultilineProperty createXSLTProperty() {
		MultilineProperty property = new MultilineProperty(
			LogicIconPropertySource.PROPERTY_CATEGORY_REQUIRED,
			Messages.getString("XSLTIconPropertySource.XSLT.Name"), //$NON-NLS-1$
			Messages.getString("XSLTIconPropertySource.XSLT.Description"), //$NON-NLS-1$
			(StringField) getModel().getField("xslt") //$NON-NLS-1$
			);
		property.setMnemonic(Messages.getString("XSLTIconPropertySource.XSLT.Mnemonic")); //$NON-NLS-1$
		return property;
	}

	/**
	 * Assumes the model is an XSLTIcon; any other LogicIcon makes this cast throw
	 * ClassCastException on first use in setValue.
	 */
	private XSLTIcon getConcreateModel() {
		return (XSLTIcon) getModel();
	}

	private class MultilineProperty extends MapperProperty {
		/**
		 * The StringField that both editors, getValue and setValue share.
		 */
		private StringField field;

		public MultilineProperty(String category, String name, String description, StringField field) {
			// The property's value type is the runtime class of whatever value the field holds at
			// construction.
			super(name, description, field.getValueObject().getClass(), category);
			// Turned off here; getCellEditor later passes this flag to
			// MultipleLineFieldEditAction.
			setShowVariableInsertMenu(false);
			// The services come from the enclosing property source, the same ones the cell
			// editor's action receives.
			setServices(XSLTIconPropertySource.this.getServices());
			Assert.notNull(field, "Field");
			this.field = field;
		}

		/**
		 * @see com.zenlatix.ds.mapper.designer.property.MapperProperty#getCellEditor()
		 */
		public CellEditor getCellEditor() {
			// Each call builds a new cell editor; initField binds it to the shared field.
			ActionCellEditor actionCellEditor = new ActionCellEditor();
			actionCellEditor.initField(field);
			// The action receives the property's display name, the services, the field and the
			// insert-menu flag set in the constructor.
			MultipleLineFieldEditAction editAction = new MultipleLineFieldEditAction(
				XSLTIconPropertySource.this.getServices(), field, getName(), isShowVariableInsertMenu());
			actionCellEditor.setAction(editAction);
			return actionCellEditor;
		}

		/**
		 * @see com.zenlatix.ds.mapper.designer.property.MapperProperty#getEditor()
		 */
		JComponent getEditor() {
			TextAreaFieldEditor editor = new TextAreaFieldEditor(field);
			installPopupMenu(editor);
			// Fixes the text area at four visible rows.
			editor.setRows(4);
			return editor;
		}

		/**
		 * @see com.jidesoft.grid.Property#hasValue()
		 */
		public boolean hasValue() {
			// Always reports a value, so the grid reads getValue even when the field holds an
			// empty string.
			return true;
		}

		/**
		 * @see com.jidesoft.grid.Property#getValue()
		 */
		public Object getValue() {
			// Reads the value straight from the field on every call, so edits made through either
			// editor show up at once.
			return field.getValueObject();
		}

		/**
		 * @see com.jidesoft.grid.Property#setValue(java.lang.Object)
		 */
		public void setValue(Object value){
			// A null value is ignored and the field is left unchanged.
			if (value == null) return;
			try {
				// A FieldException from canChangeXSLTTo skips the write, so a rejected stylesheet
				// is dropped without notice; an accepted one goes straight to the field rather
				// than through super.setValue.
				getConcreateModel().canChangeXSLTTo((String) value);
				field.setValueObject(value);
			}
			catch (FieldException ex) {}
		}
	}

}
