/*
 * Builds the settings form for the ISO 8601-to-Japanese-era icon as seven combo boxes, one for
 * each part of the output date: era name, year number, year suffix, month number, month suffix,
 * day number and day suffix. The constructor registers the icon class with the AdapterFactory base
 * and declares LogicIconConstraintDefinition as the only adapter type. getAdapter creates a fresh
 * definition on each call and registers the seven handlers in that order.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class Iso8601ToJapanLogicAdapterFactory extends AdapterFactory {
    public Iso8601ToJapanLogicAdapterFactory() {
        super(ExtendedFunctionIcon.Iso8601ToJapanIcon.class,
                new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object obj, Class adapter) throws Exception {
        // Class objects are compared by identity; obj is not read, and any other adapter class
        // returns null.
        if (adapter == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition def = new LogicIconConstraintDefinition();
            {
                // Each handler sits in its own block so the local name can be reused. The era
                // options are a full kanji name, one kanji, a half-width letter and a full-width
                // letter, and the first option is preselected.
                ComboBoxFieldHandler handler = new ComboBoxFieldHandler(Messages.getString("EraNameLabel"), //$NON-NLS-1$
                        new String[] { "昭和", "昭", "S", "Ｓ" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                handler.setInitialValue("昭和");
                def.register("yearPrefixType", handler);
            }
            {
                // The three options write the same number as kanji numerals, ASCII digits and
                // full-width digits, and the kanji form is preselected.
                ComboBoxFieldHandler handler = new ComboBoxFieldHandler(Messages.getString("NumOfYearsLabel"), //$NON-NLS-1$
                        new String[] { "五十五", "55", "５５" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                handler.setInitialValue("五十五");
                def.register("yearType", handler);
            }
            {
                // The year separator is a kanji character or one of period, hyphen and slash, and
                // the kanji is the initial choice.
                ComboBoxFieldHandler handler = new ComboBoxFieldHandler(Messages.getString("YearLabel"), //$NON-NLS-1$
                        new String[] { "年", ".", "-", "/" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                handler.setInitialValue("年");
                def.register("yearPostfixType", handler);
            }
            {
                ComboBoxFieldHandler handler = new ComboBoxFieldHandler(Messages.getString("NumOfMonthsLabel"), //$NON-NLS-1$
                        new String[] { "十二", "12", "１２" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                handler.setInitialValue("十二");
                def.register("monthType", handler);
            }
            {
                ComboBoxFieldHandler handler = new ComboBoxFieldHandler(Messages.getString("MonthLabel"), //$NON-NLS-1$
                        new String[] { "月", ".", "-", "/" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                handler.setInitialValue("月");
                def.register("monthPostfixType", handler);
            }
            {
                ComboBoxFieldHandler handler = new ComboBoxFieldHandler(Messages.getString("NumOfDaysLabel"), //$NON-NLS-1$
                        new String[] { "五", "5", "５" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                handler.setInitialValue("五");
                def.register("dateType", handler);
            }
            {
                // Unlike the year and month suffix lists, this one has only two options, the
                // second being an empty string.
                ComboBoxFieldHandler handler = new ComboBoxFieldHandler(Messages.getString("DayLabel"), //$NON-NLS-1$
                        new String[] { "日", "" }); //$NON-NLS-1$ //$NON-NLS-2$
                handler.setInitialValue("日");
                def.register("datePostfixType", handler);
            }
            // Handlers and definition are built anew on each call, so no state is shared between
            // requests.
            return def;
        }
        return null;
    }
}
