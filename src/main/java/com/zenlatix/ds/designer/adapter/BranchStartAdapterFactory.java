/*
 * Supplies a property-sheet source for branch-start models. getAdapter casts the object to
 * BranchStartModel, builds a BranchPropertySource for PropertySource requests and returns null for
 * any other adapter type.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.view.property.script.BranchPropertySource;
import com.zenlatix.ds.designer.model.BranchStartModel;

/**
 * Model 타입이 {@link BranchStartModel}일 때 사용될 어댑터 팩토리 클래스이다.
 * 
 */
class BranchStartAdapterFactory extends AdapterFactory {

    /**
     * BranchStartAdapterFactory를 초기화한다.
     */
    BranchStartAdapterFactory() {
        super(BranchStartModel.class, new Class[] { PropertySource.class });
    }

    @Override
    public Object getAdapter(Object o, Class adapterType) throws Exception {
        BranchStartModel branchStart = (BranchStartModel) o;

        if (adapterType == PropertySource.class) {
            // A branch start with no parent script gets no property source, so the caller receives
            // null instead of a sheet.
            if (branchStart.getParentScript() == null) {
                return null;
            }
            return new BranchPropertySource(branchStart);
        }

        return null;
    }
}
