/*
 * Provides a property-sheet source for embedded-script start models, and null for any other
 * adapter type.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.view.property.script.EmbeddedScriptPropertySource;
import com.zenlatix.ds.designer.model.EmbeddedScriptStartModel;

/**
 * Model 타입이 {@link EmbeddedScriptStartModel}일 때 사용될 어댑터 팩토리 클래스이다.
 * 
 */
class EmbeddedScriptStartAdapterFactory extends AdapterFactory {

    /**
     * EmbeddedScriptStartAdapterFactory를 초기화한다.
     */
    EmbeddedScriptStartAdapterFactory() {
        // Only PropertySource is declared here; no edit dialog type is offered for this model.
        super(EmbeddedScriptStartModel.class, new Class[] { PropertySource.class });
    }

    @Override
    public Object getAdapter(Object o, Class adapterType) throws Exception {
        EmbeddedScriptStartModel embeddedScriptStart = (EmbeddedScriptStartModel) o;

        if (adapterType == PropertySource.class) {
            // An embedded-script start with no parent script is given no property source, and the
            // caller receives null.
            if (embeddedScriptStart.getParentScript() == null) {
                return null;
            }
            return new EmbeddedScriptPropertySource(embeddedScriptStart);
        }

        return null;
    }
}
