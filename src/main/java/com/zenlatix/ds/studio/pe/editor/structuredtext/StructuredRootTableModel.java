/*
 * Swing table model that lists the direct group and record children of a structured root, one row
 * each, with columns for name, kind, an inverted required flag and occurrence. Every call re-reads
 * the children from the root, so rows follow the model with no cached state. Edits go straight
 * into the child models: names are checked for duplicates among siblings, and occurrence text is
 * either the unlimited marker or an integer. Errors are reported through a handler set after
 * construction, and the static factory picks a subclass from the text type string.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.structuredtext.GroupRecordModel;
import com.zenlatix.ds.client.common.structuredtext.Occurrence;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;
import com.zenlatix.ds.common.fw.Assert;

public class StructuredRootTableModel extends RootGroupCommonTableModel {

	/**
	 * Must match the four column index constants below.
	 */
	private static final int COLUMN_COUNT = 4;

	static final int COLUMN_INDEX_GROUP_RECORD_NAME = 0;
	static final int COLUMN_INDEX_GROUP_RECORD_TYPE = 1;
	static final int COLUMN_INDEX_REQUIRED = 2;
	static final int COLUMN_INDEX_OCCURRENCE = 3;

	private static final String GROUP = Messages.getString("StructuredRootTableModel.0"); //$NON-NLS-1$

	private static final String RECORD = Messages.getString("StructuredRootTableModel.1"); //$NON-NLS-1$

	private final StructuredRootModel root;

	/**
	 * Null until setExceptionHandler is called; validateName checks for null before reporting.
	 */
	private ExceptionHandler exceptionHandler;

	/**
	 * Rejects a null root up front, since every other method dereferences it.
	 */
	protected StructuredRootTableModel(StructuredRootModel root) {
		Assert.notNull(root, "RootModel"); //$NON-NLS-1$
		this.root = root;
	}

	public int getRowCount() {
		return root.getChildren(GroupRecordModel.class).length;
	}

	public int getColumnCount() {
		return COLUMN_COUNT;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		GroupRecordModel[] childModels = root.getChildren(GroupRecordModel.class);
		// An index at or past the current child count throws rather than returning a blank cell;
		// for example, row 3 with 3 children throws.
		if (childModels.length <= rowIndex) {
			throw new IllegalStateException("Invalid rowIndex: " + rowIndex + ", length of GroupRecordModel=" //$NON-NLS-1$ //$NON-NLS-2$
					+ childModels.length);
		}
		if (childModels[rowIndex] instanceof StructuredGroupModel) {
			StructuredGroupModel group = (StructuredGroupModel) childModels[rowIndex];
			switch (columnIndex) {
			case COLUMN_INDEX_GROUP_RECORD_NAME:
				return group.getName();
			case COLUMN_INDEX_GROUP_RECORD_TYPE:
				return GROUP;
			case COLUMN_INDEX_REQUIRED:
				// Shows the negation of required: "true" for an optional group and "false" for a
				// required one. The record branch below does the same.
				return String.valueOf(!group.isRequired());
			case COLUMN_INDEX_OCCURRENCE:
				if (group.isUnlimited()) {
					// Unlimited takes precedence over any stored count.
					return Occurrence.UNLIMITED.getDispName();
				}
				return String.valueOf(group.getOccurrence());
			default:
				throw new IllegalArgumentException("Invalid column index.: " + columnIndex); //$NON-NLS-1$
			}
		} else if (childModels[rowIndex] instanceof StructuredRecordModel) {
			StructuredRecordModel record = (StructuredRecordModel) childModels[rowIndex];
			switch (columnIndex) {
			case COLUMN_INDEX_GROUP_RECORD_NAME:
				return record.getName();
			case COLUMN_INDEX_GROUP_RECORD_TYPE:
				return RECORD;
			case COLUMN_INDEX_REQUIRED:
				return String.valueOf(!record.isRequired());
			case COLUMN_INDEX_OCCURRENCE:
				if (record.isUnlimited()) {
					return Occurrence.UNLIMITED.getDispName();
				}
				return String.valueOf(record.getOccurrence());
			default:
				throw new IllegalArgumentException("Invalid column index.: " + columnIndex); //$NON-NLS-1$
			}
		} else {
			// Children that are neither groups nor records are rejected.
			throw new IllegalArgumentException("Invalid Client model.: " + childModels[rowIndex]); //$NON-NLS-1$
		}
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		GroupRecordModel[] childModels = root.getChildren(GroupRecordModel.class);
		if (childModels.length <= rowIndex) {
			throw new IllegalStateException("Invalid rowIndex: " + rowIndex + ", length of GroupRecordModel=" //$NON-NLS-1$ //$NON-NLS-2$
					+ childModels.length);
		}
		if (childModels[rowIndex] instanceof StructuredGroupModel) {
			StructuredGroupModel group = (StructuredGroupModel) childModels[rowIndex];
			// String.valueOf turns any editor value, including null, into text before it is
			// compared or parsed.
			String sValue = String.valueOf(aValue);
			switch (columnIndex) {
			case COLUMN_INDEX_GROUP_RECORD_NAME:
				// An unchanged name is skipped so that validateName does not reject the row for
				// clashing with its own name.
				if (group.getName().equals(sValue)) {
					break;
				}
				if (validateName(sValue)) {
					group.setName(sValue);
				}
				break;
			// The kind column accepts edits but ignores them.
			case COLUMN_INDEX_GROUP_RECORD_TYPE:
				break;
			case COLUMN_INDEX_REQUIRED:
				// This is the inverse of the displayed value. "true" stores required=false, and
				// any other text, such as "false" or "yes", stores required=true.
				group.setRequired(!(Boolean.valueOf(sValue).booleanValue()));
				break;
			case COLUMN_INDEX_OCCURRENCE:
				// The unlimited marker only sets the flag and leaves the old count in place.
				if (Occurrence.isUnlimited(sValue)) {
					group.setUnlimited(true);
				} else {
					try {
						// For example, "12" stores count 12 and clears unlimited. "abc" throws
						// NumberFormatException before either setter runs, so the model is
						// unchanged and the error goes to the handler.
						group.setOccurrence(Integer.parseInt(sValue));
						group.setUnlimited(false);
					} catch (Exception ex) {
						exceptionHandler.error(Messages.getString("StructuredRootTableModel.10"), Messages.getString("StructuredRootTableModel.11"), ex); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				break;
			default:
				throw new IllegalArgumentException("Invalid column index.: " + columnIndex); //$NON-NLS-1$
			}

		} else if (childModels[rowIndex] instanceof StructuredRecordModel) {
			// Follows the same column rules as the group branch above.
			StructuredRecordModel record = (StructuredRecordModel) childModels[rowIndex];
			String sValue = String.valueOf(aValue);
			switch (columnIndex) {
			case COLUMN_INDEX_GROUP_RECORD_NAME:
				if (record.getName().equals(sValue)) {
					break;
				}
				if (validateName(sValue)) {
					record.setName(sValue);
				}
				break;
			case COLUMN_INDEX_GROUP_RECORD_TYPE:
				break;
			case COLUMN_INDEX_REQUIRED:
				record.setRequired(!(Boolean.valueOf(sValue).booleanValue()));
				break;
			case COLUMN_INDEX_OCCURRENCE:
				if (Occurrence.isUnlimited(sValue)) {
					record.setUnlimited(true);
				} else {
					try {
						record.setOccurrence(Integer.parseInt(sValue));
						record.setUnlimited(false);
					} catch (Exception ex) {
						exceptionHandler.error(Messages.getString("StructuredRootTableModel.13"), Messages.getString("StructuredRootTableModel.14"), ex); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				break;
			default:
				throw new IllegalArgumentException("Invalid column index.: " + columnIndex); //$NON-NLS-1$
			}
		} else {
			throw new IllegalArgumentException("Invalid Client model.: " + childModels[rowIndex]); //$NON-NLS-1$
		}
	}

	/**
	 * Every cell reports editable, including the kind column, which simply drops edits.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	public StructuredRootModel getRootModel() {
		return root;
	}

	void setExceptionHandler(ExceptionHandler exceptionHandler) {
		this.exceptionHandler = exceptionHandler;
	}

	/**
	 * Returns false at the first sibling whose name equals the candidate, compared
	 * case-sensitively with equals; other child kinds are skipped. The row being renamed is
	 * included, which is why callers skip unchanged names first.
	 */
	private boolean validateName(String name) {
		for (GroupRecordModel child : root.getChildren(GroupRecordModel.class)) {
			if (child instanceof StructuredGroupModel) {
				StructuredGroupModel group = (StructuredGroupModel) child;
				if (group.getName().equals(name)) {
					if (exceptionHandler != null) {
						exceptionHandler.error(Messages.getString("StructuredRootTableModel.17"), Messages.getString("StructuredRootTableModel.18")); //$NON-NLS-1$ //$NON-NLS-2$
					}
					return false;
				}
			} else if (child instanceof StructuredRecordModel) {
				StructuredRecordModel record = (StructuredRecordModel) child;
				if (record.getName().equals(name)) {
					if (exceptionHandler != null) {
						exceptionHandler.error(Messages.getString("StructuredRootTableModel.19"), Messages.getString("StructuredRootTableModel.20")); //$NON-NLS-1$ //$NON-NLS-2$
					}
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Only "fixedLength" and "variableLength" are accepted; any other string, or null, throws.
	 * Both subclasses add nothing beyond the base class.
	 */
	public static StructuredRootTableModel createRootTableModel(StructuredRootModel root, String textType) {
		if ("fixedLength".equals(textType)) { //$NON-NLS-1$
			return new FixedlengthRootTableModel(root);
		} else if ("variableLength".equals(textType)) { //$NON-NLS-1$
			return new VariablelengthRootTableModel(root);
		}
		throw new IllegalArgumentException("Not supported text type.:" + textType); //$NON-NLS-1$
	}

	private static class FixedlengthRootTableModel extends StructuredRootTableModel {
		FixedlengthRootTableModel(StructuredRootModel root) {
			super(root);
		}
	}

	private static class VariablelengthRootTableModel extends StructuredRootTableModel {
		VariablelengthRootTableModel(StructuredRootModel root) {
			super(root);
		}
	}
}
