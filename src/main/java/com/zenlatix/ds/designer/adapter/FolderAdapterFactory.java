/*
 * Provides a property-sheet source for folder models, and null for any other adapter type.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.view.property.script.FolderPropertySource;
import com.zenlatix.ds.designer.model.FolderModel;

/**
 * Model 타입이 {@link FolderModel}일 때 사용될 어댑터 팩토리 클래스이다.
 * 
 */
class FolderAdapterFactory extends AdapterFactory {

    /**
     * FolderAdapterFactory를 초기화한다.
     */
    FolderAdapterFactory() {
        super(FolderModel.class, new Class[] { PropertySource.class });
    }

    @Override
    public Object getAdapter(Object o, Class adapterType) throws Exception {
        FolderModel folderModel = (FolderModel) o;

        if (adapterType == PropertySource.class) {
            // Unlike the script-component factories, this one checks a folder against its parent
            // project rather than a parent script. A folder with no parent project gets null.
            if(folderModel.getParentProject() == null){
                return null;
            }
            return new FolderPropertySource(folderModel);
        }

        return null;
    }
}
