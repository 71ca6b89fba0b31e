/*
 * Adapts conditional-loop start models to a property-sheet source or an edit wizard pane.
 * getAdapter casts the object to ConditionalLoopStartModel before checking the adapter type, so an
 * object of another type throws ClassCastException before any branch runs.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.dialog.ConditionalLoopConfigDialog;
import com.zenlatix.ds.designer.gui.view.property.script.ConditionalLoopPropertySource;
import com.zenlatix.ds.designer.model.ConditionalLoopStartModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

/**
 * Model 타입이 {@link ConditionalLoopStartModel}일 때 사용될 어댑터 팩토리 클래스이다.
 * 
 */
class ConditionalLoopStartAdapterFactory extends AdapterFactory {

    /**
     * ConditionalLoopStartAdapterFactory를 초기화한다.
     */
    ConditionalLoopStartAdapterFactory() {
        super(ConditionalLoopStartModel.class, new Class[] {
                PropertySource.class, BasicWizardDialogPane.class });
    }

    @Override
    public Object getAdapter(Object o, Class adapterType) throws Exception {
        ConditionalLoopStartModel loopStart = (ConditionalLoopStartModel) o;

        if (adapterType == PropertySource.class) {
            // A loop start whose parent script is null gets no property source.
            if (loopStart.getParentScript() == null) {
                return null;
            }
            return new ConditionalLoopPropertySource(loopStart);
        }

        // For the wizard pane request, the edit dialog is returned directly, with no parent-script
        // check.
        if (adapterType == BasicWizardDialogPane.class) {
            return ConditionalLoopConfigDialog.createEditDialog(loopStart);
        }

        return null;
    }
}
