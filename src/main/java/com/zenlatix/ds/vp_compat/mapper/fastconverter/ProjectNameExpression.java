/*
 * String expression returning the execution project name from the processor context of its
 * MapperContext, or a localized message text when that name is null, so it is never null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class ProjectNameExpression extends StringResultExpression {

    private final MapperContext context;

    public ProjectNameExpression(Context context, String[] info) {
        // The cast throws ClassCastException unless the context passed in is a MapperContext.
        this.context = (MapperContext) context;
    }

    public boolean isNull() {
        return false;
    }

    public String getStringValue() {
        String pjName = this.context.getProcessorContext().getExecutionProjectName();
        return pjName != null ? pjName : Messages.getString("ProjectNameExpression.ExecutionOnDesigner"); 
    }
}
