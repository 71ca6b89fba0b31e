/*
 * Adapts foreach-loop start models to an edit wizard pane or a property-sheet source. getAdapter
 * casts the object first and then branches on the requested adapter type.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.dialog.ForeachLoopConfigDialog;
import com.zenlatix.ds.designer.gui.view.property.script.ForeachLoopPropertySource;
import com.zenlatix.ds.designer.model.ForeachLoopStartModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

/**
 * Model 타입이 {@link ForeachLoopStartModel}일 때 사용될 어댑터 팩토리 클래스이다.
 * 
 */
class ForeachLoopStartAdapterFactory extends AdapterFactory {

    /**
     * ForeachLoopStartAdapterFactory를 초기화한다.
     */
    ForeachLoopStartAdapterFactory() {
        // The wizard pane is listed first, the reverse of ConditionalLoopStartAdapterFactory.
        // getAdapter tests each type by equality, so this order does not change which of its
        // branches is taken.
        super(ForeachLoopStartModel.class, new Class[] {
                BasicWizardDialogPane.class, PropertySource.class });
    }

    @Override
    public Object getAdapter(Object o, Class adapterType) throws Exception {
        ForeachLoopStartModel foreachStart = (ForeachLoopStartModel) o;

        if (adapterType == PropertySource.class) {
            // The property source needs a parent script; the wizard pane below does not.
            if (foreachStart.getParentScript() == null) {
                return null;
            }
            return new ForeachLoopPropertySource(foreachStart);
        }

        if (adapterType == BasicWizardDialogPane.class) {
            return ForeachLoopConfigDialog.createEditDialog(foreachStart);
        }

        return null;
    }
}
