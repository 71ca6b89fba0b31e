/*
 * A single-page wizard dialog for searching. init registers DialogUtil's close-with-ancestor
 * listener on the ContextService, then appends one SearchPage built with the dialog's services.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

@SuppressWarnings("serial")
public class SearchDialog extends BasicWizardDialogPane {

    public SearchDialog() {
        super(Messages.getString("SearchDialog.Title"));
        setIcon(ResourceManager.getImageIcon("Search_small.png")); //$NON-NLS-1$
    }

    @Override
    protected boolean init(BasicPageList list) {

        ContextService contextService = getServices().find(ContextService.class);
        contextService.addListener(DialogUtil.getCloseWithAncestorListener(this));

        list.append(new SearchPage(getServices()));

        return true;
    }

    @Override
    protected boolean finish() {
        // Finishing does no work of its own and always reports success.
        return true;
    }

}
