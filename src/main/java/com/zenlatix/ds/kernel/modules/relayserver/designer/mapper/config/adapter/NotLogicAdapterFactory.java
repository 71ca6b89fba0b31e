/*
 * Builds the constraint definition for the not icon. The only entry is a "nullOption" combo box,
 * registered with a label text, and requests for any other type get null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

/**
 * @see CoreFunctionIcon.NotIcon
 */
public class NotLogicAdapterFactory extends AdapterFactory {

	/**
	 * コンストラクタです。
	 */
	@SuppressWarnings("unchecked")
    public NotLogicAdapterFactory() {
		super(CoreFunctionIcon.NotIcon.class, LogicIconConstraintDefinition.class);
	}

	/**
	 * ロジックアイコン定義を処理します。<BR>
	 * 以下の処理を行います。 <BR>
	 * １．NullOptionを項目説明ラベル付きのComboBoxフィールドハンドラとして登録します。<BR>
	 */
	public Object getAdapter(Object adaptable, Class adapterType) throws Exception {
		// This compares Class objects by identity, so only the exact definition class matches. The
		// adaptable argument is never read.
		if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition lic = new LogicIconConstraintDefinition();
			// This null option offers only two stored values, CONVERT and COMPAT. The minus,
			// modulo and multiply lists also have EXCEPTION, and the matches list adds UNIQUE as
			// well. The item array is built anew on each call.
			lic.register(
					Messages.getString("NotLogicAdapterFactory.0"),   //$NON-NLS-1$
					"nullOption", //$NON-NLS-1$
					new ComboBoxFieldHandler(
							Messages.getString("NotLogicAdapterFactory.2"), //$NON-NLS-1$
							new Item[] {
									new Item("CONVERT", Messages.getString("NotLogicAdapterFactory.4")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("COMPAT",  Messages.getString("NotLogicAdapterFactory.6")),  //$NON-NLS-1$ //$NON-NLS-2$
							}
						)
					);
			return lic;
		}
		else {
			// Any other requested type yields null.
			return null;
		}
	}

}
