/*
 * Builds the constraint definition for the notation icon, with two combo-box entries, "fromRadix"
 * and "toRadix". Both offer the same four radix values in the same order, but each builds its own
 * item array and uses its own text keys. Requests for any type other than the definition class get
 * null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

/**
 * @see ExtendedFunctionIcon.NotationIcon
 */
public class NotationLogicAdapterFactory extends AdapterFactory {

	/**
	 * コンストラクタです。
	 */
	@SuppressWarnings("unchecked")
	public NotationLogicAdapterFactory() {
		super(ExtendedFunctionIcon.NotationIcon.class, LogicIconConstraintDefinition.class);
	}

	/**
	 * ロジックアイコン定義を処理します。<BR>
	 * fromRadix, toRadix ともに、10、2、8、16 進数から選択するComboBoxフィールドハンドラとして登録します。<BR>
	 */
	public Object getAdapter(Object adaptable, Class adapterType) throws Exception {
        // This compares Class objects by identity, so only the exact definition class matches. The
        // adaptable argument is unused.
        if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition lic = new LogicIconConstraintDefinition();
			// String.valueOf turns the radix numbers into the stored values "10", "2", "8" and
			// "16", with 10 listed first. Each item pairs its value with a text looked up by its
			// own key. No third item argument is given.
			lic.register(
					"fromRadix", //$NON-NLS-1$
					new ComboBoxFieldHandler(
							Messages.getString("NotationLogicAdapterFactory.1"),//$NON-NLS-1$
							new Item[] {
									new Item(String.valueOf(10), Messages.getString("NotationLogicAdapterFactory.2")), //$NON-NLS-1$
									new Item(String.valueOf(2),  Messages.getString("NotationLogicAdapterFactory.3")), //$NON-NLS-1$
									new Item(String.valueOf(8),  Messages.getString("NotationLogicAdapterFactory.4")), //$NON-NLS-1$
									new Item(String.valueOf(16), Messages.getString("NotationLogicAdapterFactory.5")), //$NON-NLS-1$
							}
					));
			// "toRadix" repeats the same four values in the same order, but in a separate array
			// with different text keys. Editing one list therefore leaves the other unchanged, so
			// adding or removing a radix must be done in both places.
			lic.register(
					"toRadix", //$NON-NLS-1$
					new ComboBoxFieldHandler(
							Messages.getString("NotationLogicAdapterFactory.7"),//$NON-NLS-1$
							new Item[] {
									new Item(String.valueOf(10), Messages.getString("NotationLogicAdapterFactory.8")), //$NON-NLS-1$
									new Item(String.valueOf(2),  Messages.getString("NotationLogicAdapterFactory.9")), //$NON-NLS-1$
									new Item(String.valueOf(8),  Messages.getString("NotationLogicAdapterFactory.10")), //$NON-NLS-1$
									new Item(String.valueOf(16), Messages.getString("NotationLogicAdapterFactory.11")), //$NON-NLS-1$
							}
					));

			return lic;
		}
		else {
			// Any other requested type yields null.
			return null;
		}
	}

}
