/*
 * Shows a single-page wizard dialog that lists the places referring to one global custom logic
 * definition. The page gets the definition's ID, the dialog's services and a callback that opens a
 * mapper editor for a chosen referrer. The cancel button is removed and finishing always succeeds,
 * so the dialog only displays results.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicReferrer;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.mapper.model.CustomLogicDefinition;
import com.jidesoft.dialog.ButtonPanel;

import java.util.function.BiConsumer;

import javax.swing.JButton;

@SuppressWarnings("serial")
public class FindGlobalCustomLogicReferrersDialog extends BasicWizardDialogPane {

    private final CustomLogicDefinition definition;

    private final BiConsumer<GlobalCustomLogicReferrer, MapperModel> mapperEditorOpener;

    public FindGlobalCustomLogicReferrersDialog(CustomLogicDefinition definition,
            BiConsumer<GlobalCustomLogicReferrer, MapperModel> mapperEditorOpener) {
        super(Messages.getString("FindGlobalCustomLogicReferrersDialog.Title"));
        this.definition = definition;
        this.mapperEditorOpener = mapperEditorOpener;

        setIcon(ResourceManager.getImageIcon("Search_small.png"));
    }

    /**
     * A listener is registered first, so the dialog closes with its internal frame when the
     * context service shuts down. Any failure while setting up shows an error dialog and returns
     * false.
     */
    protected boolean init(BasicPageList list) {
        try {
            ContextService cs = getServices().find(ContextService.class);
            cs.addListener(DialogUtil.getCloseWithAncestorListener(this));

            list.append(new FindGlobalCustomLogicReferrersPage(definition.getID(), getServices(),
                    mapperEditorOpener));
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, ScriptDesignerConstants.ERR_TITLE_INIT_DIALOG,
                    ScriptDesignerConstants.ERR_MSG_INIT_DIALOG, e);
            return false;
        }
        return true;
    }

    /**
     * Nothing is committed on finish; returning true only lets the dialog close.
     */
    protected boolean finish() {
        return true;
    }

    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel panel = super.createButtonPanel();
        // The cancel button is dropped because finishing changes nothing, so one close button is
        // enough.
        panel.removeButton((JButton) panel.getButtonByName("CANCEL"));
        return panel;
    }
}
