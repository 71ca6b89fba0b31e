/*
 * Wraps an array of client models as a drag payload offered under the single class flavor
 * ClientModel[]; any other requested class returns null, which the base class reports as
 * unsupported.
 */
package com.zenlatix.ds.gui.comp.dnd;

import com.zenlatix.ds.client.common.model.ClientModel;

public class ClientModelSelection extends DraggingObjectModel {
    private final ClientModel[] selectedModel;

    public ClientModelSelection(ClientModel[] selectedModel) {
        super(new Class[] { ClientModel[].class });
        this.selectedModel = selectedModel;
    }

    @Override
    public Object getTransferData(Class classFlavor) {
        if (classFlavor == ClientModel[].class) {
            return selectedModel;
        } else {
            return null;
        }
    }
}
