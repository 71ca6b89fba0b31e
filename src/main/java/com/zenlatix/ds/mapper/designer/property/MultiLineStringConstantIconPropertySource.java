/*
 * Supplies one required property for a constant logic icon's "constant" string field. That field
 * can be edited through a cell editor whose action opens a multi-line dialog, or through a
 * four-row text area. getProperties wraps the field in the inner MultilineProperty and registers
 * it with addMonitorField. The property reads and writes the field directly, so edits go straight
 * into the model. Variable insertion is switched on in the constructor and passed on to the dialog
 * action.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.view.property.script.MultipleLineFieldEditAction;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.ConstantIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JComponent;

/**
 *定数ロジック・アイコン用/改行対応/プロパティソース
 */
public class MultiLineStringConstantIconPropertySource extends
		LogicIconPropertySource {

	/**
	 *コンストラクタ
	 */
	public MultiLineStringConstantIconPropertySource(
      LogicIcon model) {
		super(model);
	}

	/**
	 * {@inheritDoc}
	 */
	protected Property[] getProperties() {

		ConstantIcon.MultiLineStringConstantIcon logic = (ConstantIcon.MultiLineStringConstantIcon) getModel();

		// プロパティー配列を作成します。
		List<Property> properties = new ArrayList<Property>();
		Property property;

		// The cast assumes the model's "constant" field is a StringField; any other field type
		// fails here with ClassCastException.
		property = new MultilineProperty(
				PROPERTY_CATEGORY_REQUIRED,
				(StringField) getModel().getField("constant"));
		properties.add(property);

		// モニタ対象フィールド
		addMonitorField(getModel().getField("constant"));

		return properties.toArray(new Property[] {});
	}

  /** MultilineProperty */
  private class MultilineProperty extends MapperProperty {

    /** StringField */
    private StringField field;

    /** コンストラクタ */
    public MultilineProperty(String category, StringField field) {
      // The property's value type is the runtime class of the field's current value, so that value
      // must not be null when the property is built.
      super(
          Messages.getString("MultiLineStringConstantIconPropertySource.Constant.Name"), //$NON-NLS-1$
          Messages.getString("MultiLineStringConstantIconPropertySource.Constant.Descrpition"), //$NON-NLS-1$
          field.getValueObject().getClass(),
          category);
      Assert.notNull(field, "Field"); //$NON-NLS-1$
      this.field = field;
      setShowVariableInsertMenu(true);
      // Services come from the enclosing property source and are the same ones handed to the edit
      // action in getCellEditor.
      setServices(MultiLineStringConstantIconPropertySource.this.getServices());
      setMnemonic(Messages.getString("MultiLineStringConstantIconPropertySource.Constant.Mnemonic")); //$NON-NLS-1$
      
    }

    /** エディタ */
    public CellEditor getCellEditor() {

      // A new editor is built on each call and bound to the same field, so it starts from the
      // field's current value.
      ActionCellEditor actionCellEditor = new ActionCellEditor();
      actionCellEditor.initField(field);

      // The action gets the services, the field, a dialog title and the variable-insert flag set
      // in the constructor.
      MultipleLineFieldEditAction editAction = new MultipleLineFieldEditAction(
      		MultiLineStringConstantIconPropertySource.this.getServices(), field, Messages.getString("MultiLineStringConstantIconPropertySource.EditConstantDialog.Title"), //$NON-NLS-1$
              isShowVariableInsertMenu());
      actionCellEditor.setAction(editAction);

      return actionCellEditor;
    }

    /**
     * エディタ
     * 
     * @return
     */
    JComponent getEditor() {
      // Inline editor on the same field, with a popup menu added by installPopupMenu and a fixed
      // height of four rows.
      TextAreaFieldEditor editor = new TextAreaFieldEditor(field);
      installPopupMenu(editor);
      editor.setRows(4);
      return editor;
    }

    /**
     * 値が存在しているか
     *
     * @return true
     */
    public boolean hasValue() {
      // Always true, so the grid treats the property as set even when the field holds no value.
      return true;
    }

    /**
     * valueを取得する
     *
     * @return valueObject
     */
    public Object getValue() {
      return field.getValueObject();
    }

    /**
     * fieldをセットする
     *
     * @param value
     */
    public void setValue(Object value) {
      // The value is passed to the field as given; no conversion or check is done here.
      field.setValueObject(value);
    }
  }

}
