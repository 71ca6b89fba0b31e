/*
 * The record wizard page for fixed-length text. It only passes a localized text-type label, looked
 * up by message key, to StructuredRecordPage.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;

public class FixedlengthRecordPage extends StructuredRecordPage {

    public FixedlengthRecordPage(Services services, ClientContainerModel containerModel, StructuredRecordModel recordModel) {
        super(services, containerModel, recordModel, Messages.getString("FixedlengthRecordPage.TextType"));
    }

}
