package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.NamedClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;

/**
 * A field of the structured-text definition, in a record or in the format (column) root. Its
 * settings are the field nodes of the definition tree that the structured-text adapters read:
 * name, type (with date format, tag, or the zoned/packed decimal settings), and for fixed length
 * also length, start point, justification, padding and character set.
 */
public class StructuredFieldModel extends ClientModel implements NamedClientModel {

	private static final long serialVersionUID = 1L;

	/** Base of the names given to new fields (name, name_2, ...). */
	public static final String BASE_NAME = Messages.getString("StructuredFieldModel.baseName"); //$NON-NLS-1$

	/** Text type of a fixed-length definition. */
	public static final String TEXT_TYPE_FIXED_LENGTH = "fixedLength"; //$NON-NLS-1$
	/** Text type of a variable-length definition. */
	public static final String TEXT_TYPE_VARIABLE_LENGTH = "variableLength"; //$NON-NLS-1$

	// field ids = node names of the definition tree
	public static final String NAME = "name"; //$NON-NLS-1$
	public static final String TYPE = "type"; //$NON-NLS-1$
	public static final String LENGTH = "length"; //$NON-NLS-1$
	public static final String START_POINT = "start_point"; //$NON-NLS-1$
	public static final String REQUIRED = "required"; //$NON-NLS-1$
	public static final String PADDING = "padding"; //$NON-NLS-1$
	public static final String PADDING_MODE = "padding_mode"; //$NON-NLS-1$
	public static final String JUSTIFICATION = "justification"; //$NON-NLS-1$
	public static final String CHARSET = "charset"; //$NON-NLS-1$
	public static final String DATE_FORMAT = "date_format"; //$NON-NLS-1$
	public static final String TAG = "tag"; //$NON-NLS-1$
	public static final String SIGN_TYPE = "sign_type"; //$NON-NLS-1$
	public static final String SCALE = "scale"; //$NON-NLS-1$
	public static final String ZONE_NIBBLE = "zone_nibble"; //$NON-NLS-1$
	public static final String PLUS_NIBBLE = "plus_nibble"; //$NON-NLS-1$
	public static final String MINUS_NIBBLE = "minus_nibble"; //$NON-NLS-1$
	public static final String PATH = "path"; //$NON-NLS-1$
	public static final String LINK_ID = "link_id"; //$NON-NLS-1$
	public static final String FIXED_ATTR = "fixed_attr"; //$NON-NLS-1$

	private final String textType;

	/**
	 * @param textType {@link #TEXT_TYPE_FIXED_LENGTH} or {@link #TEXT_TYPE_VARIABLE_LENGTH}
	 */
	public StructuredFieldModel(String textType) {
		// The text type is fixed here and never changes. Only an exact match of
		// TEXT_TYPE_FIXED_LENGTH counts as fixed length, so any other value, null included, is
		// treated as variable length by every key-list method below.
		this.textType = textType;
		// The private getters and setters cast by id, so each id must keep the field class it is
		// given here. Defaults: start point 1 because positions count from 1, required, left
		// justification, no sign, scale 0. A null string means the setting is not given.
		addField(new StringField(NAME, "")); //$NON-NLS-1$
		// TYPE and SIGN_TYPE hold enum objects in plain Fields. They are read through
		// getValueObject, not through the typed helpers.
		addField(new Field(TYPE, FieldTypes.STRING));
		addField(new IntField(LENGTH, 0));
		addField(new IntField(START_POINT, 1));
		addField(new BooleanField(REQUIRED, true));
		addField(new StringField(PADDING, null));
		addField(new StringField(PADDING_MODE, null));
		addField(new BooleanField(JUSTIFICATION, false));
		addField(new StringField(CHARSET, null));
		addField(new StringField(DATE_FORMAT, null));
		addField(new StringField(TAG, null));
		addField(new Field(SIGN_TYPE, SignTypes.NONE));
		addField(new IntField(SCALE, 0));
		addField(new StringField(ZONE_NIBBLE, null));
		addField(new StringField(PLUS_NIBBLE, null));
		addField(new StringField(MINUS_NIBBLE, null));
		addField(new StringField(PATH, null));
		addField(new StringField(LINK_ID, null));
		addField(new IntField(FIXED_ATTR, 0));
	}

	/**
	 * @return a new field named {@link #BASE_NAME} of type string
	 */
	public static StructuredFieldModel createStructuredField(String textType) {
		StructuredFieldModel field = new StructuredFieldModel(textType);
		// No suffix is added here, so two fields made this way share a name until one of them is
		// renamed.
		field.setName(BASE_NAME);
		return field;
	}

	/**
	 * A nibble setting is empty or four binary digits (e.g. "1100").
	 */
	public static boolean validateNibble(String value) {
		// Null and empty both mean that no nibble is set, and both pass.
		if (value == null || value.length() == 0) {
			return true;
		}
		// matches needs the whole string to fit, so "11001" and " 1100" fail.
		return value.matches("[01]{4}"); //$NON-NLS-1$
	}

	/**
	 * @return the text type this field was made for
	 */
	public String getTextType() {
		return textType;
	}

	/**
	 * @return true if this is a field of a fixed-length definition
	 */
	public boolean isFixedLength() {
		// The constant comes first so that a null text type gives false instead of throwing.
		return TEXT_TYPE_FIXED_LENGTH.equals(textType);
	}

	public void setName(String name) {
		setString(NAME, name);
	}

	public FieldTypes getType() {
		return (FieldTypes) getField(TYPE).getValueObject();
	}

	public void setType(FieldTypes type) {
		getField(TYPE).setValueObject(type);
	}

	public int getLength() {
		return getInt(LENGTH);
	}

	public void setLength(int length) {
		setInt(LENGTH, length);
	}

	/**
	 * @return the position of the field's first byte in its record (from 1)
	 */
	public int getStartPoint() {
		return getInt(START_POINT);
	}

	public void setStartPoint(int startPoint) {
		setInt(START_POINT, startPoint);
	}

	public boolean isRequired() {
		return getBoolean(REQUIRED);
	}

	public void setRequired(boolean required) {
		setBoolean(REQUIRED, required);
	}

	public String getPadding() {
		return getString(PADDING);
	}

	public void setPadding(String padding) {
		setString(PADDING, padding);
	}

	/**
	 * @return how the padding is given: StructuredTextConstants PADDING_MODE_LIST_VALUE,
	 *         PADDING_MODE_DIRECT_VALUE or PADDING_MODE_CHARCODE_VALUE (of the adapters), or null
	 */
	public String getPaddingMode() {
		return getString(PADDING_MODE);
	}

	public void setPaddingMode(String paddingMode) {
		setString(PADDING_MODE, paddingMode);
	}

	public boolean isRightJustification() {
		return getBoolean(JUSTIFICATION);
	}

	public void setRightJustification(boolean right) {
		setBoolean(JUSTIFICATION, right);
	}

	public String getCharset() {
		return getString(CHARSET);
	}

	public void setCharset(String charset) {
		setString(CHARSET, charset);
	}

	public String getDateFormat() {
		return getString(DATE_FORMAT);
	}

	public void setDateFormat(String dateFormat) {
		setString(DATE_FORMAT, dateFormat);
	}

	public String getTagValue() {
		return getString(TAG);
	}

	public void setTagValue(String tag) {
		setString(TAG, tag);
	}

	public SignTypes getSignType() {
		return (SignTypes) getField(SIGN_TYPE).getValueObject();
	}

	public void setSignType(SignTypes signType) {
		getField(SIGN_TYPE).setValueObject(signType);
	}

	public int getScale() {
		return getInt(SCALE);
	}

	public void setScale(int scale) {
		setInt(SCALE, scale);
	}

	public String getZoneNibble() {
		return getString(ZONE_NIBBLE);
	}

	public void setZoneNibble(String nibble) {
		setString(ZONE_NIBBLE, nibble);
	}

	public String getPlusZoneNibble() {
		return getString(PLUS_NIBBLE);
	}

	public void setPlusZoneNibble(String nibble) {
		setString(PLUS_NIBBLE, nibble);
	}

	public String getMinusZoneNibble() {
		return getString(MINUS_NIBBLE);
	}

	public void setMinusZoneNibble(String nibble) {
		setString(MINUS_NIBBLE, nibble);
	}

	/**
	 * @return the path the definition gives for this field (for a format field: the
	 *         {@link #getAbsolutePath() absolute path} of the structure field it takes its value
	 *         from), or null
	 */
	public String getStructuredFieldPath() {
		return getString(PATH);
	}

	public void setStructuredFieldPath(String path) {
		setString(PATH, path);
	}

	/**
	 * @return "/" and the names of the groups and records above this field and its own, e.g.
	 *         "/group/record/field" (the roots are left out)
	 */
	public String getAbsolutePath() {
		StringBuilder path = new StringBuilder();
		for (ClientModel model : getPath()) {
			// Both roots are skipped by type, because the structure root always reports the name
			// "input". A field directly under a root gives "/field".
			if (model instanceof StructuredRootModel || model instanceof FormatRootModel) {
				continue;
			}
			path.append('/').append(model.getName());
		}
		return path.toString();
	}

	/**
	 * The ids of this field's settings in the order of the editor's columns, starting with the
	 * name (see {@link FieldKeyInfo}).
	 */
	public String[] getAbsoluteColumnKeys() {
		return isFixedLength() ? FieldKeyInfo.getFixedlengthAbsoluteColumnKeys()
				: FieldKeyInfo.getVariablelengthAbsoluteColumnKeys();
	}

	/**
	 * As {@link #getAbsoluteColumnKeys()} for a format field (no start point).
	 */
	public String[] getFormatAbsoluteColumnKeys() {
		// Variable length has no separate format list, so format fields use the same keys as
		// structure fields.
		return isFixedLength() ? FieldKeyInfo.getFixedlengthFormatAbsoluteColumnKeys()
				: FieldKeyInfo.getVariablelengthAbsoluteColumnKeys();
	}

	/**
	 * The ids of the settings of the field's property table (no name, no charset).
	 */
	public String[] getColumnKeys() {
		return isFixedLength() ? FieldKeyInfo.getFixedlengthColumnKeys() : FieldKeyInfo.getVariablelengthColumnKeys();
	}

	/**
	 * As {@link #getColumnKeys()} for a format field (no start point).
	 */
	public String[] getFormatColumnKeys() {
		// As above, variable length reuses the structure list.
		return isFixedLength() ? FieldKeyInfo.getFixedlengthFormatColumnKeys()
				: FieldKeyInfo.getVariablelengthColumnKeys();
	}

	/**
	 * The ids of the settings only some field types have.
	 */
	public String[] getOptionColumnKeys() {
		return isFixedLength() ? FieldKeyInfo.getFixedlengthOptionColumnKeys()
				: FieldKeyInfo.getVariablelengthOptionColumnKeys();
	}

	/**
	 * @return the id linking a format field and a structure field, or null
	 */
	public String getLinkID() {
		return getString(LINK_ID);
	}

	public void setLinkID(String linkID) {
		setString(LINK_ID, linkID);
	}

	/**
	 * Gives this field a link id (e.g. one from {@link FieldContainerModel#getFieldLinkID()}).
	 */
	public void registerLinkID(String linkID) {
		setLinkID(linkID);
	}

	/**
	 * @return the fixed attribute of the field (0 if none)
	 */
	public int getAttr() {
		return getInt(FIXED_ATTR);
	}

	public void setAttr(int attr) {
		setInt(FIXED_ATTR, attr);
	}

	/**
	 * @return true if the field has a fixed attribute
	 */
	public boolean isFixedAttr() {
		// Any value other than 0, negative ones included, counts as a fixed attribute.
		return getAttr() != 0;
	}

	/**
	 * A ClassCastException here means the id was registered with a different field class in the
	 * constructor.
	 */
	private String getString(String id) {
		return ((StringField) getField(id)).getValue();
	}

	private void setString(String id, String value) {
		((StringField) getField(id)).setValue(value);
	}

	private int getInt(String id) {
		return ((IntField) getField(id)).getValue();
	}

	private void setInt(String id, int value) {
		((IntField) getField(id)).setValue(value);
	}

	private boolean getBoolean(String id) {
		return ((BooleanField) getField(id)).getValue();
	}

	private void setBoolean(String id, boolean value) {
		((BooleanField) getField(id)).setValue(value);
	}

	@Override
	public String toString() {
		// Trees and lists show the field by its name.
		return getName();
	}
}
