package com.zenlatix.ds.studio.pe.editor.structuredtext;

import javax.swing.table.AbstractTableModel;

/**
 * Base of the table models that list groups and records: the children of the structure root
 * ({@link StructuredRootTableModel}) and the records of a group ({@link StructuredGroupTableModel}).
 * Used by {@link RootGroupCommonTable}.
 */
public abstract class RootGroupCommonTableModel extends AbstractTableModel {

	/**
	 * A fixed serialization ID, because AbstractTableModel is Serializable.
	 */
	private static final long serialVersionUID = 1L;
}
