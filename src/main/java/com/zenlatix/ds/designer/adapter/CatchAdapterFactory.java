/*
 * Adapts catch-component models to two views: a property-sheet source and an edit wizard pane.
 * getAdapter casts the object to CatchModel and branches on the requested adapter type, returning
 * null for any type it does not handle.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.dialog.CatchConfigDialog;
import com.zenlatix.ds.designer.gui.view.property.script.CatchPropertySource;
import com.zenlatix.ds.designer.model.CatchModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

/**
 * Model 타입이 {@link CatchModel}일 때 사용될 어댑터 팩토리 클래스이다.
 * 
 */
class CatchAdapterFactory extends AdapterFactory {

    /**
     * CatchAdapterFactory를 초기화한다.
     */
    CatchAdapterFactory() {
        super(CatchModel.class, new Class[] { PropertySource.class,
                BasicWizardDialogPane.class });
    }

    @Override
    public Object getAdapter(Object o, Class adapterType) throws Exception {
        CatchModel catchModel = (CatchModel) o;

        if (adapterType == PropertySource.class) {
            // Only the property-source path needs a parent script. With no parent script, null is
            // returned.
            if (catchModel.getParentScript() == null) {
                return null;
            }
            return new CatchPropertySource(catchModel);
        }

        // The edit dialog is built even when the model has no parent script, because this branch
        // does not check it.
        if (adapterType == BasicWizardDialogPane.class) {
            return CatchConfigDialog.createEditDialog(catchModel);
        }

        return null;
    }
}
