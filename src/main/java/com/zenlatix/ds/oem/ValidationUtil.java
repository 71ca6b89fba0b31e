/*
 * Warns the user with internal Swing message dialogs when a script does not meet OEM restrictions,
 * and returns false in that case. One check looks for required module operations in the script or
 * in scripts it calls, and the other requires each described variable to be declared. Both build
 * their warning text from localized strings plus lines per requirement. A null or empty
 * requirement list always passes without a dialog.
 */
package com.zenlatix.ds.oem;

import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ModuleOperationModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptCallModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.script.model.Type;

import java.awt.Component;

import javax.swing.JOptionPane;

public final class ValidationUtil {

    private ValidationUtil() {
    }

    /**
     * Passes as soon as any single component matches any one of the required operations, so one
     * listed operation is enough. Script calls are followed recursively into the called script, so
     * a requirement met two calls deep still counts.
     */
    public static boolean validateRequiredOperations(Component owner, Services services, ScriptModel script,
            RequiredOperationInfo[] requiredOperations) {
        if (requiredOperations == null || requiredOperations.length == 0) {
            return true;
        }
        for (ComponentModel component : script.getComponents()) {
            if (component instanceof ModuleOperationModel) {
                ModuleOperationModel moduleOperation = (ModuleOperationModel) component;
                for (RequiredOperationInfo requiredOperation : requiredOperations) {

                    // Module and operation names must both match exactly; with entries foo/run and
                    // foo/stop, a component foo/stop passes.
                    if (moduleOperation.getModuleName().equals(requiredOperation.getModuleName())
                            && moduleOperation.getOperationName().equals(requiredOperation.getOperationName())) {
                        return true;
                    }
                }
            } else if (component instanceof ScriptCallModel) {
                ScriptCallModel scriptCall = (ScriptCallModel) component;
                String projectName = scriptCall.getServiceName();
                String scriptName = scriptCall.getScriptName();
                ProjectModel targetProject = null;
                // A call with no service name targets a script in the same project; otherwise the
                // project is looked up by name among the children of the parent project's
                // container.
                if (projectName == null) {
                    targetProject = script.getParentProject();
                } else {
                    ClientContainerModel projectContainer = script.getParentProject().getContainer();
                    targetProject = (ProjectModel) ClientModelUtil.getChildByName(projectContainer, projectName);
                }

                // An unresolved project or script name is skipped rather than failing, and the
                // loop moves on to the next component.
                if (targetProject != null) {
                    ScriptModel targetScript = getScriptFromProject(targetProject, scriptName);
                    if (targetScript != null
                            && validateRequiredOperations(owner, services, targetScript, requiredOperations)) {
                        return true;
                    }
                }
            }
        }
        // Reached only when no component, directly or through calls, matched; the dialog lists
        // every required operation.
        JOptionPane.showInternalMessageDialog(owner, createRequiredOperationErrorMessage(services, requiredOperations),
                Messages.getString("ValidationUtil.Restriction.Label"), JOptionPane.WARNING_MESSAGE);
        return false;
    }

    /**
     * Linear search by exact name over all scripts of the project; the first match wins and null
     * means none was found.
     */
    private static ScriptModel getScriptFromProject(ProjectModel project, String scriptName) {
        for (ScriptModel script : project.getAllScripts()) {
            if (script.getName().equals(scriptName)) {
                return script;
            }
        }
        return null;
    }

    private static String createRequiredOperationErrorMessage(Services services,
            RequiredOperationInfo[] requiredOperations) {
        StringBuilder sb = new StringBuilder();
        sb.append(Messages.getString("ValidationUtil.RequiredOperation.Message1"));
        sb.append(Messages.getString("ValidationUtil.RequiredOperation.Message2"));

        // Blank line between the heading text and the per-operation lines.
        sb.append("\n");
        sb.append("\n");

        // Labels come from the server service; if any lookup for an entry throws, that entry gets
        // no line in the message.
        ServerService serverService = services.find(ServerService.class);
        for (RequiredOperationInfo requiredOperation : requiredOperations) {

            try {
                String moduleName = requiredOperation.getModuleName();
                String operationName = requiredOperation.getOperationName();
                String moduleLabel = serverService.getModuleLabel(moduleName);
                String operationLabel = serverService.getOperationLabel(moduleName, operationName);

                sb.append(moduleLabel + ": " + operationLabel);
                sb.append("\n");

            } catch (Exception e) {
            }

        }
        return sb.toString();
    }

    /**
     * Unlike the operation check, every requirement must be met: each is compared with all
     * declared variables, and the first requirement with no match shows the dialog and returns
     * false. One variable may satisfy several requirements.
     */
    public static boolean validateRequiredScriptVariables(Component owner, Services services, ScriptModel script,
            RequiredScriptVariableInfo[] requiredVariables) {
        if (requiredVariables == null || requiredVariables.length == 0) {
            return true;
        }

        VariableModel[] variables = script.getVariables();

        for (RequiredScriptVariableInfo requriedVariable : requiredVariables) {
            boolean findRequired = false;
            for (VariableModel variable : variables) {
                if (checkEquals(requriedVariable, variable)) {
                    findRequired = true;
                    break;
                }
            }
            if (!findRequired) {
                JOptionPane.showInternalMessageDialog(owner, createRequiredVariableErrorMessage(requiredVariables),
                        Messages.getString("ValidationUtil.Restriction.Label"), JOptionPane.WARNING_MESSAGE);
                return false;
            }

        }

        return true;
    }

    /**
     * Each criterion of the requirement is checked only when it is set, so a requirement with
     * everything null or empty matches any variable.
     */
    private static boolean checkEquals(RequiredScriptVariableInfo requiredVariable, VariableModel variable) {

        String name = requiredVariable.getName();
        // Name comparison is case-sensitive, via String.equals.
        if (name != null && name.length() > 0) {
            if (!name.equals(variable.getName())) {
                return false;
            }
        }

        Type type = requiredVariable.getType();
        if (type != null) {
            Type variableType = variable.getType();
            // Type equality is delegated to Type.equals; a variable whose type is null never
            // equals a set type.
            if (!type.equals(variableType)) {
                return false;
            }
        }

        Boolean input = requiredVariable.getInput();
        // ioType: 1 = input, 2 = output, 3 = input and output
        int ioType = variable.getIoType();
        if (input != null) {
            // Example: required input TRUE and output FALSE against a variable of IO_TYPE_BOTH
            // gives inputChecked true, which matches, but outputChecked true differs from false,
            // so the variable is rejected. An ioType outside the three constants counts as neither
            // input nor output.
            boolean inputChecked = (ioType == VariableModel.IO_TYPE_INPUT || ioType == VariableModel.IO_TYPE_BOTH);
            if (inputChecked != input.booleanValue()) {
                return false;
            }
        }
        Boolean output = requiredVariable.getOutput();
        if (output != null) {
            boolean outputChecked = (ioType == VariableModel.IO_TYPE_OUTPUT || ioType == VariableModel.IO_TYPE_BOTH);
            if (outputChecked != output.booleanValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lists every requirement, not just the unmet one: each gets one label:[value] line per set
     * criterion, with no separator between requirements, and unset criteria print nothing.
     */
    private static String createRequiredVariableErrorMessage(RequiredScriptVariableInfo[] requiredVariables) {
        StringBuilder sb = new StringBuilder();
        sb.append(Messages.getString("ValidationUtil.RequiredVariable.Message1"));
        sb.append(Messages.getString("ValidationUtil.RequiredVariable.Message2"));
        sb.append("\n");
        sb.append("\n");

        for (RequiredScriptVariableInfo requriedVariable : requiredVariables) {
            try {
                String name = requriedVariable.getName();
                if (name != null && name.length() > 0) {
                    sb.append(Messages.getString("ValidationUtil.VariableName"));
                    sb.append(":[").append(name).append("]");
                    sb.append("\n");
                }

                Type type = requriedVariable.getType();
                if (type != null) {
                    sb.append(Messages.getString("ValidationUtil.VariableType"));
                    sb.append(":[").append(type.getDisplayName()).append("]");
                    sb.append("\n");
                }

                Boolean input = requriedVariable.getInput();
                if (input != null) {
                    // Input and output print as localized checked or not-checked text rather than
                    // true or false.
                    String checkedString = (input.booleanValue()) ? Messages
                            .getString("ValidationUtil.VariableIOChecked") : Messages
                            .getString("ValidationUtil.VariableIONotChecked");
                    sb.append(Messages.getString("ValidationUtil.VariableInput"));
                    sb.append(":[").append(checkedString).append("]");
                    sb.append("\n");
                }

                Boolean output = requriedVariable.getOutput();
                if (output != null) {
                    String checkedString = (output.booleanValue()) ? Messages
                            .getString("ValidationUtil.VariableIOChecked") : Messages
                            .getString("ValidationUtil.VariableIONotChecked");
                    sb.append(Messages.getString("ValidationUtil.VariableOutput"));
                    sb.append(":[").append(checkedString).append("]");
                    sb.append("\n");
                }

            } catch (Exception e) {
            }

        }
        return sb.toString();
    }

}
