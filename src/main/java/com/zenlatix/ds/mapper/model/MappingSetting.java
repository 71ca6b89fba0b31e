package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.IntField;

/**
 * The setting data for mapping editor. 
 * 
 */
public final class MappingSetting extends ClientModel {

	
	/**
	 * These keys name the fields registered with the base model, so renaming one changes how the
	 * field is identified there.
	 */
	public static final String REAL_TIME_EXECUTION_OPTION = "realTimeExecutionOption";
	public static final String COLORING_OPTION = "coloringOption";
	public static final String GRID_SIZE = "gridSize";
	public static final String INPUT_DOCUMENT_VISIBLE = "inputDocumentVisible";
	public static final String XSLT_DOCUMENT_VISIBLE = "xsltDocumentVisible";
	public static final String OUTPUT_DOCUMENT_VISIBLE = "outputDocumentVisible";
	
	private BooleanField realTimeExecutionOption;
	private BooleanField coloringOption;
	private IntField gridSize;
	private BooleanField inputDocumentVisible;
	private BooleanField xsltDocumentVisible;
	private BooleanField outputDocumentVisible;
	
	/**
	 * Default constructor.
	 */
	public MappingSetting() {
		super();
		// Each field is registered via addField and kept for typed access. Defaults are real-time
		// execution on, coloring on, grid size 10, and all three document panes hidden.
		realTimeExecutionOption = addField(
				new BooleanField(REAL_TIME_EXECUTION_OPTION, true));
		coloringOption = addField(
				new BooleanField(COLORING_OPTION, true));
		// The grid size is stored as given, with no range check, so zero or negative values pass
		// through to callers.
		gridSize = addField(new IntField(GRID_SIZE, 10));
		inputDocumentVisible = addField(
				new BooleanField(INPUT_DOCUMENT_VISIBLE, false));
		xsltDocumentVisible = addField(
				new BooleanField(XSLT_DOCUMENT_VISIBLE, false));
		outputDocumentVisible = addField(
				new BooleanField(OUTPUT_DOCUMENT_VISIBLE, false));
	}
	/**
	 * Get the real time execution option flag. 
	 * @return the real time execution option flag.
	 */
	public boolean getRealTimeExecutionOption() {
		// Reads the registered field, so a change made through the base model's field is seen here
		// too.
		return realTimeExecutionOption.getValue();
	}
	/**
	 * Set the real time execution option flag.
	 * @param realTimeExecutionOption the real time execution option flag.
	 */
	public void setRealTimeExecutionOption(boolean realTimeExecutionOption) {
		this.realTimeExecutionOption.setValue(realTimeExecutionOption);
	}
	/**
	 * Get the coloring option flag.
	 * @return the coloring option flag.
	 */
	public boolean getColoringOption() {
		return coloringOption.getValue();
	}
	/**
	 * Set the coloring option flag.
	 * @param coloringOption the coloring option flag.
	 */
	public void setColoringOption(boolean coloringOption) {
		this.coloringOption.setValue(coloringOption);
	}
	/**
	 * Get the grid size.
	 * @return the grid size.
	 */
	public int getGridSize() {
		return gridSize.getValue();
	}
	/**
	 * Set the grid size.
	 * @param gridSize the grid size.
	 */
	public void setGridSize(int gridSize) {
		this.gridSize.setValue(gridSize);
	}
	/**
	 * Check input document is visible.
	 * @return true if input document is visible.
	 */
	public boolean isInputDocumentVisible() {
		return inputDocumentVisible.getValue();
	}
	/**
	 * Set the input document visible flag.
	 * @param inputDocumentVisible the input document visible flag.
	 */
	public void setInputDocumentVisible(boolean inputDocumentVisible) {
		this.inputDocumentVisible.setValue(inputDocumentVisible);
	}
	/**
	 * Check xslt document is visible.
	 * @return true if xslt document is visible.
	 */
	public boolean isXsltDocumentVisible() {
		return xsltDocumentVisible.getValue();
	}
	/**
	 * Set the xslt document visible flag.
	 * @param xsltDocumentVisible the xslt document visible flag.
	 */
	public void setXsltDocumentVisible(boolean xsltDocumentVisible) {
		this.xsltDocumentVisible.setValue(xsltDocumentVisible);
	}
	/**
	 * Check output document is visible.
	 * @return true if output document is visible.
	 */
	public boolean isOutputDocumentVisible() {
		return outputDocumentVisible.getValue();
	}
	/**
	 * Set the outputDocumentVisible.
	 * @param outputDocumentVisible the outputDocumentVisible to set
	 */
	public void setOutputDocumentVisible(boolean outputDocumentVisible) {
		this.outputDocumentVisible.setValue(outputDocumentVisible);
	}
}
