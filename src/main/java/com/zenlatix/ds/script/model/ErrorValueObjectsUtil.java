/*
 * Builds the six string-typed error fields that launch components append to their model variables;
 * each entry uses its field name as both name and description, and every call returns a new array.
 */
package com.zenlatix.ds.script.model;

class ErrorValueObjectsUtil {
    
    private ErrorValueObjectsUtil() {}
    
    static ValueObject[] createErrorObjects() {
        return new ValueObject[] {
            new ValueObject(Type.STRING, "message_category", "message_category"),
            new ValueObject(Type.STRING, "message_code", "message_code"),
            new ValueObject(Type.STRING, "message_level", "message_level"),
            new ValueObject(Type.STRING, "error_type", "error_type"),
            new ValueObject(Type.STRING, "error_message", "error_message"),
            new ValueObject(Type.STRING, "error_trace", "error_trace")
        };
    }
}
