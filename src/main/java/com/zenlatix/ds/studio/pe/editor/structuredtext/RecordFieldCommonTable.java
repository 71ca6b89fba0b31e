package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.SignTypes;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredTextConstants;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public abstract class RecordFieldCommonTable extends JTable {

	/**
	 * Type of table representing the record.
	 */
	protected static final int TABLE_TYPE_RECORD = 2;

	/**
	 * Type of table representing the field information.
	 */
	protected static final int TABLE_TYPE_FIELD = 3;

	/**
	 * Type (dataType) of table representing a selected node.
	 * <ul>
	 * <li>Standard format -> fixedLength</li>
	 * <li>Delimited format -> variableLength</li>
	 * </ul>
	 */
	private final String textType;

	/**
	 * Indicates if this table will be rendered in a "writing operation" -> true
	 * (reading operation -> false).
	 */
	private final boolean writeOperation;

	/**
	 * Consturcts this table.
	 * 
	 * @param tableModel
	 *            tableModel (record)
	 * @param textType
	 *            fixedLength or variableLength
	 * @param writeOperation
	 *            writing (true) or reading (false)
	 */
	public RecordFieldCommonTable(RecordFieldCommonTableModel tableModel, String textType, boolean writeOperation) {
		super(tableModel);
		this.textType = textType;
		this.writeOperation = writeOperation;
		// Replaces the model that JTable builds from the table model, so no columns exist until
		// the add...Column methods fill it. Each TableColumn's index then selects the model column
		// it shows.
		setColumnModel(new DefaultTableColumnModel());
		// Fixed-length tables have many columns, so they keep their own widths and scroll
		// horizontally rather than being squeezed into the viewport. Other types keep JTable's
		// default resize mode.
		if ("fixedLength".equals(textType)) setAutoResizeMode(AUTO_RESIZE_OFF);
	}

	/**
	 * Returns optional field type index defined individually by sub class.<BR/>
	 * @return an array of the number having unique values
	 */
	protected abstract int[] getOptionTypeIndexes();

	/**
	 * A message send from {@link FieldTypeFieldEditor} indicating field type
	 * has been changed.
	 * 
	 * @param model
	 *            the field model whose type has been changed
	 * @param row
	 *            row number of modified field
	 */
	protected abstract void fieldTypeChanged(StructuredFieldModel model, int row);

	/**
	 * Adds the additional columns defined by the sub class to this table.
	 */
	protected abstract void addColumn();

	/**
	 * Adds the columns shared by every subclass.
	 */
	protected abstract void addCommonColumn();

	/**
	 * Enables the {@link ZoneNibbleFieldEditor} and
	 * {@link PlusNibbleFieldEditor} / {@link MinusNibbleFieldEditor} columns
	 * depending on the sign type an user selects.
	 * 
	 * @param signType
	 *            changed sign type
	 * @param row
	 *            row number of table
	 */
	protected abstract void setNibbleColumnEnabled(final SignTypes signType, final int row);

	/**
	 * Changes the padding mode according to the field type the user selects.
	 * @param newFieldType
	 *            field type will be set
	 */
	protected abstract void changePaddingMode(final String newFieldType);

	/**
	 * Adds <b>field type</b> column to this table.
	 * 
	 * @param columnIndex
	 *            a column index
	 */
	protected void addTypeColumn(int columnIndex) {
		TableColumn column = new TableColumn(columnIndex);
		column.setHeaderValue(StructuredTextConstants.FIELD_TYPE_DISPNAME);
		FieldTypeFieldEditor editor = null;
		// The editor choice depends on the text type, and only the two known types are accepted.
		// Any other value, null included, fails here when the column is added, not at
		// construction.
		if ("fixedLength".equals(textType)) {
			editor = new FieldTypeFieldEditor(true);
		} else if ("variableLength".equals(textType)) {
			editor = new FieldTypeFieldEditor(false);
		} else {
			throw new IllegalArgumentException("not supproted field type : " + textType);
		}
		column.setCellEditor(editor.getDefaultCellEditor());
		columnModel.addColumn(column);
	}

	protected void addTagValueColumn(int columnIndex) {
		TableColumn column = new TableColumn(columnIndex);
		TagValueFieldEditor editor = new TagValueFieldEditor();
		column.setCellEditor(editor.getDefaultCellEditor());
		column.setHeaderValue(StructuredTextConstants.TYPE_TAG_DISPNAME);
		columnModel.addColumn(column);
	}

	/**
	 * Adds a date format column to {@link RecordFieldCommonTable}.
	 * 
	 * @param columnIndex
	 *            column index
	 */
	protected void addDateFormatColumn(int columnIndex) {
		TableColumn column = new TableColumn(columnIndex);
		column.setHeaderValue(StructuredTextConstants.TYPE_DATE_DISPNAME);
		DateFormatFieldEditor editor = new DateFormatFieldEditor();
		column.setCellEditor(editor.getDefaultCellEditor());
		columnModel.addColumn(column);
	}

	/**
	 * Adds the Charset column to {@link RecordFieldCommonTable}.
	 * @param columnIndex column index
	 */
	protected void addCharsetColumn(int columnIndex) {
		TableColumn column = new TableColumn(columnIndex);
		column.setHeaderValue(StructuredTextConstants.FIELD_CHARSET_DISPNAME);
		FieldCharsetFieldEditor editor = new FieldCharsetFieldEditor();
		column.setCellEditor(editor.getDefaultCellEditor());
		columnModel.addColumn(column);
	}
	
	protected void addLengthColumn(int columnIndex) {
		TableColumn column = new TableColumn(columnIndex);
		column.setHeaderValue(StructuredTextConstants.FIELD_LENGTH_DISPNAME);
		// Length is entered as free text, so this column has no custom editor to turn off.
		// setColumnEnabled reaches it through the DefaultCellEditor branch.
		DefaultCellEditor editor = new DefaultCellEditor(new JTextField());
		column.setCellEditor(editor);
		columnModel.addColumn(column);
	}

	/**
	 * Adds a field <b>starting point</b> column to {@link RecordFieldCommonTable}.
	 * 
	 * @param columnIndex column index
	 */
	protected void addStartPointColumn(int columnIndex) {
		TableColumn column = new TableColumn(columnIndex);
		column.setHeaderValue(StructuredTextConstants.FIELD_START_POINT);
		StartPointFieldEditor editor = new StartPointFieldEditor();
		column.setCellEditor(editor.getDefaultCellEditor());
		columnModel.addColumn(column);
	}

	/**
	 * Adds a field <b>justification position</b> column to
	 * {@link RecordFieldCommonTable}.
	 * 
	 * @param columnIndex
	 *            column index
	 */
	protected void addJustificationColumn(int columnIndex) {
		TableColumn column = new TableColumn(columnIndex);
		column.setHeaderValue(StructuredTextConstants.FIELD_JUSTIFICATION_DISPNAME);
		JustificationFieldEditor editor = new JustificationFieldEditor();
		column.setCellEditor(editor.getDefaultCellEditor());
		columnModel.addColumn(column);
	}

	/**
	 * Adds a field <b>padding mode</b> column to {@link RecordFieldCommonTable}.
	 * 
	 * @param columnIndex
	 *            column index
	 */
	protected void addPaddingModeColumn(int columnIndex) {
		TableColumn column = new TableColumn(columnIndex);
		// The same column labels padding for writing and suppression for reading. Only the header
		// changes, and the editor is the same in both modes.
		String headerString = writeOperation ?
				StructuredTextConstants.FIELD_PADDING_MODE_DISPNAME : Messages
						.getString("fixedlength.field.suppress.mode"); //$NON-NLS-1$
		column.setHeaderValue(headerString);
		PaddingModeFieldEditor editor = new PaddingModeFieldEditor();
		column.setCellEditor(editor.getDefaultCellEditor());
		columnModel.addColumn(column);
	}

	/**
	 * Adds a field <b>padding</b> column to {@link RecordFieldCommonTable}.
	 * 
	 * @param columnIndex
	 *            column index
	 */
	protected void addPaddingColumn(int columnIndex) {
		TableColumn column = new TableColumn(columnIndex);
		// Same header switch as the padding mode column: padding when writing, suppression when
		// reading.
		String headerString = writeOperation ? 
				StructuredTextConstants.FIELD_PADDING_DISPNAME
				: Messages.getString("fixedlength.field.suppress.label"); //$NON-NLS-1$
		column.setHeaderValue(headerString);
		PaddingListFieldEditor editor = new PaddingListFieldEditor();
		column.setCellEditor(editor.getDefaultCellEditor());
		columnModel.addColumn(column);
	}

	/**
	 * Adds a <b>scale</b> column to {@link RecordFieldCommonTable}.
	 * 
	 * @param columnIndex
	 *            column index
	 */
	protected void addScaleColumn(int columnIndex) {
		TableColumn column = new TableColumn(columnIndex);
		column.setHeaderValue(StructuredTextConstants.SCALE_DISPNAME);
		DefaultCellEditor editor = new DefaultCellEditor(new JTextField());
		column.setCellEditor(editor);
		columnModel.addColumn(column);
	}

	protected void addZoneNibbleColumn(int columnIndex) {
		TableColumn column = new TableColumn(columnIndex);
		column.setHeaderValue(StructuredTextConstants.ZONE_NIBBLE_DISPNAME);
		ZoneNibbleFieldEditor editor = new ZoneNibbleFieldEditor();
		column.setCellEditor(editor.getDefaultCellEditor());
		columnModel.addColumn(column);
	}

	/**
	 * Add a <b>sign type</b> column to {@link RecordFieldCommonTable}.
	 * 
	 * @param columnIndex
	 *            column index
	 */
	protected void addSignTypeColumn(int columnIndex) {
		TableColumn column = new TableColumn(columnIndex);
		column.setHeaderValue(StructuredTextConstants.SIGN_TYPE_DISPNAME);
		SignTypeFieldEditor editor = new SignTypeFieldEditor();
		column.setCellEditor(editor.getDefaultCellEditor());
		columnModel.addColumn(column);
	}

	protected void addPlusNibbleColumn(int columnIndex) {
		TableColumn column = new TableColumn(columnIndex);
		column.setHeaderValue(StructuredTextConstants.PLUS_ZONE_NIBBLE_DISPNAME);
		PlusNibbleFieldEditor editor = new PlusNibbleFieldEditor();
		column.setCellEditor(editor.getDefaultCellEditor());
		columnModel.addColumn(column);
	}

	protected void addMinusNibbleColumn(int columnIndex) {
		TableColumn column = new TableColumn(columnIndex);
		column.setHeaderValue(StructuredTextConstants.MINUS_ZONE_NIBBLE_DISPNAME);
		MinusNibbleFieldEditor editor = new MinusNibbleFieldEditor();
		column.setCellEditor(editor.getDefaultCellEditor());
		columnModel.addColumn(column);
	}

	/**
	 * Returns field information type (fixedLength / variableLength) of
	 * table.
	 * 
	 * @return field information type of this table
	 */
	protected String getType() {
		return textType;
	}

	/**
	 * <pre>
	 * Enables the optional columns whose indexes are passed by first parameter, 
	 * and disables the other optional columns.
	 * </pre>
	 * @param enableIndexes
	 *            table column indexes of an enabled column
	 * @param row
	 *            row number of table
	 */
	protected void setColumnEnabled(int[] enableIndexes, int row) {

		// Each optional column is set on every call, never only the listed ones. Any optional
		// index that is not in enableIndexes is turned off. An empty enableIndexes array therefore
		// disables all of them.
		for (int optionTypeIdx : getOptionTypeIndexes()) {

			boolean isEnabled = false;

			// Linear search, which is fine for the few optional columns. Duplicate indexes in
			// either array give the same result.
			for (int enableIndex : enableIndexes) {
				if (optionTypeIdx == enableIndex) {
					isEnabled = true;
					break;
				}
			}

			setColumnEnabled(isEnabled, optionTypeIdx, row);

		}
	}

	/*
	 * Enables or disables the cell editor of the column at the given index.
	 */
	protected void setColumnEnabled(boolean enabled, int index, int row) {
		// The index is a view position in the column model, not a model index. It must be valid or
		// getColumn throws.
		TableColumn column = getColumnModel().getColumn(index);
		TableCellEditor editor = column.getCellEditor();
		// Columns without their own editor, such as name columns, have nothing to toggle.
		if (editor == null)
			return;
		// Custom field editors handle enabling themselves. Any other editor is assumed to be a
		// DefaultCellEditor, and its component is toggled directly. Another editor type here would
		// throw ClassCastException.
		if (editor instanceof StructuredTextFieldEditor.FieldCellEditor) {
			((StructuredTextFieldEditor.FieldCellEditor) editor).setEnabled(enabled);
		} else {
			((DefaultCellEditor) editor).getComponent().setEnabled(enabled);
		}
	}

}
