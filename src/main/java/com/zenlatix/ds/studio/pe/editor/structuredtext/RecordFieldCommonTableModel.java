package com.zenlatix.ds.studio.pe.editor.structuredtext;

import javax.swing.table.AbstractTableModel;

/**
 * Base of the table models that show field attributes: the fields of a record or of the format
 * root ({@link FieldContainerTableModel}) and the attributes of one field
 * ({@link StructuredFieldTableModel}). Used by {@link RecordFieldCommonTable}.
 */
public abstract class RecordFieldCommonTableModel extends AbstractTableModel {

	/**
	 * AbstractTableModel is Serializable, so a fixed ID keeps the serialized form from depending
	 * on the default computed one.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Returns the column index of the field attribute with the given key.
	 * @param key a field key (name, type, tag, length ...)
	 * @return the column index
	 */
	public abstract int getFieldAttr(String key);
}
