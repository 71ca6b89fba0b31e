/*
 * Builds the constraint definition for the modulo icon, with four entries: scaling mode, specified
 * scale, rounding mode and null option. Unlike the minus and multiply factories, it registers no
 * input-count entry. The scale and rounding item arrays are built anew on every getAdapter call,
 * so no item state is shared between definitions. Requests for any type other than the definition
 * class get null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CalculationIcon;

/**
 * @see CalculationIcon.ModuloIcon
 */
public class ModuloLogicAdapterFactory extends AdapterFactory {

	/**
	 * コンストラクタです。
	 */
	@SuppressWarnings("unchecked")
    public ModuloLogicAdapterFactory() {
		super(CalculationIcon.ModuloIcon.class, LogicIconConstraintDefinition.class);
	}

	/**
	 * ロジックアイコン定義を処理します。<BR>
	 * 以下の処理を行います。 <BR>
	 * １．制約である"scalingMode"をComboBoxFiledHandlerとして登録します。<BR>
	 * ２．制約である"specifiedScale"のラベルを登録します。<BR>
	 * ３．制約である"roundingMode"をComboBoxフィールドハンドラとして登録します。<BR>
	 * ４．「NullOption」をComboBoxフィールドハンドラとして登録します。
	 */
	public Object getAdapter(Object adaptable, Class adapterType) throws Exception {
        // This compares Class objects by identity, so only the exact definition class matches. The
        // adaptable argument is never read.
        if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition lic = new LogicIconConstraintDefinition();
			// This holds two stored values, "0" and "1". The utility call below receives
			// scaleItems[0], the "0" item, as its third argument, so the order of this array
			// decides which item is passed.
			Item[] scaleItems = new Item[] {
					new Item("0", Messages.getString("ModuloLogicAdapterFactory.1")),  //$NON-NLS-1$	//$NON-NLS-2$
					new Item("1", Messages.getString("ModuloLogicAdapterFactory.3")),  //$NON-NLS-1$	//$NON-NLS-2$
			};
			lic.register(
					Messages.getString("ModuloLogicAdapterFactory.4"),    //$NON-NLS-1$
					"scalingMode", //$NON-NLS-1$
					LogicAdapterFactoryUtil.createComboBoxFieldHandler(
							Messages.getString("ModuloLogicAdapterFactory.6"), //$NON-NLS-1$
							scaleItems, scaleItems[0]));

			// "specifiedScale" takes a plain looked-up text instead of a handler, through the form
			// of register that takes three strings.
			lic.register(Messages.getString("ModuloLogicAdapterFactory.7"), "specifiedScale"	, Messages.getString("ModuloLogicAdapterFactory.9")); //$NON-NLS-1$ //$NON-NLS-2$
			// The rounding choices use the ComboBoxFieldHandler constructor directly, with no
			// third item argument. They list eight stored values, from DOWN to UNNECESSARY, in the
			// same order as the minus and multiply factories.
			lic.register(Messages.getString("ModuloLogicAdapterFactory.10"), "roundingMode",   //$NON-NLS-1$ //$NON-NLS-2$
					new ComboBoxFieldHandler(
							Messages.getString("ModuloLogicAdapterFactory.12"),         //$NON-NLS-1$
							new Item[] {
									new Item("DOWN",        Messages.getString("ModuloLogicAdapterFactory.14")),	//$NON-NLS-1$	//$NON-NLS-2$
									new Item("UP",          Messages.getString("ModuloLogicAdapterFactory.16")),	//$NON-NLS-1$	//$NON-NLS-2$
									new Item("CEILING",     Messages.getString("ModuloLogicAdapterFactory.18")),	//$NON-NLS-1$	//$NON-NLS-2$
									new Item("FLOOR",       Messages.getString("ModuloLogicAdapterFactory.20")),	//$NON-NLS-1$	//$NON-NLS-2$
									new Item("HALF_UP",     Messages.getString("ModuloLogicAdapterFactory.22")),	//$NON-NLS-1$	//$NON-NLS-2$
									new Item("HALF_DOWN",   Messages.getString("ModuloLogicAdapterFactory.24")),	//$NON-NLS-1$	//$NON-NLS-2$
									new Item("HALF_EVEN",   Messages.getString("ModuloLogicAdapterFactory.26")),	//$NON-NLS-1$	//$NON-NLS-2$
									new Item("UNNECESSARY", Messages.getString("ModuloLogicAdapterFactory.28")),	//$NON-NLS-1$	//$NON-NLS-2$
							}));
			// register the constraint of NullOption as Combo Box.
			lic.register(
					Messages.getString("ModuloLogicAdapterFactory.29"),    //$NON-NLS-1$
					"nullOption", //$NON-NLS-1$
					new ComboBoxFieldHandler(
							Messages.getString("ModuloLogicAdapterFactory.31"), //$NON-NLS-1$
							new Item[] {
									new Item("CONVERT",   Messages.getString("ModuloLogicAdapterFactory.33")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("EXCEPTION", Messages.getString("ModuloLogicAdapterFactory.35")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("COMPAT",    Messages.getString("ModuloLogicAdapterFactory.37")), //$NON-NLS-1$ //$NON-NLS-2$
							}
						)
					);
			// Four entries are registered by this point. The null option offers CONVERT, EXCEPTION
			// and COMPAT.
			return lic;
		}

		else {
			// Any other requested type yields null.
			return null;
		}
	}

}
