/*
 * Adapts one StructuredFieldModel to a one-row table so a property editor can show and edit a
 * field's attributes as columns. The static factory picks a subclass by text type: fixed-length
 * structured (13 columns), fixed-length format (12 columns, no start-point column) or
 * variable-length (type, tag and date format only). Each getValueAt reads the field stored under
 * that column's key. Each setValueAt converts the cell value and calls the matching model setter,
 * and in most cases reports bad input through the exception handler instead of throwing. The
 * constructor fills a key-to-column-index map that getFieldAttr serves.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.structuredtext.FieldTypes;
import com.zenlatix.ds.client.common.structuredtext.Justification;
import com.zenlatix.ds.client.common.structuredtext.SignTypes;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;

import java.util.HashMap;
import java.util.Map;

/**
 * StructuredModel用TableModel
 * 
 * 
 */
public abstract class StructuredFieldTableModel extends RecordFieldCommonTableModel {
	/**
	 * Column indices 0 to 2 are shared by every subclass; both fixed-length subclasses number
	 * their further columns from 3.
	 */
	public static final int COLUMN_INDEX_TYPE = 0;

	public static final int COLUMN_INDEX_TAG = 1;

	public static final int COLUMN_INDEX_DATE_FORMAT = 2;

	/**
	 * The single field that every column of the one row edits; subclasses read and write it
	 * directly.
	 */
	protected final StructuredFieldModel model;
	/**
	 * Maps each column key to its column position; filled once by initFieldAttrMap during
	 * construction.
	 */
	private final Map<String, Integer> fieldAttrMap = new HashMap<String, Integer>();
	/**
	 * Receives parse and validation errors from the fixed-length setters, which call it without a
	 * null check, so it must be set before such an edit arrives.
	 */
	protected ExceptionHandler exceptionHandler;

	public StructuredFieldTableModel(final StructuredFieldModel model) {
		this.model = model;
		// The model must be assigned first because each initFieldAttrMap override reads the column
		// keys from it; this call runs before subclass field initialisers, so overrides may rely
		// only on inherited state.
		this.initFieldAttrMap();
	}

	/**
	 * Called once from the constructor; implementations register each column key with its index
	 * through putFieldAttr.
	 */
	protected abstract void initFieldAttrMap();


	/**
	 * テーブルのセルが編集可能かどうかを返します。
	 */
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		// Every cell is editable, including the fixed-length start-point column, whose edits
		// setFieldModelAttr discards.
		return true;
	}

	/**
	 * Fieldモデルを返します。
	 */
	public StructuredFieldModel getFieldModel() {
		return model;
	}

	/**
	 * isFormat matters only for fixedLength; any other text type, including null, raises
	 * IllegalArgumentException.
	 */
	public static StructuredFieldTableModel createFieldTableModel(
			final StructuredFieldModel field, final String textType, final boolean isFormat) {
		if ("fixedLength".equals(textType)) {
			return isFormat ? (StructuredFieldTableModel) new FixedlengthFormatFieldTableModel(
					field) : new FixedlengthStructuredFieldTableModel(field);
		} else if ("variableLength".equals(textType)) {
			return new VariablelengthStructuredFieldTableModel(field);
		}
		throw new IllegalArgumentException("Not supported text type.:" + textType);
	}
	
	
	/**
	 * An unregistered key yields a null Integer, and unboxing it throws NullPointerException.
	 */
	public int getFieldAttr(final String key) {
		return this.fieldAttrMap.get(key).intValue();
	}

	protected void putFieldAttr(final String fieldKey, final Integer fieldAttr) {
		this.fieldAttrMap.put(fieldKey, fieldAttr);
	}

	protected void setExceptionHandler(final ExceptionHandler handler) {
		this.exceptionHandler = handler;
	}

	/**
	 * 表示用ニブル値をチェックします。
	 * 
	 * @param value
	 *            ニブル
	 * @return 1バイト以内のニブルの場合はtrue、それ以外はfalse
	 */
	private static boolean validateNibble(final String value) {
		return StructuredFieldModel.validateNibble(value);
	}

	/**
	 * 固定長項目設定用のTableModel
	 * 
	 * 
	 */
	private static abstract class FixedlengthFieldTableModel extends StructuredFieldTableModel {

		public FixedlengthFieldTableModel(final StructuredFieldModel model) {
			super(model);
		}

		protected abstract Object getFieldModelAttr(int columnIndex);

		protected abstract void setFieldModelAttr(Object aValue, int columnIndex);

		/**
		 * The row index is ignored because the table has exactly one row, the field itself.
		 */
		public Object getValueAt(final int rowIndex, final int columnIndex) {
			return this.getFieldModelAttr(columnIndex);
		}

		public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
			this.setFieldModelAttr(aValue, columnIndex);
		}
	}

	/**
	 * Fixed-length structured layout: columns 3 to 12 follow the shared first three, with the
	 * start point at 4.
	 */
	private static class FixedlengthStructuredFieldTableModel extends FixedlengthFieldTableModel {

		private final static int COLUMN_COUNT = 13;

		public static final int COLUMN_INDEX_LENGTH = 3;

		public static final int COLUMN_INDEX_START_POINT = 4;

		public static final int COLUMN_INDEX_JUSTIFICATION = 5;

		public static final int COLUMN_INDEX_PADDING_MODE = 6;

		public static final int COLUMN_INDEX_PADDING = 7;

		public static final int COLUMN_INDEX_SCALE = 8;

		public static final int COLUMN_INDEX_ZONE_NIBBLE = 9;

		public static final int COLUMN_INDEX_SIGN_TYPE = 10;

		public static final int COLUMN_INDEX_PLUS_NIBBLE = 11;

		public static final int COLUMN_INDEX_MINUS_NIBBLE = 12;

		FixedlengthStructuredFieldTableModel(final StructuredFieldModel field) {
			super(field);
		}

		/**
		 * 行数を取得します。 現仕様上は1で固定。
		 */
		public int getRowCount() {
			// propertyタブの中の固定長項目設定では、常に1行固定。
			return 1;
		}

		/**
		 * カラム数を取得します。
		 */
		public int getColumnCount() {
			return COLUMN_COUNT;
		}

		protected Object getFieldModelAttr(final int columnIndex) {
			// Position n in the key array must hold the key for column n, since the index selects
			// the key directly.
			final String[] columnKeys = this.model.getColumnKeys();
			if (columnKeys.length < columnIndex) {
				throw new IllegalArgumentException(
						"Invalid columnIndex. columnIndex is larger than columnKey length.: columnIndex="
								+ columnIndex + ", columnKeyLength=" + columnKeys.length);
			}
			final Field field = this.model.getField(columnKeys[columnIndex]);
			final Object fieldValue = field.getValueObject();
			switch (columnIndex) {
			// Justification is stored as a Boolean and shown as a display name, so the stored
			// value must be a Boolean or the cast fails; setFieldModelAttr turns the name back
			// with Justification.isRight.
			case COLUMN_INDEX_JUSTIFICATION:
				return Justification.toDispName((Boolean) fieldValue);
			default:
				return fieldValue;
			}
		}

		protected void setFieldModelAttr(final Object aValue, final int columnIndex) {
			// String.valueOf turns a null cell value into the text "null", so the text setters
			// never receive null.
			final String value = String.valueOf(aValue);
			switch (columnIndex) {
			case COLUMN_INDEX_TYPE:
				// The editor must pass a FieldTypes instance; any other object fails the cast with
				// ClassCastException.
				model.setType((FieldTypes) aValue);
				break;
			case COLUMN_INDEX_TAG:
				model.setTagValue(value);
				break;
			case COLUMN_INDEX_DATE_FORMAT:
				model.setDateFormat(value);
				break;
			case COLUMN_INDEX_LENGTH:
				// An empty entry leaves the length unchanged; "12" calls setLength(12), while
				// "12a" throws NumberFormatException, which is reported and setLength is not
				// called.
				if ("".equals(value) == false) {
					try {
						int length = Integer.parseInt(value);
						model.setLength(length);
					}
					catch (Exception e1) {
						exceptionHandler.error(
								Messages.getString("StructuredFieldTableModel.4"), //$NON-NLS-1$
								Messages.getString("StructuredFieldTableModel.5"), e1); //$NON-NLS-1$
					}
				}
				break;
			// Start-point edits are accepted and dropped; no model setter is called.
			case COLUMN_INDEX_START_POINT:
				break;
			case COLUMN_INDEX_JUSTIFICATION:
				model.setRightJustification(Justification.isRight(value));
				break;
			case COLUMN_INDEX_PADDING_MODE:
				model.setPaddingMode(value);
				break;
			case COLUMN_INDEX_PADDING:
				model.setPadding(value);
				break;
			case COLUMN_INDEX_SCALE:
				// Scale is kept only when the model's current type is zoned or packed decimal;
				// otherwise the entry is silently ignored, so the type column must be set first.
				if (FieldTypes.isZoneDecimal(model.getType())
						|| FieldTypes.isPackedDecimal(model.getType())) {
					try {
						model.setScale(Integer.parseInt(value));
					}
					catch (Exception e) {
						exceptionHandler.error(
								Messages.getString("StructuredFieldTableModel.6"), //$NON-NLS-1$
								Messages.getString("StructuredFieldTableModel.7"), e); //$NON-NLS-1$
					}
				}
				break;
			case COLUMN_INDEX_ZONE_NIBBLE:
				// The zone nibble is stored only for zoned decimal fields and only when
				// validateNibble accepts it; a rejected value shows an error and the old value
				// stays.
				if (FieldTypes.isZoneDecimal(model.getType())) {
					if (validateNibble(value)) {
						model.setZoneNibble(value);
					}
					else {
						exceptionHandler
								.error(
										Messages.getString("StructuredFieldTableModel.8"), //$NON-NLS-1$
										Messages.getString("StructuredFieldTableModel.9")); //$NON-NLS-1$
					}
				}
				break;
			case COLUMN_INDEX_SIGN_TYPE:
				// As with the type column, a value that is not a SignTypes fails the cast.
				model.setSignType((SignTypes) aValue);
				break;
			case COLUMN_INDEX_PLUS_NIBBLE:
				// Plus and minus nibbles are ignored while the sign type is NONE, so the sign type
				// must be changed before they can be edited.
				if (SignTypes.NONE != model.getSignType()) {
					if (validateNibble(value)) {
						model.setPlusZoneNibble(value);
					}
					else {
						exceptionHandler
								.error(
										Messages.getString("StructuredFieldTableModel.10"), //$NON-NLS-1$
										Messages.getString("StructuredFieldTableModel.11")); //$NON-NLS-1$
					}
				}
				break;
			case COLUMN_INDEX_MINUS_NIBBLE:
				if (SignTypes.NONE != model.getSignType()) {
					if (validateNibble(value)) {
						model.setMinusZoneNibble(value);
					}
					else {
						exceptionHandler
								.error(
										Messages.getString("StructuredFieldTableModel.12"), //$NON-NLS-1$
										Messages.getString("StructuredFieldTableModel.13")); //$NON-NLS-1$
					}
				}
				break;
			default:
				// Any index outside 0 to 12 throws IllegalArgumentException.
				throw new IllegalArgumentException("Invalid column index.: " + columnIndex);
			}
		}

		protected void initFieldAttrMap() {
			// Numbers keys in array order, so the first key maps to 0 and the second to 1; a
			// repeated key keeps only its last index.
			int columnIndex = 0;
			for (String columnKey : this.model.getColumnKeys()) {
				this.putFieldAttr(columnKey, columnIndex++);
			}
		}
	}

	/**
	 * Same editing rules as the structured variant but without a start-point column, so every
	 * column after length shifts down by one (scale 8 becomes 7), and keys come from
	 * getFormatColumnKeys.
	 */
	private static class FixedlengthFormatFieldTableModel extends FixedlengthFieldTableModel {

		private final static int COLUMN_COUNT = 12;

		public static final int COLUMN_INDEX_LENGTH = 3;

		public static final int COLUMN_INDEX_JUSTIFICATION = 4;

		public static final int COLUMN_INDEX_PADDING_MODE = 5;

		public static final int COLUMN_INDEX_PADDING = 6;

		public static final int COLUMN_INDEX_SCALE = 7;

		public static final int COLUMN_INDEX_ZONE_NIBBLE = 8;

		public static final int COLUMN_INDEX_SIGN_TYPE = 9;

		public static final int COLUMN_INDEX_PLUS_NIBBLE = 10;

		public static final int COLUMN_INDEX_MINUS_NIBBLE = 11;

		FixedlengthFormatFieldTableModel(final StructuredFieldModel field) {
			super(field);

		}

		/**
		 * 行数を取得します。 現仕様上は1で固定。
		 */
		public int getRowCount() {
			// propertyタブの中の固定長項目設定では、常に1行固定。
			return 1;
		}

		/**
		 * カラム数を取得します。
		 */
		public int getColumnCount() {
			return COLUMN_COUNT;
		}

		protected Object getFieldModelAttr(final int columnIndex) {
			// Uses the format key list, which must line up with this class's shorter column
			// numbering.
			final String[] columnKeys = this.model.getFormatColumnKeys();
			if (columnKeys.length < columnIndex) {
				throw new IllegalArgumentException(
						"Invalid columnIndex. columnIndex is larger than columnKey length.: columnIndex="
								+ columnIndex + ", columnKeyLength=" + columnKeys.length);
			}
			final Field field = this.model.getField(columnKeys[columnIndex]);
			final Object fieldValue = field.getValueObject();
			switch (columnIndex) {
			case COLUMN_INDEX_JUSTIFICATION:
				return Justification.toDispName((Boolean) fieldValue);
			default:
				return fieldValue;
			}
		}

		protected void setFieldModelAttr(final Object aValue, final int columnIndex) {
			final String value = String.valueOf(aValue);
			switch (columnIndex) {
			case COLUMN_INDEX_TYPE:
				model.setType((FieldTypes) aValue);
				break;
			case COLUMN_INDEX_TAG:
				model.setTagValue(value);
				break;
			case COLUMN_INDEX_DATE_FORMAT:
				model.setDateFormat(value);
				break;
			case COLUMN_INDEX_LENGTH:
				if ("".equals(value) == false) {  //$NON-NLS-1$
					try {
						int length = Integer.parseInt(value);
						model.setLength(length);
					}
					catch (Exception e1) {
						exceptionHandler.error(
								Messages.getString("StructuredFieldTableModel.18"),  //$NON-NLS-1$
								Messages.getString("StructuredFieldTableModel.19"), e1);  //$NON-NLS-1$
					}
				}
				break;
			case COLUMN_INDEX_JUSTIFICATION:
				model.setRightJustification(Justification.isRight(value));
				break;
			case COLUMN_INDEX_PADDING_MODE:
				model.setPaddingMode(value);
				break;
			case COLUMN_INDEX_PADDING:
				model.setPadding(value);
				break;
			case COLUMN_INDEX_SCALE:
				// Same type-dependent rule as the structured variant: scale is kept only for zoned
				// or packed decimal types.
				if (FieldTypes.isZoneDecimal(model.getType())
						|| FieldTypes.isPackedDecimal(model.getType())) {
					try {
						model.setScale(Integer.parseInt(value));
					}
					catch (Exception e) {
						exceptionHandler.error(
								Messages.getString("StructuredFieldTableModel.20"),  //$NON-NLS-1$
								Messages.getString("StructuredFieldTableModel.21"), e); //$NON-NLS-1$
					}
				}
				break;
			case COLUMN_INDEX_ZONE_NIBBLE:
				if (FieldTypes.isZoneDecimal(model.getType())) {
					if (validateNibble(value)) {
						model.setZoneNibble(value);
					}
					else {
						exceptionHandler.error(
								Messages.getString("StructuredFieldTableModel.22"),  //$NON-NLS-1$
								Messages.getString("StructuredFieldTableModel.23")); //$NON-NLS-1$
					}
				}
				break;
			case COLUMN_INDEX_SIGN_TYPE:
				model.setSignType((SignTypes) aValue);
				break;
			case COLUMN_INDEX_PLUS_NIBBLE:
				if (SignTypes.NONE != model.getSignType()) {
					if (validateNibble(value)) {
						model.setPlusZoneNibble(value);
					}
					else {
						exceptionHandler.error(
								Messages.getString("StructuredFieldTableModel.24"),  //$NON-NLS-1$
								Messages.getString("StructuredFieldTableModel.25")); //$NON-NLS-1$
					}
				}
				break;
			case COLUMN_INDEX_MINUS_NIBBLE:
				if (SignTypes.NONE != model.getSignType()) {
					if (validateNibble(value)) {
						model.setMinusZoneNibble(value);
					}
					else {
						exceptionHandler.error(
								Messages.getString("StructuredFieldTableModel.26"),  //$NON-NLS-1$
								Messages.getString("StructuredFieldTableModel.27")); //$NON-NLS-1$
					}
				}
				break;
			default:
				// Any index outside 0 to 11 throws IllegalArgumentException.
				throw new IllegalArgumentException("Invalid column index.: " + columnIndex);
			}
		}

		@Override
		protected void initFieldAttrMap() {
			int columnIndex = 0;
			// Registers the format keys, so getFieldAttr returns positions in this 12-column
			// layout.
			for (String columnKey : this.model.getFormatColumnKeys()) {
				this.putFieldAttr(columnKey, columnIndex++);
			}
		}
	}

	/**
	 * 可変長項目設定用のTableModel
	 * 
	 * 
	 */

	private static class VariablelengthStructuredFieldTableModel extends StructuredFieldTableModel {
		/**
		 * カラム数はタイプと タグ と ユーザインスタンス日付フォーマット。 現仕様上は3で固定。
		 */
		private final static int COLUMN_COUNT = 3;

		VariablelengthStructuredFieldTableModel(final StructuredFieldModel field) {
			super(field);
		}

		/**
		 * 行数を取得します。 現仕様上は1で固定。
		 */
		public int getRowCount() {
			// propertyタブの中の可変長項目設定では、常に1行固定。
			return 1;
		}

		/**
		 * カラム数を取得します。
		 */
		public int getColumnCount() {
			return COLUMN_COUNT;
		}

		/**
		 * Unlike the fixed-length models, the stored value is returned as is, with no
		 * justification conversion.
		 */
		protected Object getFieldModelAttr(final int columnIndex) {
			final String[] columnKeys = this.model.getColumnKeys();
			if (columnKeys.length < columnIndex) {
				throw new IllegalArgumentException(
						"Invalid columnIndex. columnIndex is larger than columnKey length.: columnIndex="
								+ columnIndex + ", columnKeyLength=" + columnKeys.length);
			}
			final Field field = this.model.getField(columnKeys[columnIndex]);
			return field.getValueObject();
		}

		protected void setFieldModelAttr(final Object aValue, final int columnIndex) {
			final String value = String.valueOf(aValue);
			// Only type, tag and date format can be set; any other index throws
			// IllegalArgumentException.
			switch (columnIndex) {
			case COLUMN_INDEX_TYPE:
				model.setType((FieldTypes) aValue);
				break;
			case COLUMN_INDEX_TAG:
				model.setTagValue(value);
				break;
			case COLUMN_INDEX_DATE_FORMAT:
				model.setDateFormat(value);
				break;
			default:
				throw new IllegalArgumentException("Invalid column index.: " + columnIndex);
			}
		}

		/**
		 * The row index is ignored, as in the fixed-length models.
		 */
		public Object getValueAt(final int rowIndex, final int columnIndex) {
			return getFieldModelAttr(columnIndex);
		}

		public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
			setFieldModelAttr(aValue, columnIndex);
		}

		@Override
		protected void initFieldAttrMap() {
			int columnIndex = 0;
			// Registers the same getColumnKeys list as the fixed-length structured model, although
			// only three columns are shown.
			for (String columnKey : this.model.getColumnKeys()) {
				this.putFieldAttr(columnKey, columnIndex++);
			}
		}
	}
}
