/*
 * Adapts condition models to either a property-sheet source or an edit wizard pane, choosing by
 * the requested adapter type. Any other adapter type gets null.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.dialog.ConditionConfigDialog;
import com.zenlatix.ds.designer.gui.view.property.script.ConditionPropertySource;
import com.zenlatix.ds.designer.model.ConditionModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

/**
 * Model 타입이 {@link ConditionModel}일 때 사용될 어댑터 팩토리 클래스이다.
 * 
 */
class ConditionAdapterFactory extends AdapterFactory {

    /**
     * ConditionAdapterFactory를 초기화한다.
     */
    ConditionAdapterFactory() {
        // Declares the two adapter types that getAdapter answers for on ConditionModel.
        super(ConditionModel.class, new Class[] { PropertySource.class,
                BasicWizardDialogPane.class });
    }

    @Override
    public Object getAdapter(Object o, Class adapterType) throws Exception {
        ConditionModel condition = (ConditionModel) o;

        if (adapterType == PropertySource.class) {
            // A condition with no parent script yields null for the property source. The edit
            // dialog below is created regardless.
            if (condition.getParentScript() == null) {
                return null;
            }
            return new ConditionPropertySource(condition);
        }

        if (adapterType == BasicWizardDialogPane.class) {
            return ConditionConfigDialog.createEditDialog(condition);
        }

        return null;
    }
}
