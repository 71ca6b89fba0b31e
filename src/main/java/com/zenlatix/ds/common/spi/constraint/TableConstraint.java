package com.zenlatix.ds.common.spi.constraint;

/**
 * This class represents FieldConstraint that represents a table.
 */
public class TableConstraint extends FieldConstraint {
	

	private static final long serialVersionUID = -2329054701283780821L;
	
	/** This variable represents the default format to show row */
	public static final String DEFAULT_ROW_LABEL_FORMAT = "{0}";


	/** this value is default type that checkbox, row number, values are displayed */  
	public static final int LAYOUT_TYPE_DEFAULT = 0;  
	
	/** this value is newer type that checkbox in header, row delete button in bottom */  
	public static final int LAYOUT_TYPE_BOTTOM_BUTTON = 1;
	
	
	/** This variable represents whether to add labels for rows */
	private boolean rowLabelEnabled;

	/** This variable represents A column name to display the label */
	private String rowLabelColumnName = "";

	/** This variable represents A MessageFormat pattern to show row. */
	private String rowLabelFormat = TableConstraint.DEFAULT_ROW_LABEL_FORMAT;

	/** This variable tells whether to fix the number of rows */
	private boolean fixed;
	
	/** 
	 * This variable represents the number of rows in the grid 
	 * to display at a first time.  Default is 0. This mean all of
	 * the related rows show up. 
	 */
	private int displayRows = 0;

	/** 
	 * This variable represents the maximum number of rows in the grid 
	 * that can appear in this field.  Default is 0. This means that 
	 * the row numbers are unlimited. 
	 */
	private int maxRows = 0;

	/**
	 * This variable represents whether buttons displays automatically or not.
	 */
	private boolean displayButtons = true;
	
	/**
	 * This variable represents whether grid resizes automatically or not.
	 */
	private boolean autoResize = true;
	
	/**
	 * This variable represents the type deciding whether checkbox, row number, values are displayed or not.
	 */
	private int layoutType = 0;
	
	/** This variable represents initial value for this table constraint. */
	private String[][] initialValue;

	/**
	 * This method tells if it has to add a label to differentiate rows.
	 * 
	 * @return If it is true, it means to need to add a label for all rows.
	 */
	public boolean isRowLabelEnabled() {
		return this.rowLabelEnabled;
	}

	/**
	 * This method sets the rowLabel with boolean value.
	 * 
	 * @param newRowLabelEnabled whether adding row labels
	 */
	public void setRowLabelEnabled(boolean newRowLabelEnabled) {
		this.rowLabelEnabled = newRowLabelEnabled;
	}

	/**
	 * This method returns the column name to display rows.
	 * 
	 * @return the column name to display rows.
	 */
	public String getRowLabelColumnName() {
		return this.rowLabelColumnName;
	}

	/**
	 * This method set the column name to display rows.
	 * 
	 * @param newRowLabelColumnName the column name to display rows
	 */
	public void setRowLabelColumnName(String newRowLabelColumnName) {
		// Null is normalized to "" so callers never receive null.
		if (newRowLabelColumnName == null) {
			this.rowLabelColumnName = "";
		} else {
			this.rowLabelColumnName = newRowLabelColumnName;
		}
	}

	/**
	 * The returns the MessageFormat pattern for rowLabel
	 * 
	 * @return the MessageFormat pattern for rowLabel
	 */
	public String getRowLabelFormat() {
		return this.rowLabelFormat;
	}

	/**
	 * This method set the MessageFormat pattern for rowLabel
	 * 
	 * @param newRowLabelFormat the format to show line numbers Default value
	 *        will be DEFAULT_ROW_LABEL_FORMAT
	 */
	public void setRowLabelFormat(String newRowLabelFormat) {
		// Null or "" falls back to DEFAULT_ROW_LABEL_FORMAT, so the format is never empty.
		if (newRowLabelFormat == null || newRowLabelFormat.equals("")) {
			this.rowLabelFormat = TableConstraint.DEFAULT_ROW_LABEL_FORMAT;
		} else {
			this.rowLabelFormat = newRowLabelFormat;
		}
	}

	/**
	 * This method returns whether can modify the number of rows
	 * 
	 * @return whether can modify the number of rows
	 */
	public boolean isFixed() {
		return this.fixed;
	}

	/**
	 * Indicates whether user can modify the number of rows.
	 * 
	 * @param newFixed
	 *            the table editibility.
	 */
	public void setFixed(boolean newFixed) {
		this.fixed = newFixed;
	}

	/**
	 * This method returns the number of rows.
	 * 
	 * @return the number of rows.
	 */
	public int getDisplayRows() {
		return this.displayRows;
	}

	/**
	 * This method set the number of rows.
	 * 
	 * @param newDisplayRows the number of rows.
	 */
	public void setDisplayRows(int newDisplayRows) {
		// Stored without checks; it is not compared against maxRows.
		this.displayRows = newDisplayRows;
	}

	/**
	 * This method returns the maximum number of rows.
	 * 
	 * @return the maximum number of rows.
	 */
	public int getMaxRows() {
		return this.maxRows;
	}

	/**
	 * This method set the maximum number of rows.
	 * 
	 * @param newMaxRows
	 *            the maximum number of rows.
	 */
	public void setMaxRows(int newMaxRows) {
		this.maxRows = newMaxRows;
	}

	
	/**
	 * This method returns whether buttons are displayed.
	 * @return whether buttons are displayed.
	 */
	public boolean isDisplayEditButtons(){
		return displayButtons;
	}

	/**
	 * This method set button enable status.
	 * @param buttonEnabled an editable button display status.
	 */
	public void setDisplayEditButtons(boolean buttonEnabled){
		this.displayButtons = buttonEnabled;
	}
	
	/**
	 * This method returns whether grid resizes.
	 * @return whether grid resizes.
	 */
	public boolean isAutoResize() {
		return autoResize;
	}
	
	/**
	 * This method set Auto resize.
	 * @param autoResize resize(boolean)
	 */
	public void setAutoResize(boolean autoResize) {
		this.autoResize = autoResize;
	}
	
	/**
	 * This method returns the type deciding whether checkbox, row number, values are displayed or not.
	 * @return layoutType
	 */
	public int getLayoutType() {
		return layoutType;
	}

	/**
	 * This method specifies layout type whether checkbox, row number, values are displayed or not.
	 * @param layoutType layout type
	 */
	public void setLayoutType(int layoutType) {
		// Expected to be a LAYOUT_TYPE_ constant, but any int is stored.
		this.layoutType = layoutType;
	}
	
	/**
	 * This method returns an initial value for this table constraint. 
	 * @return An initial value for this constraint.
	 */
	public String[][] getInitialValue() {
		// Returns null until setInitialValue is called, and after that never null.
		return initialValue;
	}

	/**
	 * This method sets the initial value for this table constraint.
	 * @param newInitialValue new initial value for this constraint.
	 */
	public void setInitialValue(String[][] newInitialValue) {
		if (newInitialValue == null){
			// Null is replaced with an empty array so callers that have set a value can iterate
			// without a null check.
			this.initialValue = new String[0][0]; 
		}
		else{
			// The array is stored by reference and not copied.
			this.initialValue = newInitialValue;
		}
	}
	
}
