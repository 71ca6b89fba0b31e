/*
 * Supplies the record settings page for variable-length layouts, passing its arguments and a
 * localized title to StructuredRecordPage; VariablelengthRecordDialog uses it as its only page.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;

public class VariablelengthRecordPage extends StructuredRecordPage {

    public VariablelengthRecordPage(Services services, ClientContainerModel containerModel,
            StructuredRecordModel recordModel) {
        super(services, containerModel, recordModel, Messages.getString("VariablelengthRecordPage.0"));
    }
}
