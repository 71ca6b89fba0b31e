package com.zenlatix.ds.common.dp.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.fw.Assert;

import org.w3c.dom.Document;

/**
 * Type and parameter document are fixed at construction and never null; file path and sheet name
 * stay null until their setters are called.
 */
public class ExcelWizardConstraint  extends ActionConstraint {
    
    private static final long serialVersionUID = 8290727396211303852L;
    /**
     * ExcelWizard Contraint Type
     *
     */
    public static enum OperationType {
        /**
         * Each operation carries the name of its init procedure, returned by getInitProcedureName.
         */
        GET_SHEET_DATA ("ExcelWizardForGetSheetData_init"),
        PUT_DATA ("ExcelWizardForPutData_init");
        
        private final String initProcedureName;

        private OperationType(String initProcedureName) {
            this.initProcedureName = initProcedureName;
        }
        
        public String getInitProcedureName() {
            return initProcedureName;
        }
    }
    
    private final OperationType type;
    /**
     * parameter document
     */
    private final Document   paramDoc;
    /**
     * file path
     */
    private String filePath;
    
    private String sheetName;
    /**
     * Contructor 
     * @param type type of excel wizard constraint
     * @param paramDoc parameter document
     */
    public ExcelWizardConstraint(OperationType type, Document paramDoc) {
        // Both checks run before any field is assigned, so a rejected call leaves no half-built
        // object.
        Assert.notNull(type, "type");
        Assert.notNull(paramDoc, "paramDoc");
        this.type = type;
        this.paramDoc = paramDoc;
    }
    
    public OperationType getType() {
        return type;
    }
    /**
     * get the document parameter
     * @return
     */
    public Document getParamDoc() {
        return paramDoc;
    }
    
    /**
     * set the file path
     */
    public void setFilePath(String filePath) {
        // Null is rejected, so once set the path can be replaced but never cleared.
        Assert.notNull(filePath, "filePath");
        this.filePath = filePath;
    }
    
    /**
     * return the file path
     * @return
     */
    public String getFilePath() {
        return this.filePath;
    }
    /**
     * set the excel sheet name
     */
    public void setSheetName(String sheetName) {
        // Null is rejected, so once set the sheet name can be replaced but never cleared.
        Assert.notNull(sheetName, "sheetName");
        this.sheetName = sheetName;
    }
    /**
     * get the excel sheet name
     * @return
     */
    public String getSheetName() {
        // Returns null if setSheetName has not been called.
        return this.sheetName;
    }
}
