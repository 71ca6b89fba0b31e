/*
 * Presents a group's StructuredRecordModel children as table rows, with columns for name, an
 * inverted required flag and maximum occurrence. Each call re-reads the group's children instead
 * of caching them, so rows follow the group as it changes. Cell edits are written straight to the
 * record, and rejected input is reported through the exception handler the owning table sets. A
 * static factory picks the concrete subclass from the text type string.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.structuredtext.Occurrence;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.common.fw.Assert;

/**
 * StructuredGrouplModel 목록을 보여주기 위한 Table Model
 * <br>Overriding getValueAt(int, int), getRowCount() for those who
 * <br>extend this class and add you own GROUP MODEL.
 * 
 */
public abstract class StructuredGroupTableModel extends RootGroupCommonTableModel {

	/**
	 * Column indexes are shared with StructuredGroupTable, which binds its columns to them.
	 */
	private static final int COLUMN_COUNT = 3;
	static final int COLUMN_INDEX_RECORD_NAME = 0;
	static final int COLUMN_INDEX_REQUIRED = 1;
	static final int COLUMN_INDEX_MAX_OCCURRENCE = 2;

	/** Displays all children */
	private final StructuredGroupModel group;
	/**
	 * Stays null until setExceptionHandler is called by the owning table.
	 */
	private ExceptionHandler exceptionHandler;

	public StructuredGroupTableModel(StructuredGroupModel group) {
		Assert.notNull(group, "GroupModel"); //$NON-NLS-1$
		this.group = group;
	}

	public int getRowCount() {
		// Fetched on every call, so the row count always matches the group's current children.
		StructuredRecordModel[] children = group.getChildren(StructuredRecordModel.class);
		return children.length;
	}

	public int getColumnCount() {
		return COLUMN_COUNT;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {

		StructuredRecordModel[] records = group.getChildren(StructuredRecordModel.class);
		if (records.length < rowIndex) {
			throw new IllegalStateException("Invalid rowIndex: " + rowIndex //$NON-NLS-1$
					+ ", length of records=" + records.length); //$NON-NLS-1$
		}

		StructuredRecordModel record = records[rowIndex];
		switch (columnIndex) {
			case COLUMN_INDEX_RECORD_NAME :
				return record.getName();
			case COLUMN_INDEX_REQUIRED :
				// Shows the negation of isRequired as text: a required record shows "false", an
				// optional one "true".
				return String.valueOf(!record.isRequired());
			case COLUMN_INDEX_MAX_OCCURRENCE :
				// Unlimited takes precedence over the stored count, which is then not shown.
				if (record.isUnlimited()) {
					return Occurrence.UNLIMITED.getDispName();
				} else {
					return String.valueOf(record.getOccurrence());
				}
			default :
				throw new IllegalArgumentException("Invalid column index.: " + columnIndex); //$NON-NLS-1$
		}
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		StructuredRecordModel[] records = group.getChildren(StructuredRecordModel.class);
		if (records.length < rowIndex) {
			throw new IllegalStateException("Invalid rowIndex: " + rowIndex //$NON-NLS-1$
					+ ", length of records=" + records.length); //$NON-NLS-1$
		}

		StructuredRecordModel record = records[rowIndex];
		// Every column is handled as text; a null value becomes "null".
		String value = String.valueOf(aValue);

		switch (columnIndex) {
			case COLUMN_INDEX_RECORD_NAME :
				// An unchanged name skips validation, because validateName would find the record
				// itself and report a duplicate.
				if (!record.getName().equals(value) && validateName(value)) {
					record.setName(value);
				}
				break;

			case COLUMN_INDEX_REQUIRED :
				// Inverse of getValueAt: "true" (any case) sets required to false; any other text
				// sets it to true.
				record.setRequired(!Boolean.valueOf(value).booleanValue());
				break;
			case COLUMN_INDEX_MAX_OCCURRENCE :

				if (Occurrence.isUnlimited(value)) {
					// The stored occurrence count is left as it was; only the unlimited flag is
					// set.
					record.setUnlimited(true);
				} else {
					try {
						// For example "3" stores occurrence 3 and clears unlimited; "abc" throws
						// NumberFormatException, leaving the record unchanged and reporting the
						// error.
						int occur = Integer.parseInt(value);
						record.setOccurrence(occur);
						record.setUnlimited(false);

					} catch (Exception ex) {
						exceptionHandler.error(Messages.getString("StructuredGroupTableModel.6"), Messages.getString("StructuredGroupTableModel.7"), ex); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}

				break;
			default :
				throw new IllegalArgumentException("Invalid column index.: " + columnIndex); //$NON-NLS-1$
		}
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Every cell of every row accepts edits.
		return true;
	}

	public StructuredGroupModel getGroupModel() {
		return this.group;
	}

	void setExceptionHandler(ExceptionHandler handler) {
		this.exceptionHandler = handler;
	}

	private boolean validateName(String name) {
		// Scans all sibling records for an exact, case-sensitive name match; on a match it reports
		// a duplicate (when a handler is set) and returns false.
		StructuredRecordModel[] records = group.getChildren(StructuredRecordModel.class);
		for (StructuredRecordModel record : records) {
			if (record.getName().equals(name)) {
				if (exceptionHandler != null) {
					String title = Messages.getString("StructuredGroupTableModel.9"); //$NON-NLS-1$
					String message = Messages.getString("StructuredGroupTableModel.10"); //$NON-NLS-1$
					exceptionHandler.error(title, message);
				}
				return false;
			}
		}

		return true;
	}

	public static StructuredGroupTableModel createFieldTableModel(StructuredGroupModel group, String textType) {
		StructuredGroupTableModel model;
		// Text types are matched exactly and case-sensitively; a null or other value throws
		// IllegalArgumentException.
		if ("fixedLength".equals(textType)) { //$NON-NLS-1$
			model = new FixedlengthGroupTableModel(group);
		} else if ("variableLength".equals(textType)) { //$NON-NLS-1$
			model = new VariablelengthGroupTableModel(group);
		} else {
			throw new IllegalArgumentException("Not supported text type.:" + textType); //$NON-NLS-1$
		}
		return model;
	}

	/**
	 * Adds no behaviour; it only gives the abstract model a concrete class for the fixed-length
	 * type.
	 */
	private static class FixedlengthGroupTableModel extends StructuredGroupTableModel {
		FixedlengthGroupTableModel(StructuredGroupModel group) {
			super(group);
		}
	}

	/**
	 * Adds no behaviour; it only gives the abstract model a concrete class for the variable-length
	 * type.
	 */
	private static class VariablelengthGroupTableModel extends StructuredGroupTableModel {
		VariablelengthGroupTableModel(StructuredGroupModel group) {
			super(group);
		}
	}

}
