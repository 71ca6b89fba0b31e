/*
 * Config element for an action parameter. It keeps the parameter and the ActionConstraint read
 * from it once at construction, and returns that same constraint both as the generic field
 * constraint and as the action constraint. It reacts to a parameter update only by sending a
 * constraint-changed notification.
 */
package com.zenlatix.ds.common.spi.config.impl;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ActionConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.ParameterObject;

import java.io.IOException;

public class ActionConfigElementImpl extends ConfigElementImpl implements
        ActionConfigElement {

   
    private final ActionParameter param;
    private final ActionConstraint constraint;

    public ActionConfigElementImpl(ActionParameter param,
            ConfigElementProvider configuratorImpl) throws PlugInException, IOException {
        super(param, configuratorImpl);
        this.param = param;
        // Read once here; later calls return this stored reference rather than asking the
        // parameter again.
        this.constraint = param.getConstraint();
    }

    @Override
    public ParameterObject getParameterObject() {
        return param;
    }

    @Override
    public FieldConstraint getFieldConstraint() {
        return constraint;
    }

    public ActionConstraint getActionConstraint() {
        return constraint;
    }

    @Override
    public void parameterUpdated() {
        // Any Throwable from notification is caught and sent to listeners as a failure event, so
        // it does not propagate to the caller of parameterUpdated.
        try {
            notifyConstraintChanged();
        } catch (Throwable t) {
            notifyUpdateFailed(t);
        }
    }

}
