/*
 * A Configurator that stamps one enabled flag, fixed at construction, onto every constraint added
 * through the three simple-parameter overloads before passing it on to the superclass. Information
 * parameters go through a separate method, which wraps the key and constraint in an
 * InformationParameter and leaves the flag alone.
 */
package com.zenlatix.ds.kernel.modules.relayserver.logging;

import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

public class LoggerConfigurator extends Configurator {

    private final boolean enabled;

    /**
     * Package-private, so only code in this logging package creates one and picks the flag.
     */
    LoggerConfigurator(boolean enabled) {
        this.enabled = enabled;
    }

    public void addInformationParameter(String groupKey, String key, InformationConstraint constraint) {
        InformationParameter parameter = new InformationParameter(key, constraint);
        super.addInformationParameter(groupKey, parameter);
    }

    @Override
    public void addSimpleParameter(String groupKey, String key, PropertyConstraint constraint) {
        constraint.setEnabled(enabled);
        super.addSimpleParameter(groupKey, key, constraint);
    }

    @Override
    public void addSimpleParameter(String groupKey, SimpleParameter parameter) {
        parameter.getConstraint().setEnabled(enabled);
        super.addSimpleParameter(groupKey, parameter);
    }

    @Override
    public void addSimpleParameter(SimpleParameter parameter) {
        parameter.getConstraint().setEnabled(enabled);
        super.addSimpleParameter(parameter);
    }

}
