/*
 * Designer-package subtype of the oem RequiredOperationInfo that only forwards the module and
 * operation names.
 */
package com.zenlatix.ds.designer.oem;

public class RequiredOperationInfo extends com.zenlatix.ds.oem.RequiredOperationInfo {

    public RequiredOperationInfo(String moduleName, String operationName) {
        super(moduleName, operationName);
    }

}
