/*
 * Config element for an information parameter, built the same way as the other field elements. It
 * keeps the parameter and its InformationConstraint, read once at construction, and returns the
 * same constraint object as both the field constraint and the information constraint. A parameter
 * update produces only a constraint-changed notification.
 */
package com.zenlatix.ds.common.spi.config.impl;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.config.InformationConfigElement;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.ParameterObject;

import java.io.IOException;

/**
 * <p>クラス説明：InformationConfigElementImplクラスは、クライアント間で状態を共有するオブジェクトの基底クラスです。</p>
 * <p>「プログラムの作成方針」：</p>
 *
 */
public class InformationConfigElementImpl extends ConfigElementImpl implements
        InformationConfigElement {

   
    private final InformationParameter param;
    private final InformationConstraint constraint;

    /**
     * @param param InformationParameter
     * @param configuratorImpl ConfigElementProvider
     */
    public InformationConfigElementImpl(InformationParameter param,
            ConfigElementProvider configuratorImpl) throws PlugInException, IOException {
        super(param, configuratorImpl);
        this.param = param;
        // The constraint is read once, so later changes to what the parameter would return are not
        // seen through this element.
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

    public InformationConstraint getInformationConstraint() {
        return constraint;
    }

    @Override
    public void parameterUpdated() {
        // A Throwable from notifying is turned into a failure event for local listeners instead of
        // being thrown.
        try {
            notifyConstraintChanged();
        } catch (Throwable t) {
            notifyUpdateFailed(t);
        }
    }

}
