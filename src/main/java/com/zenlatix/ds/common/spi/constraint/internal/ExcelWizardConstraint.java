/*
 * Action constraint for an Excel wizard that fixes an operation type and a DOM parameter document
 * at construction, then receives a file path and sheet name through setters. Each operation type
 * carries the name of its initialization procedure, read with getInitProcedureName.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

import org.w3c.dom.Document;

public class ExcelWizardConstraint extends ActionConstraint {
	private static final long serialVersionUID = 8290727396211303852L;

	public static enum OperationType {
		GET_SHEET_DATA("ExcelWizardForGetSheetData_init"), PUT_DATA(
				"ExcelWizardForPutData_init");

		/*
		 * 初期化処理を行うプロシージャの名前
		 */
		private final String initProcedureName;

		private OperationType(String initProcedureName) {
			this.initProcedureName = initProcedureName;
		}

		public String getInitProcedureName() {
			return this.initProcedureName;
		}
	}

	private final OperationType type;

	/**
	 * Stored as given, not copied, so later changes to the document by a caller show through
	 * getParamDoc.
	 */
	private final Document paramDoc;

	private String filePath;

	private String sheetName;

	public ExcelWizardConstraint(OperationType type, Document paramDoc) {
		// Both arguments are checked before assignment, and both fields are final, so they keep
		// these values for the object's life.
		Assert.notNull(type, "type");
		Assert.notNull(paramDoc, "paramDoc");
		this.type = type;
		this.paramDoc = paramDoc;
	}

	public OperationType getType() {
		return this.type;
	}

	public Document getParamDoc() {
		return this.paramDoc;
	}

	public void setFilePath(String filePath) {
		// Null is rejected, but filePath and sheetName both stay null until their setters are
		// first called.
		Assert.notNull(filePath, "filePath");
		this.filePath = filePath;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setSheetName(String sheetName) {
		Assert.notNull(sheetName, "sheetName");
		this.sheetName = sheetName;
	}

	public String getSheetName() {
		return this.sheetName;
	}
}
