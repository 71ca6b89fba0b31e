/*
 * The group wizard page for fixed-length text. It adds nothing to StructuredGroupPage except
 * passing the superclass a localized title, looked up by message key.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;

public class FixedlengthGroupPage extends StructuredGroupPage {

    public FixedlengthGroupPage(Services services, ClientContainerModel containerModel, StructuredGroupModel groupModel) {
        super(services, containerModel, groupModel, Messages.getString("FixedlengthGroupPage.0")); //$NON-NLS-1$
    }
}
