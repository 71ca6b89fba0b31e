/*
 * Gives CoreFunctionIcon.ByteLengthIcon a definition with one "charsetName" combo box listing the
 * charset names from CharsetUtil; other adapter types get null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

public class ByteLengthLogicAdapterFactory extends AdapterFactory {
	public ByteLengthLogicAdapterFactory() {
		super(CoreFunctionIcon.ByteLengthIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	public Object getAdapter(Object obj, Class adapterType) throws Exception {
		if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			
			// Fetched on every getAdapter call, so each definition lists whatever CharsetUtil
			// returns at that moment.
			final String[] charsetNames = CharsetUtil.getCharsetNames();
			// The default comes from CharsetUtil.getDefaultCharsetName rather than from the array,
			// and nothing here checks that it is one of charsetNames.
			definition.register("charsetName",  //$NON-NLS-1$
					LogicAdapterFactoryUtil.createComboBoxFieldHandler(Messages.getString("ByteLengthLogicAdapterFactory.1"), //$NON-NLS-1$
							charsetNames, CharsetUtil.getDefaultCharsetName()));
			
			return definition;
		}
		return null;
	}
}
