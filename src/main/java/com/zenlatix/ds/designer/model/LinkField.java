package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.field.Field;

/**
 * LinkModelを保持するフィールド。
 */
public class LinkField extends Field {

    /**
     * フィールドを構築する。
     * 
     * @param id フィールド識別子
     */
    public LinkField(String id) {
        // Holds a single LinkModel, which may be null.
        super(id, null, false);
    }
    
    /**
     * LinkModelを設定する。
     * 
     * @param model LinkModel
     */
    public void setValue(LinkModel model) {
        setValueObject(model);
    }

    /**
     * LinkModelを取得する。
     * 
     * @return LinkModel
     */
    public LinkModel getValue() {
        return (LinkModel)getValueObject();
    }
}
