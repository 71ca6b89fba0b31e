/*
 * Builds the constraint definition for CalculationIcon.PlusIcon, the one with the most fields in
 * this set. Each request assembles a new definition with, in order, an input-count combo box, a
 * scaling-mode combo box, a specifiedScale entry registered with a message string, a rounding-mode
 * combo box and a null-option combo box. The input-count choices are computed once at class
 * initialization by createInputNumberItems. The same array is then passed to every definition this
 * factory returns.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CalculationIcon;

import java.util.ArrayList;
import java.util.List;

//CSON:MagicNumber:on
//CSON:ClassDataAbstractionCoupling:on
//CSON:ClassFanOutComplexity:on
/**
 * {@link com.zenlatix.ds.mapper.model.CalculationIcon.PlusIcon}に適合するアダプターファクトリー。
 */
public class PlusLogicAdapterFactory extends AdapterFactory {

    /**
     * 入力数入力の最小値。
     */
    private static final int INPUT_NUMBER_MIN = 2;

    /**
     * 入力数入力の最大値。
     */
    private static final int INPUT_NUMBER_MAX = 100;

    /**
     * 入力数用のコンボボックスのItem。
     */
    private static final Item[] INPUT_NUMBER_ITEMS = createInputNumberItems();

    /**
     * コンストラクタ。
     */
    public PlusLogicAdapterFactory() {
        super(CalculationIcon.PlusIcon.class, LogicIconConstraintDefinition.class);
    }

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) throws Exception {
        if (adapterType == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition def = new LogicIconConstraintDefinition();
            // The input count uses the two-argument register form with no separate label. Its
            // handler receives the shared INPUT_NUMBER_ITEMS array and defaults to element 0, the
            // value "2", which equals INPUT_NUMBER_MIN.
            def.register(
                    "inputCount", //$NON-NLS-1$
                    LogicAdapterFactoryUtil.createComboBoxFieldHandler(
                            Messages.getString("PlusLogicAdapterFactory.InputCount.Name"),
                            INPUT_NUMBER_ITEMS,
                            INPUT_NUMBER_ITEMS[0]));


            // Scaling mode offers two items with the literal values "0" and "1". The first item is
            // passed as the default, so the default value is "0".
            Item[] scalingModeItems = new Item[] {
                    new Item("0", Messages.getString("PlusLogicAdapterFactory.1")), //$NON-NLS-1$ //$NON-NLS-2$
                    new Item("1", Messages.getString("PlusLogicAdapterFactory.3")) //$NON-NLS-1$//$NON-NLS-2$
            };
            def.register(
                    Messages.getString("PlusLogicAdapterFactory.4"), //$NON-NLS-1$
                    "scalingMode", //$NON-NLS-1$
                    LogicAdapterFactoryUtil.createComboBoxFieldHandler(
                            Messages.getString("PlusLogicAdapterFactory.6"),
                            scalingModeItems,
                            scalingModeItems[0]));

            // Unlike the neighbouring fields, this one passes a localized string as its third
            // argument instead of a field handler, under the key specifiedScale.
            def.register(Messages.getString("PlusLogicAdapterFactory.7"), //$NON-NLS-1$
                    "specifiedScale", //$NON-NLS-1$
                    Messages.getString("PlusLogicAdapterFactory.9")); //$NON-NLS-1$

            // The eight rounding-mode values spell the constant names of java.math.RoundingMode,
            // from DOWN to UNNECESSARY. This ComboBoxFieldHandler is built directly rather than
            // through LogicAdapterFactoryUtil, and no default item is passed to it.
            def.register(Messages.getString("PlusLogicAdapterFactory.10"), //$NON-NLS-1$
                    "roundingMode", //$NON-NLS-1$
                    new ComboBoxFieldHandler(Messages.getString("PlusLogicAdapterFactory.12"), //$NON-NLS-1$
                            new Item[] {
                                    new Item("DOWN", Messages.getString("PlusLogicAdapterFactory.14")), //$NON-NLS-1$ //$NON-NLS-2$
                                    new Item("UP", Messages.getString("PlusLogicAdapterFactory.16")), //$NON-NLS-1$//$NON-NLS-2$
                                    new Item("CEILING", Messages.getString("PlusLogicAdapterFactory.18")), //$NON-NLS-1$ //$NON-NLS-2$
                                    new Item("FLOOR", Messages.getString("PlusLogicAdapterFactory.20")), //$NON-NLS-1$ //$NON-NLS-2$
                                    new Item("HALF_UP", Messages.getString("PlusLogicAdapterFactory.22")), //$NON-NLS-1$ //$NON-NLS-2$
                                    new Item("HALF_DOWN", Messages.getString("PlusLogicAdapterFactory.24")), //$NON-NLS-1$ //$NON-NLS-2$
                                    new Item("HALF_EVEN", Messages.getString("PlusLogicAdapterFactory.26")), //$NON-NLS-1$ //$NON-NLS-2$
                                    new Item("UNNECESSARY", Messages.getString("PlusLogicAdapterFactory.28")) //$NON-NLS-1$ //$NON-NLS-2$
                            }));

            // The null option here offers CONVERT, EXCEPTION and COMPAT in that order. As with
            // rounding mode, no explicit default item is passed.
            def.register(Messages.getString("PlusLogicAdapterFactory.29"), //$NON-NLS-1$
                    "nullOption", //$NON-NLS-1$
                    new ComboBoxFieldHandler(Messages.getString("PlusLogicAdapterFactory.31"), //$NON-NLS-1$
                            new Item[] {
                                    new Item("CONVERT", Messages.getString("PlusLogicAdapterFactory.33")), //$NON-NLS-1$ //$NON-NLS-2$
                                    new Item("EXCEPTION", Messages.getString("PlusLogicAdapterFactory.35")), //$NON-NLS-1$ //$NON-NLS-2$
                                    new Item("COMPAT", Messages.getString("PlusLogicAdapterFactory.37")) //$NON-NLS-1$//$NON-NLS-2$
                            }));
            return def;
        }
        return null;
    }

    /**
     * 入力数入力のコンボボックス項目を作成する
     *
     * @return コンボボックス項目
     */
    private static Item[] createInputNumberItems() {
        // This runs once, during static initialization of INPUT_NUMBER_ITEMS. The bounds are
        // compile-time constants, so their values are already available at that point.
        List<Item> items = new ArrayList<Item>();
        // The loop is inclusive at both ends, so the range 2 to 100 yields 99 items: "2" at index
        // 0 and "100" at index 98.
        for (int i = INPUT_NUMBER_MIN; i <= INPUT_NUMBER_MAX; i++) {
            String value = Integer.toString(i);
            // Each item uses the one-argument Item constructor with only the decimal string and no
            // separate label.
            items.add(new Item(value));
        }
        return items.toArray(new Item[items.size()]);
    }
}
