package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.StringField;

/**
 * A record of the structured-text definition: a named, repeatable sequence of fields. For writing,
 * a record may be written even when no data is mapped to it ("always write").
 */
public class StructuredRecordModel extends GroupRecordModel {

	private static final long serialVersionUID = 1L;

	/** Base of the names given to new records (name, name_2, ...). */
	public static final String BASE_NAME = Messages.getString("StructuredRecordModel.baseName"); //$NON-NLS-1$

	/** Id of the always-write field. */
	public static final String ALWAYS_WRITE = "isAlwaysWrite"; //$NON-NLS-1$
	/** Id of the path field. */
	public static final String PATH = "path"; //$NON-NLS-1$

	public StructuredRecordModel() {
		// Always-write defaults to true, so a new record is written even when no data is mapped to
		// it.
		addField(new BooleanField(ALWAYS_WRITE, true));
		// This id has the same text as StructuredFieldModel.PATH. Ids only need to be unique
		// within one model.
		addField(new StringField(PATH, null));
	}

	/**
	 * @return a new record named {@link #BASE_NAME}, required, occurring once
	 */
	public static StructuredRecordModel createStructuredRecord() {
		StructuredRecordModel record = new StructuredRecordModel();
		// Only the name is set here; no suffix is added.
		record.setName(BASE_NAME);
		return record;
	}

	public boolean isAlwaysWrite() {
		return ((BooleanField) getField(ALWAYS_WRITE)).getValue();
	}

	public void setAlwaysWrite(boolean alwaysWrite) {
		((BooleanField) getField(ALWAYS_WRITE)).setValue(alwaysWrite);
	}

	/**
	 * @return the path of the record given in the definition, or null
	 */
	public String getRecordPath() {
		return ((StringField) getField(PATH)).getValue();
	}

	public void setRecordPath(String path) {
		((StringField) getField(PATH)).setValue(path);
	}
}
