/*
 * Supplies the settings definition for the Japanese-date constant icon: a single "constant" field
 * backed by a private DateTimeFieldHandler. When createParameterObject is later called on that
 * handler, it returns a SimpleParameter. That parameter's DateTime constraint uses the ISO 8601
 * date-time pattern, with year through second enabled and milliseconds disabled. It also carries
 * the handler's label and, when one is set, its initial value.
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
 * 和暦の定数アイコン用の制約定義を提供するアダプタファクトリーの実装です。
 */
public class JapanDateConstantLogicAdapterFactory extends AdapterFactory {
    public JapanDateConstantLogicAdapterFactory() {
        super(ConstantIcon.JapanDateConstantIcon.class,
                new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object obj, Class adapter) throws Exception {
        if (adapter == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition def = new LogicIconConstraintDefinition();
            // The label is a fixed literal rather than a Messages lookup, and no initial value is
            // set here.
            def.register("constant", new DateTimeFieldHandler("日付時間"));
            return def;
        }
        return null;
    }

    /**
     * Field handler whose parameter is constrained by DateTime instead of a plain text field;
     * label and initial-value storage come from AbstractSimpleFieldHandler.
     */
    private static class DateTimeFieldHandler extends AbstractSimpleFieldHandler {
        public DateTimeFieldHandler(String label) {
            super(label);
        }

        @Override
        public ParameterObject createParameterObject(String name, DataSpiderShell shell) {
            // A new constraint with the ISO 8601 pattern of ISO8601DATETIME, so the setters below
            // change only this parameter and not the shared constant.
            DateTime constraint = new DateTime();
            constraint.setDateFormatPattern(DateTime.ISO8601DATETIME.getDateFormatPattern());
            constraint.setLabel(getLabel());
            constraint.setYearEnabled(true);
            constraint.setMonthEnabled(true);
            constraint.setDayEnabled(true);
            constraint.setHourEnabled(true);
            constraint.setMinuteEnabled(true);
            constraint.setSecondEnabled(true);
            constraint.setMilliSecondEnabled(false);
            // With a null initial value, setInitialValue is skipped entirely; otherwise the
            // handler's string is passed to the constraint as-is.
            String initialVal = getInitialValue();
            if (initialVal != null) {
                constraint.setInitialValue(initialVal);
            }
            return new SimpleParameter(name, constraint);
        }
    }
}
