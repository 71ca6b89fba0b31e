package com.zenlatix.ds.oem;

/**
 * An adapter operation (module name and operation name) that a script must contain.
 */
public class RequiredOperationInfo {
    /**
     * Both names are compared with equals against the model's names and are not checked for null
     * here.
     */
    private final String moduleName;
    private final String operationName;

    public RequiredOperationInfo(String moduleName, String operationName) {
        this.moduleName = moduleName;
        this.operationName = operationName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getOperationName() {
        return operationName;
    }
}
