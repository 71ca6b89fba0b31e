/*
 * Builds the constraint definition for the matches icon. The constructor pairs that icon class
 * with LogicIconConstraintDefinition, and getAdapter then builds a definition with two entries: a
 * "pattern" text and a "nullOption" combo box.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

/**
 * @see ExtendedFunctionIcon.MatchesIcon
 */
public class MatchesLogicAdapterFactory extends AdapterFactory {

	/**
	 * コンストラクタです。
	 */
	@SuppressWarnings("unchecked")
    public MatchesLogicAdapterFactory() {
		// The second class given here is the same class that getAdapter tests for, so keep the two
		// in step if either one changes.
		super(ExtendedFunctionIcon.MatchesIcon.class, LogicIconConstraintDefinition.class);
	}

	/**
	 * ロジックアイコン定義を処理します。
	 */
	public Object getAdapter(Object adaptable, Class adapterType) throws Exception {
		// This compares Class objects by identity, so only the exact definition class matches and
		// any other type falls through to null. The adaptable argument is never read, and each
		// call builds a new definition.
		if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition lic = new LogicIconConstraintDefinition();
			// This uses the two-argument form, name first and then a text looked up by key. The
			// null option entry below takes the three-argument form, with a label before the name,
			// and lists four stored values: UNIQUE, CONVERT, EXCEPTION and COMPAT.
			lic.register("pattern", //$NON-NLS-1$
					Messages.getString("MatchesLogicAdapterFactory.1")); //$NON-NLS-1$
			// register the constraint of NullOption as Combo Box.
			lic.register(
					Messages.getString("MatchesLogicAdapterFactory.2"),    //$NON-NLS-1$
					"nullOption", //$NON-NLS-1$
					new ComboBoxFieldHandler(
							Messages.getString("MatchesLogicAdapterFactory.4"), //$NON-NLS-1$
							new Item[] {
									new Item("UNIQUE",    Messages.getString("MatchesLogicAdapterFactory.6"))	, //$NON-NLS-1$ //$NON-NLS-2$
									new Item("CONVERT",   Messages.getString("MatchesLogicAdapterFactory.8"))	, //$NON-NLS-1$ //$NON-NLS-2$
									new Item("EXCEPTION", Messages.getString("MatchesLogicAdapterFactory.10")), //$NON-NLS-1$ //$NON-NLS-2$
									new Item("COMPAT",    Messages.getString("MatchesLogicAdapterFactory.12")), //$NON-NLS-1$ //$NON-NLS-2$
							}
							));
			return lic;
		}
		else {
			// Any type other than the definition class yields null, not an exception.
			return null;
		}
	}

}
