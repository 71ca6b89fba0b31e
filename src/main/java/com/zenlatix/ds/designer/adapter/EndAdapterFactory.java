/*
 * Maps end-component models to an EndPropertySource for the property sheet. Every other adapter
 * type yields null.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.view.property.script.EndPropertySource;
import com.zenlatix.ds.designer.model.EndModel;

/**
 * Model 타입이 {@link EndModel}일 때 사용될 어댑터 팩토리 클래스이다.
 * 
 */
class EndAdapterFactory extends AdapterFactory {

    /**
     * EndAdapterFactory를 초기화한다.
     */
    EndAdapterFactory() {
        super(EndModel.class, new Class[] { PropertySource.class });
    }

    @Override
    public Object getAdapter(Object o, Class adapterType) throws Exception {
        EndModel returnModel = (EndModel) o;

        if (adapterType == PropertySource.class) {
            // When the end model has no parent script, no property source is created and null is
            // returned.
            if (returnModel.getParentScript() == null) {
                return null;
            }
            return new EndPropertySource(returnModel);
        }

        return null;
    }
}
