/*
 * Supplies the ISO 8601 date constant icon with a definition holding one field, "constant", edited
 * through a date-time constraint. DateTimeFieldHandler builds a fresh DateTime constraint on each
 * createParameterObject call. It applies the label and the optional initial value from
 * AbstractSimpleFieldHandler, then wraps the constraint in a SimpleParameter under the key it is
 * given.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.constraint.DateTime;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.AbstractSimpleFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ConstantIcon;

/**
 * ISO8601日付ハンドラのアダプタファクトリ
 *
 *
 */
public class Iso8601DateConstantLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクタ
     *
     */
    public Iso8601DateConstantLogicAdapterFactory() {
        super(ConstantIcon.Iso8601DateConstantIcon.class, new Class[]{LogicIconConstraintDefinition.class});
    }

    @Override
    public Object getAdapter(final Object adaptable, final Class requestClass) throws Exception {
        if(requestClass == LogicIconConstraintDefinition.class) {
            final LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();

            // Uses the register overload without a group label, unlike the other factories here;
            // "constant" is the key later handed to createParameterObject.
            definition.register("constant", new DateTimeFieldHandler(Messages.getString("Iso8601DateConstantLogicAdapterFactory.0"))); //$NON-NLS-1$ //$NON-NLS-2$

            return definition;
        }
        return null;
    }

    /**
     * Field handler whose parameter carries a DateTime constraint rather than a text or combo one.
     */
    private static class DateTimeFieldHandler extends AbstractSimpleFieldHandler {

        /**
         * コンストラクタ
         *
         * @param label ラベル
         */
        public DateTimeFieldHandler(final String label) {
            super(label);
        }

        @Override
        public ParameterObject createParameterObject(final String key, final DataSpiderShell shell) {
            // A new constraint with the ISO 8601 pattern of DateTime.ISO8601DATETIME, so the label,
            // flags and initial value set below stay with this parameter.
            final DateTime constraint = new DateTime();
            constraint.setDateFormatPattern(DateTime.ISO8601DATETIME.getDateFormatPattern());
            constraint.setLabel(getLabel());
            // Enables the six parts from year to second and turns milliseconds off.
            constraint.setYearEnabled(true);
            constraint.setMonthEnabled(true);
            constraint.setDayEnabled(true);
            constraint.setHourEnabled(true);
            constraint.setMinuteEnabled(true);
            constraint.setSecondEnabled(true);
            constraint.setMilliSecondEnabled(false);
            final String initialValue = getInitialValue();
            // Only a non-null initial value is applied; otherwise the constraint keeps whatever
            // default it was created with.
            if(initialValue != null) {
                constraint.setInitialValue(initialValue);
            }

            // Keyed by the id the definition passes in, here "constant", so the stored value sits
            // under that key.
            return new SimpleParameter(key, constraint);
        }
    }

}
