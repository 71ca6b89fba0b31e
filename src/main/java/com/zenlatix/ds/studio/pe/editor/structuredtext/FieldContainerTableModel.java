/*
 * Presents the StructuredFieldModel children of a field container as table rows, with one column
 * per field attribute. The static factory picks one of three private subclasses from the text type
 * string and the format flag. Reads go from getValueAt through getParentModel().getChildren to
 * getFieldModelAttr, which picks the field's attribute by column index and converts some values
 * for display. Writes go from setValueAt to setFieldModelAttr, which parses and checks the value
 * for its column before calling a setter, and reports rejected input through exceptionHandler. The
 * base constructor calls the subclass's initFieldAttrMap, so overrides must not depend on the
 * subclass's own instance fields.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.structuredtext.FieldContainerModel;
import com.zenlatix.ds.client.common.structuredtext.FieldKeyInfo;
import com.zenlatix.ds.client.common.structuredtext.FieldTypes;
import com.zenlatix.ds.client.common.structuredtext.FormatRootModel;
import com.zenlatix.ds.client.common.structuredtext.Justification;
import com.zenlatix.ds.client.common.structuredtext.SignTypes;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredTextConstants;
import com.zenlatix.ds.common.fw.Assert;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract class of TableModel for the fields of a field container.
 *
 */
public abstract class FieldContainerTableModel extends RecordFieldCommonTableModel {

	// COLUMN_INDEX constants.
	public static final int COLUMN_INDEX_FIELD_NAME = 0;

	/**
	 * Indexes 0 to 3 are shared by all three subclasses, and each subclass's setFieldModelAttr
	 * handles these four columns the same way.
	 */
	public static final int COLUMN_INDEX_TYPE = 1;

	public static final int COLUMN_INDEX_TAG = 2;

	public static final int COLUMN_INDEX_DATE_FORMAT = 3;

	/** field key to column index */
	private final Map<String, Integer> fieldAttrMap = new HashMap<String, Integer>();

	/**
	 * Never null once the object is built. Its concrete type is checked only by getParentModel, so
	 * a container of the wrong kind fails at the first row access, not here.
	 */
	private final FieldContainerModel fieldContainer;

	/** for validation.*/
	protected ExceptionHandler exceptionHandler;

	public FieldContainerTableModel(FieldContainerModel fieldContainer){
		Assert.notNull(fieldContainer,"FieldContainerModel");
		this.fieldContainer = fieldContainer;
		// Runs the subclass override before the subclass constructor body, while only static
		// subclass constants are ready.
		initFieldAttrMap();
	}

	/**
	 * Must register every column key with putFieldAttr, in column order, so that getFieldAttr can
	 * map a key to its column.
	 */
	protected abstract void initFieldAttrMap();

	/**
	 * Returns the container whose StructuredFieldModel children are the rows. Each subclass throws
	 * IllegalStateException when the container is not the type it expects.
	 */
	protected abstract ClientContainerModel getParentModel();

	/**
	 * Factory method.
	 */
	public static FieldContainerTableModel createFieldContainerTableModel(FieldContainerModel fieldContainer, String textType, boolean isFormat) {
		// For example, ("fixedLength", true) gives the format root model, ("fixedLength", false)
		// gives the record model, and "variableLength" ignores isFormat. Any other string,
		// including null, throws IllegalArgumentException.
		if("fixedLength".equals(textType)) {
			return isFormat ? new FixedlengthFormatRootTableModel(fieldContainer) : new FixedlengthStructuredRecordTableModel(fieldContainer);
		} else if ("variableLength".equals(textType)) {
			return new VariablelengthRecordTableModel(fieldContainer);
		} else {
			throw new IllegalArgumentException("Not supported text type.:"+textType);
		}
	}


	public FieldContainerModel getFieldContainerModel(){
		return fieldContainer;
	}

	public int getFieldAttr(String key) {
		// A key that initFieldAttrMap never put returns null from the map, and unboxing that null
		// throws NullPointerException.
		return fieldAttrMap.get(key).intValue();
	}

	protected void putFieldAttr(String fieldKey, Integer fieldAttr) {
		fieldAttrMap.put(fieldKey, fieldAttr);
	}

	protected void setExceptionHandler(ExceptionHandler handler) {
		this.exceptionHandler = handler;
	}

	/**
	 * @param name the value which the name tried to set
	 * @return true:valid , false:invalid
	 */
	protected boolean validateName(String name) {
		// Compares against every sibling field, including the one being renamed. Callers skip this
		// check when the name is unchanged, so keeping a field's own name is not reported as a
		// duplicate.
		ClientContainerModel parent = getParentModel();

		StructuredFieldModel[] fields = parent.getChildren(StructuredFieldModel.class);

		for (StructuredFieldModel field : fields) {
			// The match is exact and case-sensitive, so "Amount" and "amount" can both exist.
			if (field.getName().equals(name)) {
				// already exists.
				if(exceptionHandler != null) {
					exceptionHandler.error(Messages.getString("FieldContainerTableModel.2"), Messages.getString("FieldContainerTableModel.3")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * 4bits binary digits value
	 * @return true:valid , false:invalid
	 */
	protected boolean validateNibble(String value) {
		// An empty string clears the nibble and is accepted. Otherwise the value must be exactly
		// four characters, each '0' or '1': "0101" passes, while "010" fails on length and "0121"
		// fails on the character check.
		if("".equals(value)) {
			// empty is ok.
			return true;
		}
		char[] nibble = value.toCharArray();
		if(nibble.length != 4) {
			return false;
		}
		for (char n : nibble) {
			if((n != '0') && (n != '1')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds a public attribute getter and setter that work on a single field model, which the two
	 * fixed-length subclasses implement over their own column layouts.
	 */
	private static abstract class FixedlengthFieldContainerTableModel extends FieldContainerTableModel{

		public FixedlengthFieldContainerTableModel(FieldContainerModel fieldContainer) {
			super(fieldContainer);
		}

		abstract public Object getFieldModelAttr(StructuredFieldModel field, int columnIndex);

		abstract public void setFieldModelAttr(StructuredFieldModel field, Object aValue, int columnIndex);
	}

	private static class FixedlengthStructuredRecordTableModel extends FixedlengthFieldContainerTableModel {

		/**
		 * Covers indexes 0 to 14: the four shared columns plus the eleven fixed-length columns
		 * below.
		 */
		private static final int COLUMN_COUNT = 15;

		public static final int COLUMN_INDEX_CHARSET = 4;

		public static final int COLUMN_INDEX_LENGTH = 5;

		public static final int COLUMN_INDEX_START_POINT = 6;

		public static final int COLUMN_INDEX_JUSTIFICATION = 7;

		public static final int COLUMN_INDEX_PADDING_MODE = 8;

		public static final int COLUMN_INDEX_PADDING = 9;

		public static final int COLUMN_INDEX_SCALE = 10;

		public static final int COLUMN_INDEX_ZONE_NIBBLE = 11;

		public static final int COLUMN_INDEX_SIGN_TYPE = 12;

		public static final int COLUMN_INDEX_PLUS_NIBBLE = 13;

		public static final int COLUMN_INDEX_MINUS_NIBBLE = 14;

		FixedlengthStructuredRecordTableModel(FieldContainerModel record) {
			super(record);
		}

		@Override
		public int getRowCount() {
			// Re-reads the children on every call, so the row count follows the container with no
			// cached state.
			return getParentModel().getChildren(StructuredFieldModel.class).length;
		}

		@Override
		public int getColumnCount() {
			return COLUMN_COUNT;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// The children are fetched again on every access, so row N is whatever the container
			// holds at position N at that moment.
			StructuredFieldModel[] fields = getParentModel().getChildren(StructuredFieldModel.class);
			if(fields.length < rowIndex) {
				throw new IllegalStateException("Invalid rowIndex: "+rowIndex+", length of fields="+fields.length);
			}
			StructuredFieldModel field = fields[rowIndex];
			return getFieldModelAttr(field, columnIndex);
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			StructuredFieldModel[] fields = getParentModel().getChildren(StructuredFieldModel.class);
			if(fields.length < rowIndex) {
				throw new IllegalStateException("Invalid rowIndex: "+rowIndex+", length of fields="+fields.length);
			}
			StructuredFieldModel field = fields[rowIndex];
			setFieldModelAttr(field, aValue, columnIndex);
		}

		@Override
		public Object getFieldModelAttr(StructuredFieldModel model, int columnIndex) {
			// Selects the Field by position in the model's absolute key list, so the column
			// constants must follow the order of that list.
			String[] columnKeys = model.getAbsoluteColumnKeys();

			if(columnKeys.length < columnIndex) {
				throw new IllegalArgumentException("Invalid columnIndex. columnIndex is larger than columnKey length.: columnIndex="+columnIndex+", columnKeyLength="+columnKeys.length);
			}
			Field field = model.getField(columnKeys[columnIndex]);
			Object fieldValue = field.getValueObject();

			switch(columnIndex){

			case COLUMN_INDEX_CHARSET:
				// A null or empty charset is shown as FIELD_CHARSET_NONE; setFieldModelAttr turns
				// that marker back into null.
				return (fieldValue == null) || "".equals(fieldValue) ? StructuredTextConstants.FIELD_CHARSET_NONE : fieldValue;

			case COLUMN_INDEX_JUSTIFICATION:
				// The stored value is a Boolean. It is shown as a display name and turned back
				// into a Boolean on write through Justification.isRight.
				return Justification.toDispName((Boolean)fieldValue);
			}
			return fieldValue;
		}

		@Override
		public void setFieldModelAttr(StructuredFieldModel field, Object aValue, int columnIndex) {
			// The text form used by most columns. The type and sign type columns cast aValue
			// itself instead, so they need the enum objects, not strings.
			String value = String.valueOf(aValue);
			switch(columnIndex){

			case COLUMN_INDEX_FIELD_NAME:
				// An unchanged name skips validation; see validateName for why.
				if(!field.getName().equals(value)) {
					if(validateName(value)){
						field.setName(value);
					}
				}
				break;

			case COLUMN_INDEX_TYPE:
				field.setType((FieldTypes)aValue);
				break;

			case COLUMN_INDEX_TAG:
				field.setTagValue(value);
				break;

			case COLUMN_INDEX_DATE_FORMAT:
				field.setDateFormat(value);
				break;

			case COLUMN_INDEX_CHARSET:

				// A charset is accepted only for String or Tag field types. For any other type the
				// edit is reported and nothing is stored.
				if(FieldTypes.isString(field.getType()) || FieldTypes.isTag(field.getType())) {

					if(StructuredTextConstants.FIELD_CHARSET_NONE.equals(value)) {
						field.setCharset(null);
					} else {
						field.setCharset(value);
					}

				} else {
					exceptionHandler.error(Messages.getString("FieldContainerTableModel.12"), Messages.getString("FieldContainerTableModel.select.charset.neither.String.nor.Tag.error.message")); //$NON-NLS-1$ //$NON-NLS-2$
				}


				break;

			case COLUMN_INDEX_LENGTH:
				// An empty cell leaves the current length unchanged. Text that does not parse as
				// an integer is reported, and the length is kept.
				if(!"".equals(value)) {
					try {
						field.setLength(Integer.parseInt(value));
					} catch(Exception e) {
						exceptionHandler.error(Messages.getString("FieldContainerTableModel.12"), Messages.getString("FieldContainerTableModel.13"), e); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				break;

			case COLUMN_INDEX_START_POINT:
				// Not wrapped in try, so NumberFormatException from non-numeric text reaches the
				// caller of setValueAt.
				field.setStartPoint(Integer.parseInt(value));
				break;

			case COLUMN_INDEX_JUSTIFICATION:
				field.setRightJustification(Justification.isRight(value));
				break;

			case COLUMN_INDEX_PADDING_MODE:
				field.setPaddingMode(value);
				break;

			case COLUMN_INDEX_PADDING:
				field.setPadding(value);
				break;

			case COLUMN_INDEX_SCALE:
				// Scale applies only to packed and zone decimal types. For other types the edit is
				// dropped without any message.
				if(FieldTypes.isPackedDecimal(field.getType()) || FieldTypes.isZoneDecimal(field.getType())) {
					try {
						field.setScale(Integer.parseInt(value));
					} catch(Exception e) {
						exceptionHandler.error(Messages.getString("FieldContainerTableModel.17"), Messages.getString("FieldContainerTableModel.18"), e); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}

				break;

			case COLUMN_INDEX_ZONE_NIBBLE:

				// The zone nibble is stored only for zone decimal fields. An invalid nibble is
				// reported, while other types ignore the edit silently.
				if(FieldTypes.isZoneDecimal(field.getType())) {
					if(validateNibble(value)) {
						field.setZoneNibble(value);
					} else {
						exceptionHandler.error(Messages.getString("FieldContainerTableModel.15"), Messages.getString("FieldContainerTableModel.16")); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				break;

			case COLUMN_INDEX_SIGN_TYPE:

				// The cast needs a SignTypes instance. For non-decimal types the value is ignored.
				if(FieldTypes.isPackedDecimal(field.getType()) || FieldTypes.isZoneDecimal(field.getType())) {
					field.setSignType((SignTypes)aValue);
				}

				break;

			case COLUMN_INDEX_PLUS_NIBBLE:
				// Plus and minus nibbles are editable only while a sign type other than NONE is
				// set, so the sign type must be chosen before these columns take effect.
				if(SignTypes.NONE != field.getSignType()) {
					if(validateNibble(value)) {
						field.setPlusZoneNibble(value);
					} else {
						exceptionHandler.error(Messages.getString("FieldContainerTableModel.19"), Messages.getString("FieldContainerTableModel.20")); //$NON-NLS-1$ //$NON-NLS-2$
					}

				}
				break;

			case COLUMN_INDEX_MINUS_NIBBLE:
				if(SignTypes.NONE != field.getSignType()) {
					if(validateNibble(value)) {
						field.setMinusZoneNibble(value);
					} else {
						exceptionHandler.error(Messages.getString("FieldContainerTableModel.21"), Messages.getString("FieldContainerTableModel.22")); //$NON-NLS-1$ //$NON-NLS-2$
					}

				}
				break;

			default:
				// Covers indexes outside 0 to 14.
				throw new IllegalArgumentException("Invalid column index.: " +columnIndex);
			}
		}

		@Override
		protected void initFieldAttrMap() {
			// Each key gets its position in the fixed-length key list, which here matches the 15
			// column constants one to one.
			int columnIndex = 0;
			for(String columnKey : FieldKeyInfo.getFixedlengthAbsoluteColumnKeys()) {
				putFieldAttr(columnKey, Integer.valueOf(columnIndex));
				columnIndex++;
			}

		}

		@Override
		protected ClientContainerModel getParentModel() {
			// Accepts only a StructuredRecordModel container.
			if(getFieldContainerModel() instanceof StructuredRecordModel) {
				return (StructuredRecordModel)getFieldContainerModel();
			} else {
				throw new IllegalStateException("Invalid table model.:"+getFieldContainerModel());
			}
		}

	}

	private static class FixedlengthFormatRootTableModel extends FixedlengthFieldContainerTableModel {

		/**
		 * Has no start point column, so each column from justification onward sits one index lower
		 * than in the record model, for example justification at 6 rather than 7.
		 */
		private static final int COLUMN_COUNT = 14;

		public static final int COLUMN_INDEX_CHARSET = 4;

		public static final int COLUMN_INDEX_LENGTH = 5;

		public static final int COLUMN_INDEX_JUSTIFICATION = 6;

		public static final int COLUMN_INDEX_PADDING_MODE = 7;

		public static final int COLUMN_INDEX_PADDING = 8;

		public static final int COLUMN_INDEX_SCALE = 9;

		public static final int COLUMN_INDEX_ZONE_NIBBLE = 10;

		public static final int COLUMN_INDEX_SIGN_TYPE = 11;

		public static final int COLUMN_INDEX_PLUS_NIBBLE = 12;

		public static final int COLUMN_INDEX_MINUS_NIBBLE = 13;


		FixedlengthFormatRootTableModel(FieldContainerModel root) {
			super(root);
		}

		@Override
		public int getRowCount() {
			return getParentModel().getChildren(StructuredFieldModel.class).length;
		}

		@Override
		public int getColumnCount() {
			return COLUMN_COUNT;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			StructuredFieldModel[] fields = getParentModel().getChildren(StructuredFieldModel.class);
			if(fields.length < rowIndex) {
				throw new IllegalStateException("Invalid rowIndex: "+rowIndex+", length of fields="+fields.length);
			}
			StructuredFieldModel field = fields[rowIndex];
			return getFieldModelAttr(field, columnIndex);
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			StructuredFieldModel[] fields = getParentModel().getChildren(StructuredFieldModel.class);
			if(fields.length < rowIndex) {
				throw new IllegalStateException("Invalid rowIndex: "+rowIndex+", length of fields="+fields.length);
			}
			StructuredFieldModel field = fields[rowIndex];
			setFieldModelAttr(field, aValue, columnIndex);
		}

		@Override
		public Object getFieldModelAttr(StructuredFieldModel model, int columnIndex) {
			// Uses the format key list, whose order must match the 14 format column constants.
			String[] columnKeys = model.getFormatAbsoluteColumnKeys();

			if(columnKeys.length < columnIndex) {
				throw new IllegalArgumentException("Invalid columnIndex. columnIndex is larger than columnKey length.: columnIndex="+columnIndex+", columnKeyLength="+columnKeys.length);
			}
			Field field = model.getField(columnKeys[columnIndex]);
			Object fieldValue = field.getValueObject();
			switch(columnIndex){

			case COLUMN_INDEX_CHARSET:
				return (fieldValue == null) || "".equals(fieldValue) ? StructuredTextConstants.FIELD_CHARSET_NONE : fieldValue;

			case COLUMN_INDEX_JUSTIFICATION:
				return Justification.toDispName((Boolean)fieldValue);
			}
			return fieldValue;
		}

		@Override
		public void setFieldModelAttr(StructuredFieldModel field, Object aValue, int columnIndex) {
			String value = String.valueOf(aValue);
			// Same per-column rules as the record model, except there is no start point case;
			// index 13 is the last valid column.
			switch(columnIndex){

			case COLUMN_INDEX_FIELD_NAME:
				if(!field.getName().equals(value)) {
					if(validateName(value)){
						field.setName(value);
					}
				}
				break;

			case COLUMN_INDEX_TYPE:
				field.setType((FieldTypes)aValue);
				break;

			case COLUMN_INDEX_TAG:
				field.setTagValue(value);
				break;

			case COLUMN_INDEX_DATE_FORMAT:
				field.setDateFormat(value);
				break;

			case COLUMN_INDEX_CHARSET:

				if(FieldTypes.isString(field.getType()) || FieldTypes.isTag(field.getType())) {

					if(StructuredTextConstants.FIELD_CHARSET_NONE.equals(value)) {
						field.setCharset(null);
					} else {
						field.setCharset(value);
					}

				} else {
					exceptionHandler.error(Messages.getString("FieldContainerTableModel.12"), Messages.getString("FieldContainerTableModel.select.charset.neither.String.nor.Tag.error.message")); //$NON-NLS-1$ //$NON-NLS-2$
				}


				break;

			case COLUMN_INDEX_LENGTH:
				if(!"".equals(value)) {
					try {
						field.setLength(Integer.parseInt(value));
					} catch(Exception e) {
						exceptionHandler.error(Messages.getString("FieldContainerTableModel.32"), Messages.getString("FieldContainerTableModel.33"), e); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				break;

			case COLUMN_INDEX_JUSTIFICATION:
				field.setRightJustification(Justification.isRight(value));
				break;

			case COLUMN_INDEX_PADDING_MODE:
				field.setPaddingMode(value);
				break;

			case COLUMN_INDEX_PADDING:
				field.setPadding(value);
				break;

			case COLUMN_INDEX_SCALE:
				if(FieldTypes.isPackedDecimal(field.getType()) || FieldTypes.isZoneDecimal(field.getType())) {
					try {
						field.setScale(Integer.parseInt(value));
					} catch(Exception e) {
						exceptionHandler.error(Messages.getString("FieldContainerTableModel.37"), Messages.getString("FieldContainerTableModel.38"), e); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}

				break;

			case COLUMN_INDEX_ZONE_NIBBLE:

				if(FieldTypes.isZoneDecimal(field.getType())) {
					if(validateNibble(value)) {
						field.setZoneNibble(value);
					} else {
						exceptionHandler.error(Messages.getString("FieldContainerTableModel.35"), Messages.getString("FieldContainerTableModel.36")); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				break;

			case COLUMN_INDEX_SIGN_TYPE:

				if(FieldTypes.isPackedDecimal(field.getType()) || FieldTypes.isZoneDecimal(field.getType())) {
					field.setSignType((SignTypes)aValue);
				}

				break;

			case COLUMN_INDEX_PLUS_NIBBLE:
				if(SignTypes.NONE != field.getSignType()) {
					if(validateNibble(value)) {
						field.setPlusZoneNibble(value);
					} else {
						exceptionHandler.error(Messages.getString("FieldContainerTableModel.39"), Messages.getString("FieldContainerTableModel.40")); //$NON-NLS-1$ //$NON-NLS-2$
					}

				}
				break;

			case COLUMN_INDEX_MINUS_NIBBLE:
				if(SignTypes.NONE != field.getSignType()) {
					if(validateNibble(value)) {
						field.setMinusZoneNibble(value);
					} else {
						exceptionHandler.error(Messages.getString("FieldContainerTableModel.41"), Messages.getString("FieldContainerTableModel.42")); //$NON-NLS-1$ //$NON-NLS-2$
					}

				}
				break;

			default:
				throw new IllegalArgumentException("Invalid column index.: " +columnIndex);
			}
		}

		@Override
		protected void initFieldAttrMap() {
			int columnIndex = 0;
			// Skipping "start_point" without advancing columnIndex moves each later key down one
			// place, so the map matches the 14 format columns.
			for(String columnKey : FieldKeyInfo.getFixedlengthAbsoluteColumnKeys()) {
				// the format root has no start point column
				if(!"start_point".equals(columnKey)) {
					putFieldAttr(columnKey, Integer.valueOf(columnIndex));
					columnIndex++;
				}
			}
		}

		@Override
		protected ClientContainerModel getParentModel() {
			// Accepts only a FormatRootModel container.
			if(getFieldContainerModel() instanceof FormatRootModel) {
				return (FormatRootModel)getFieldContainerModel();
			} else {
				throw new IllegalStateException("Invalid table model.:"+getFieldContainerModel());
			}
		}

	}

	private static class VariablelengthRecordTableModel extends FieldContainerTableModel {

		/**
		 * Only the four shared columns 0 to 3. Fixed-length attributes are not shown.
		 */
		private static final int COLUMN_COUNT = 4;

		VariablelengthRecordTableModel(FieldContainerModel record) {
			super(record);
		}

		@Override
		public int getRowCount() {
			return getParentModel().getChildren(StructuredFieldModel.class).length;
		}

		@Override
		public int getColumnCount() {
			return COLUMN_COUNT;
		}

		/**
		 * Returns the raw stored value, with no charset or justification conversion, because
		 * neither column exists here.
		 */
		public Object getFieldModelAttr(StructuredFieldModel model, int columnIndex) {
			String[] columnKeys = model.getAbsoluteColumnKeys();

			if(columnKeys.length < columnIndex) {
				throw new IllegalArgumentException("Invalid columnIndex. columnIndex is larger than columnKey length.: columnIndex="+columnIndex+", columnKeyLength="+columnKeys.length);
			}
			Field field = model.getField(columnKeys[columnIndex]);
			return field.getValueObject();
		}

		/**
		 * Handles only the four shared columns; any other index throws IllegalArgumentException.
		 */
		public void setFieldModelAttr(StructuredFieldModel field, Object aValue, int columnIndex) {

			String value = String.valueOf(aValue);
			switch(columnIndex){

			case COLUMN_INDEX_FIELD_NAME:
				if(!field.getName().equals(value)) {
					if(validateName(value)){
						field.setName(value);
					}
				}
				break;

			case COLUMN_INDEX_TYPE:
				field.setType((FieldTypes)aValue);
				break;

			case COLUMN_INDEX_TAG:
				field.setTagValue(value);
				break;

			case COLUMN_INDEX_DATE_FORMAT:
				field.setDateFormat(value);
				break;

			default:
				throw new IllegalArgumentException("Invalid column index.: " +columnIndex);
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			StructuredFieldModel[] fields = getParentModel().getChildren(StructuredFieldModel.class);
			if(fields.length < rowIndex) {
				throw new IllegalStateException("Invalid rowIndex: "+rowIndex+", length of fields="+fields.length);
			}
			StructuredFieldModel model = fields[rowIndex];
			return getFieldModelAttr(model, columnIndex);
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			StructuredFieldModel[] fields = getParentModel().getChildren(StructuredFieldModel.class);
			if(fields.length < rowIndex) {
				throw new IllegalStateException("Invalid rowIndex: "+rowIndex+", length of fields="+fields.length);
			}
			StructuredFieldModel model = fields[rowIndex];
			setFieldModelAttr(model, aValue, columnIndex);
		}

		@Override
		protected void initFieldAttrMap() {
			int columnIndex = 0;
			// Uses the variable-length key list, so its first four keys must line up with the
			// shared column constants.
			for(String columnKey : FieldKeyInfo.getVariablelengthAbsoluteColumnKeys()) {
				putFieldAttr(columnKey, Integer.valueOf(columnIndex));
				columnIndex++;
			}
		}

		@Override
		protected ClientContainerModel getParentModel() {
			// The field is already typed as FieldContainerModel, so any non-null container passes
			// this check.
			if(getFieldContainerModel() instanceof FieldContainerModel) {
				return (ClientContainerModel)getFieldContainerModel();
			} else {
				throw new IllegalStateException("Invalid table model.:"+getFieldContainerModel());
			}
		}

	}

}
