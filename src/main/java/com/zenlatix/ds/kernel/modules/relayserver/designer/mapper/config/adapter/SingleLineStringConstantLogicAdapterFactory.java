/*
 * Describes the single-line string constant icon for the designer. getAdapter returns a definition
 * with one "constant" property labelled from Messages, and returns null for other adapter types.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ConstantIcon;

public class SingleLineStringConstantLogicAdapterFactory extends AdapterFactory {
    public SingleLineStringConstantLogicAdapterFactory() {
        super(ConstantIcon.SingleLineStringConstantIcon.class, new Class[] {LogicIconConstraintDefinition.class});
    }

    public Object getAdapter(Object adaptable, Class adapterType) throws Exception {
        if (adapterType == LogicIconConstraintDefinition.class) { // $codepro.audit.disable debuggingCode
            LogicIconConstraintDefinition schema = new LogicIconConstraintDefinition();
            // Two-argument register, taking the property key and a localized label; no field
            // handler is passed, unlike the combo and number fields in the other factories here.
            schema.register("constant", Messages.getString("SingleLineStringConstantLogicAdapterFactory.1")); //$NON-NLS-1$
            return schema;
        }
        return null;
    }
}
