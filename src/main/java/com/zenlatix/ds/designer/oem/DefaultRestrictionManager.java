/*
 * Checks a script against required operations listed by an OEMRestriction class, which is loaded
 * by reflection and whose static list validate hands to ValidationUtil.
 */
package com.zenlatix.ds.designer.oem;

import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.oem.ValidationUtil;

import java.awt.Component;
import java.lang.reflect.Method;

public class DefaultRestrictionManager {

    public static boolean validate(Component owner, Services services, ScriptModel script) {
        return ValidationUtil.validateRequiredOperations(owner, services, script, getRequiredOperationInfo());
    }

    private static com.zenlatix.ds.oem.RequiredOperationInfo[] getRequiredOperationInfo() {
        try {
            Class c = Class.forName("com.zenlatix.ds.designer.oem.OEMRestriction");
            Method m = c.getMethod("getRequiredOperations");
            return (com.zenlatix.ds.oem.RequiredOperationInfo[]) m.invoke(null);
        } catch (Exception e) {
            // A missing class or method, a failing call or a wrong return type all end here, and
            // the empty array makes validation pass without a dialog.
            return new com.zenlatix.ds.oem.RequiredOperationInfo[0];
        }

    }

}
