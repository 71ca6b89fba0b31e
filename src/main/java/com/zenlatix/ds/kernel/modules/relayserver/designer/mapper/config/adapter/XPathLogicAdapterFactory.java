/*
 * Adapts XPath icons to a LogicIconConstraintDefinition that holds one entry, keyed "xpath" and
 * paired with a localized message, and returns null for any other requested adapter type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.XPathIcon;

/**
 * {@link com.zenlatix.ds.mapper.model.XPathIcon}
 */
public class XPathLogicAdapterFactory extends AdapterFactory {

    public XPathLogicAdapterFactory() {
        super(XPathIcon.class, new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object tree, Class klass) throws Exception {
        if (klass == LogicIconConstraintDefinition.class) {
            // A new definition is built on each request, so no two callers ever receive the same
            // instance.
            LogicIconConstraintDefinition logicDef = new LogicIconConstraintDefinition();
            logicDef.register("xpath", Messages.getString("XPathLogicAdapterFactory.1"));
            return logicDef;
        }
        return null;
    }
}
