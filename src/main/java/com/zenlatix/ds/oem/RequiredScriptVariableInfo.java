/*
 * Immutable description of one variable a script must declare, matched against declared variables
 * by ValidationUtil.checkEquals.
 */
package com.zenlatix.ds.oem;

import com.zenlatix.ds.script.model.Type;

public class RequiredScriptVariableInfo {
    private final String variableName;
    private final Type variableType;
    /**
     * Boxed so that null means this direction is not checked; in the same way a null type, or a
     * null or empty name, is ignored when matching.
     */
    private final Boolean input;
    private final Boolean output;
    
    public RequiredScriptVariableInfo(String variableName, Type variableType, Boolean input, Boolean output) {
        this.variableName = variableName;
        this.variableType = variableType;
        this.input = input;
        this.output = output;
    }
    
    public String getName() {
        return variableName;
    }

    public Type getType() {
        return variableType;
    }


    public Boolean getInput() {
        return input;
    }


    public Boolean getOutput() {
        return output;
    }
}
