/*
 * Table that edits the fields of a structured text definition, and a factory that picks a subclass
 * from the text type and format mode. Every table gets the type, tag-value and date-format columns
 * at indexes 0 to 2. Each subclass's addColumn then adds its extra columns, and the column model
 * is installed only after that. Whenever a row's field type changes, the subclass enables just the
 * attribute columns that apply to that type. Column indexes are always looked up through the
 * model's getFieldAttr, so the layout is owned by the table model.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.FieldTypes;
import com.zenlatix.ds.client.common.structuredtext.SignTypes;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredTextConstants;

import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public abstract class StructuredFieldTable extends RecordFieldCommonTable {

    private final WizardMediator mediator;

	public StructuredFieldTable(
			WizardMediator mediator, StructuredFieldTableModel model, String textType) {
		super(model, textType, mediator.isWriteOperation());

		this.mediator = mediator;

		// addColumn is overridden and runs here, inside the superclass constructor, so subclass
		// overrides must not depend on their own instance fields.
		addCommonColumn();
		addColumn();
		setColumnModel(columnModel);
		
		// The exception handler goes on the model that is actually installed, after the columns
		// exist, so reported errors can refer back to this table.
		StructuredFieldTableModel m = (StructuredFieldTableModel)getModel();
		m.setExceptionHandler(new ExceptionHandlerImpl(this));
	}


	public void setModel(TableModel model) {
		// Every cast of getModel in this class relies on this check, and a different model type
		// fails here instead of with a ClassCastException later.
		if (!(model instanceof StructuredFieldTableModel)) {
			throw new IllegalArgumentException(
					"This table only supports " + StructuredFieldTableModel.class);
		}
		super.setModel(model);
	}


	/**
	 * Turns each option column key of the field model into a column index, keeping the key order,
	 * so three keys give an array of three indexes.
	 */
	protected int[] getOptionTypeIndexes() {
		StructuredFieldModel field = ((StructuredFieldTableModel)getModel()).getFieldModel();
		StructuredFieldTableModel m = (StructuredFieldTableModel)getModel();
		
		String[] keys = field.getOptionColumnKeys();
		int[] idx = new int[keys.length];
		int len = idx.length;
		for(int i=0;i<len;i++) {
			idx[i] = m.getFieldAttr(keys[i]);
		}
		return idx;
	}
	
	
	
	
	protected void addCommonColumn() {
		// The fixed positions 0 to 2 are shared by all subclasses, and the columns added in
		// addColumn use the model's indexes.
		addTypeColumn(0);
		addTagValueColumn(1);
		addDateFormatColumn(2);
	}


	/**
	 * A fixed-length type chooses the format table or the structured table from formatMode, a
	 * variable-length type gets one table for both modes, and any other string throws
	 * IllegalArgumentException.
	 */
	static StructuredFieldTable createStructuredFieldTable(
			WizardMediator mediator, StructuredFieldModel field, String textType, boolean formatMode) {

		if ("fixedLength".equals(textType)) { //$NON-NLS-1$
			return formatMode
					? (StructuredFieldTable)new FixedlengthFormatFieldTable(mediator, field, textType, formatMode)
					: (StructuredFieldTable)new FixedlengthStructuredFieldTable(mediator, field, textType, formatMode);
		}
		else if ("variableLength".equals(textType)) { //$NON-NLS-1$
			return new VariablelengthFieldTable(mediator, field, textType, formatMode);
		}

		throw new IllegalArgumentException("Not supported text type.:" + textType);
	}





	private static abstract class FixedlengthFieldTable extends StructuredFieldTable {

		public FixedlengthFieldTable(
				WizardMediator mediator, StructuredFieldTableModel model, String textType) {
			super(mediator, model, textType);
		}

		/**
		 * Passes only the attribute columns that apply to the row's type, and uses an empty array
		 * when no optional attribute applies.
		 */
		protected void fieldTypeChanged(StructuredFieldModel field, int row) {
			StructuredFieldTableModel m = (StructuredFieldTableModel)getModel();
			
			FieldTypes type = field.getType();

			if (FieldTypes.isDate(type)) {
				setColumnEnabled(new int [] { m.getFieldAttr("date_format") }, row);
			}
			else if (FieldTypes.isTag(type)) {
				setColumnEnabled(new int [] { m.getFieldAttr("tag") }, row);
			}
			else if(FieldTypes.isZoneDecimal(type)){
				setColumnEnabled(new int [] { m.getFieldAttr("scale"), m.getFieldAttr("sign_type"), m.getFieldAttr("zone_nibble")}, row);
				// Runs after the type columns are set, so the plus and minus nibble state on this
				// row follows the current sign type.
				setNibbleColumnEnabled(field.getSignType(), row);
			}
			else if(FieldTypes.isPackedDecimal(type)){
				// Packed decimal gets scale and sign type but not zone nibble, unlike zoned
				// decimal.
				setColumnEnabled(new int [] { m.getFieldAttr("scale"), m.getFieldAttr("sign_type")}, row);
				setNibbleColumnEnabled(field.getSignType(), row);
			}
			else {
				setColumnEnabled(new int [] { }, row);
			}
		}


		protected void setNibbleColumnEnabled(SignTypes signType, int row){
			int plusNibbleIndex = 0;
			int minusNibbleIndex = 0;
			
			StructuredFieldTableModel m = (StructuredFieldTableModel) getModel();
			plusNibbleIndex = m.getFieldAttr("plus_nibble");
			minusNibbleIndex = m.getFieldAttr("minus_nibble");
			
			 // Only SignTypes.NONE disables both nibble columns, and any other sign type,
			 // including null, enables them.
			 if(SignTypes.NONE == signType){
				setColumnEnabled(false, plusNibbleIndex, row);
				setColumnEnabled(false, minusNibbleIndex, row);
				
			}else{
				setColumnEnabled(true, plusNibbleIndex, row);
				setColumnEnabled(true, minusNibbleIndex, row);
				
			}
			
		}


		protected void changePaddingMode(String newMode) {
			StructuredFieldTableModel m = (StructuredFieldTableModel)getModel();
			m.getFieldAttr("padding_mode");
			int paddingIndex = m.getFieldAttr("padding");
			TableColumn paddingColumn = getColumnModel().getColumn(paddingIndex);

			// The padding column's editor is replaced as a whole, so a list display name gives a
			// list editor and any other value gives a free-text editor.
			if (newMode.equals(StructuredTextConstants.PADDING_MODE_LIST_DISPNAME)) {
				paddingColumn.setCellEditor(new PaddingListFieldEditor().
						getDefaultCellEditor());
			}
			else {
				paddingColumn.setCellEditor(new PaddingTextFieldEditor().
						getDefaultCellEditor());
			}
		}
	}


	private static class FixedlengthStructuredFieldTable extends FixedlengthFieldTable {

		FixedlengthStructuredFieldTable(
				WizardMediator mediator, StructuredFieldModel field, String textType, boolean formatMode) {
			super(mediator, 
					StructuredFieldTableModel.createFieldTableModel(
							field, textType, formatMode),
					textType);			
		}


		protected void addColumn() {
			StructuredFieldTableModel m = (StructuredFieldTableModel)getModel();
			
			addLengthColumn(m.getFieldAttr("length"));
			// Only the structured fixed-length table has the start point column, which the format
			// variant below leaves out.
			addStartPointColumn(m.getFieldAttr("start_point"));
			addJustificationColumn(m.getFieldAttr("justification"));
			addPaddingModeColumn(m.getFieldAttr("padding_mode"));
			addPaddingColumn(m.getFieldAttr("padding"));
			addScaleColumn(m.getFieldAttr("scale"));
			addZoneNibbleColumn(m.getFieldAttr("zone_nibble"));
			addSignTypeColumn(m.getFieldAttr("sign_type"));
			addPlusNibbleColumn(m.getFieldAttr("plus_nibble"));
			addMinusNibbleColumn(m.getFieldAttr("minus_nibble"));
		}
	}


	private static class FixedlengthFormatFieldTable extends FixedlengthFieldTable {

		FixedlengthFormatFieldTable(
				WizardMediator mediator, StructuredFieldModel field, String textType, boolean formatMode) {
			super(mediator, 
					StructuredFieldTableModel.createFieldTableModel(
							field, textType, formatMode),
					textType);			
		}

		protected void addColumn() {
			StructuredFieldTableModel m = (StructuredFieldTableModel)getModel();
			
			addLengthColumn(m.getFieldAttr("length"));
			addJustificationColumn(m.getFieldAttr("justification"));
			addPaddingModeColumn(m.getFieldAttr("padding_mode"));
			addPaddingColumn(m.getFieldAttr("padding"));
			addScaleColumn(m.getFieldAttr("scale"));
			addZoneNibbleColumn(m.getFieldAttr("zone_nibble"));
			addSignTypeColumn(m.getFieldAttr("sign_type"));
			addPlusNibbleColumn(m.getFieldAttr("plus_nibble"));
			addMinusNibbleColumn(m.getFieldAttr("minus_nibble"));
		}
	}


	private static class VariablelengthFieldTable extends StructuredFieldTable {

		VariablelengthFieldTable(
				WizardMediator mediator, StructuredFieldModel field, String textType, boolean formatMode) {
			super(mediator, 
					StructuredFieldTableModel.createFieldTableModel(
							field, textType, formatMode),
					textType);			
		}


		/**
		 * Variable-length tables keep only the three common columns.
		 */
		protected void addColumn() {}

		protected void fieldTypeChanged(StructuredFieldModel field, int row) {
			StructuredFieldTableModel m = (StructuredFieldTableModel)getModel();

			FieldTypes type = field.getType();

			if (FieldTypes.isDate(type)) {
				setColumnEnabled(new int [] { m.getFieldAttr("date_format") }, row);
			}
			else if (FieldTypes.isTag(type)) {
				setColumnEnabled(new int [] { m.getFieldAttr("tag") }, row);
			}
			else {
				setColumnEnabled(new int [] { }, row);
			}
		}


		/**
		 * These no-ops are here because a variable-length table has no nibble or padding columns
		 * to update.
		 */
		protected void setNibbleColumnEnabled(SignTypes signType, int row){}


		protected void changePaddingMode(String newMode) {}
	}
}
