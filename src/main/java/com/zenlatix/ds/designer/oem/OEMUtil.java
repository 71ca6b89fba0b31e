/*
 * Validates a project by checking each of its scripts through a restriction manager loaded by
 * reflection. validateProject stops at the first script that fails and returns false; a project
 * with no scripts returns true.
 */
package com.zenlatix.ds.designer.oem;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.awt.Component;
import java.lang.reflect.Method;

public class OEMUtil {

    public static boolean validateProject(Component owner, Services services, ProjectModel project) {
        Assert.notNull(project, "Project");

        ScriptModel[] scripts = project.getAllScripts();
        for (ScriptModel script : scripts) {
            if (!validateScript(owner, services, script)) {
                return false;
            }
        }

        return true;
    }

    public static boolean validateScript(Component owner, Services services, ScriptModel script) {
        Assert.notNull(script, "Script");

        Class c = null;
        try {
            // Prefer the OEM restriction manager; fall back to the default one
            try {
                // The OEM manager is tried first, and the default is loaded only if that class is
                // absent, so the OEM class wins whenever both can be found.
                c = Class.forName("com.zenlatix.ds.oem.OEMRestrictionManager");
            } catch (ClassNotFoundException e) {
                c = Class.forName("com.zenlatix.ds.designer.oem.DefaultRestrictionManager");
            }

            // validate must be a public static method with exactly these three parameter types,
            // because it is invoked with a null target. Any Exception thrown while loading,
            // looking up or invoking it ends in a false result. So does a null return, because
            // unboxing it throws inside the try.
            Method m = c.getMethod("validate", new Class[] { Component.class, Services.class, ScriptModel.class });
            return (Boolean) m.invoke(null, new Object[] { owner, services, script });
        } catch (Exception e) {
        }

        return false;
    }

}
