/*
 * Builds the constraint definition for the minus icon, with five entries: input count, scaling
 * mode, specified scale, rounding mode and null option. The input-count choices are built once,
 * when the class initializes, by createInputNumberItems from the two bounds, and that single array
 * goes into every definition this factory returns. All other item arrays are built anew on each
 * getAdapter call. Requests for any type other than the definition class get null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CalculationIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * @see CalculationIcon.MinusIcon
 */
public class MinusLogicAdapterFactory extends AdapterFactory {

	/** 授受する値の個数の最小値 */
	private static final int INPUT_NUMBER_MIN = 2;
	/** 授受する値の個数の最大値 */
	private static final int INPUT_NUMBER_MAX = 100;
	/** 授受する値の個数のデシジョンアイテム */
	private static final Item[] INPUT_NUMBER_ITEMS = createInputNumberItems();

	/**
	 * コンストラクタです。
	 */
	@SuppressWarnings("unchecked")
    public MinusLogicAdapterFactory() {
		super(CalculationIcon.MinusIcon.class, LogicIconConstraintDefinition.class);
	}

	/**
	 * ロジックアイコン定義を処理します。<BR>
	 * 以下の処理を行います。 <BR>
	 * １．授受する値の個数の登録。 <BR>
	 * ２．制約である"scalingMode"をComboBoxFiledHandlerとして登録します。<BR>
	 * ３．制約である"specifiedScale"のラベルを登録します。<BR>
	 * ４．制約である"roundingMode"をComboBoxフィールドハンドラとして登録します。<BR>
	 * ５．「NullOption」をComboBoxフィールドハンドラとして登録します。
	 */
	public Object getAdapter(Object adaptable, Class adapterType) throws Exception {
		// This compares Class objects by identity, so only the exact definition class matches. The
		// adaptable argument is never read.
		if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition lic = new LogicIconConstraintDefinition();
			// "inputCount" is registered without a label argument, unlike the entries after it.
			// The third argument, INPUT_NUMBER_ITEMS[0], is the item for 2, because the list runs
			// upward from INPUT_NUMBER_MIN. Raising that minimum changes which count is passed
			// here.
			lic.register(
					"inputCount",
					LogicAdapterFactoryUtil.createComboBoxFieldHandler(
							Messages.getString("MinusLogicAdapterFactory.InputCount.Name"), INPUT_NUMBER_ITEMS, INPUT_NUMBER_ITEMS[0])); //$NON-NLS-1$

			// This holds two stored values, "0" and "1". The call below passes scaleItems[0], the
			// "0" item, as its third argument, so reordering the array changes which item is
			// passed.
			Item[] scaleItems = new Item[] {
					new Item("0", Messages.getString("MinusLogicAdapterFactory.1")), //$NON-NLS-1$ //$NON-NLS-2$
					new Item("1", Messages.getString("MinusLogicAdapterFactory.3")), //$NON-NLS-1$ //$NON-NLS-2$
			};
			lic.register(
					Messages.getString("MinusLogicAdapterFactory.4"),                                      //$NON-NLS-1$
					"scalingMode", //$NON-NLS-1$
					LogicAdapterFactoryUtil.createComboBoxFieldHandler(
							Messages.getString("MinusLogicAdapterFactory.6"), //$NON-NLS-1$
							scaleItems, scaleItems[0]));

			// "specifiedScale" takes a plain looked-up text instead of a field handler, through
			// the form of register that takes three strings.
			lic.register(Messages.getString("MinusLogicAdapterFactory.7"), "specifiedScale"	, Messages.getString("MinusLogicAdapterFactory.9")); //$NON-NLS-1$ //$NON-NLS-2$
			// The rounding choices call the ComboBoxFieldHandler constructor directly, without the
			// third item argument that the utility calls pass. They list eight stored values, from
			// DOWN to UNNECESSARY, each with its own text key.
			lic.register(Messages.getString("MinusLogicAdapterFactory.10"), "roundingMode",   //$NON-NLS-1$ //$NON-NLS-2$
					new ComboBoxFieldHandler(
							Messages.getString("MinusLogicAdapterFactory.12"),         //$NON-NLS-1$
							new Item[] {
									new Item("DOWN",        Messages.getString("MinusLogicAdapterFactory.14")),	 //$NON-NLS-1$	//$NON-NLS-2$
									new Item("UP",          Messages.getString("MinusLogicAdapterFactory.16")),	 //$NON-NLS-1$	//$NON-NLS-2$
									new Item("CEILING",     Messages.getString("MinusLogicAdapterFactory.18")),  //$NON-NLS-1$	//$NON-NLS-2$
									new Item("FLOOR",       Messages.getString("MinusLogicAdapterFactory.20")),  //$NON-NLS-1$	//$NON-NLS-2$
									new Item("HALF_UP",     Messages.getString("MinusLogicAdapterFactory.22")),  //$NON-NLS-1$	//$NON-NLS-2$
									new Item("HALF_DOWN",   Messages.getString("MinusLogicAdapterFactory.24")),  //$NON-NLS-1$	//$NON-NLS-2$
									new Item("HALF_EVEN",   Messages.getString("MinusLogicAdapterFactory.26")),	 //$NON-NLS-1$	//$NON-NLS-2$
									new Item("UNNECESSARY", Messages.getString("MinusLogicAdapterFactory.28")),  //$NON-NLS-1$	//$NON-NLS-2$
							}));
			// register the constraint of NullOption as Combo Box.
			lic.register(
					Messages.getString("MinusLogicAdapterFactory.29"),    //$NON-NLS-1$
					"nullOption", //$NON-NLS-1$
					new ComboBoxFieldHandler(
							Messages.getString("MinusLogicAdapterFactory.31"), //$NON-NLS-1$
							new Item[] {
									new Item("CONVERT",   Messages.getString("MinusLogicAdapterFactory.33")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("EXCEPTION", Messages.getString("MinusLogicAdapterFactory.35")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("COMPAT",    Messages.getString("MinusLogicAdapterFactory.37")), //$NON-NLS-1$ //$NON-NLS-2$
							}
						)
					);
			// By this point five entries are registered. The null option offers three values:
			// CONVERT, EXCEPTION and COMPAT.
			return lic;
		}

		else {
			// Any other requested type yields null.
			return null;
		}
	}

	/**
	 * 授受する値の数を表すデシジョンアイテムを作成します。
	 * 
	 * @return 最小値から最大値までの各個数を表すアイテム
	 */
	private static Item[] createInputNumberItems() {
		// Runs during class initialization, through the INPUT_NUMBER_ITEMS initializer, and reads
		// the two bounds declared above that field. The loop is inclusive at both ends: with 2 and
		// 100 it makes 99 items, valued "2" through "100" in ascending order.
		List<Item> list = new ArrayList<Item>();
		for (int i = INPUT_NUMBER_MIN; i <= INPUT_NUMBER_MAX; i++) {
			String value = Integer.toString(i);
			// Each item gets only its value string. No separate looked-up text is paired with it.
			Item item = new Item(value);
			list.add(item);
		}
		// Because the array passed in already has the list's size, toArray fills it directly, and
		// the element order is the loop order.
		return list.toArray(new Item[list.size()]);
	}
}
