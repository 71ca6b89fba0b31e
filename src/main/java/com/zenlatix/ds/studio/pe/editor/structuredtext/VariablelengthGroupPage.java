/*
 * Supplies the group settings page for variable-length layouts; it only passes its arguments and a
 * localized title to StructuredGroupPage, and VariablelengthGroupDialog uses it as its only page.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;

public class VariablelengthGroupPage extends StructuredGroupPage {

    public VariablelengthGroupPage(Services services, ClientContainerModel containerModel,
            StructuredGroupModel groupModel) {

        super(services, containerModel, groupModel, Messages.getString("VariablelengthGroupPage.0")); //$NON-NLS-1$
    }

}
