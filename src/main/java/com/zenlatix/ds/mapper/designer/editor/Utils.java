/*
 * Walks the model tree below an element icon depth-first and attaches undo/redo listeners to each
 * descendant model, but not to the icon itself, through the script's listener container. For a
 * model that the container does not yet report as having listeners, it first records a container
 * event, holding the model, its parent and its index, in the script's operation history. Recursion
 * descends into any child that is itself a container.
 */
package com.zenlatix.ds.mapper.designer.editor;

import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.mapper.model.ElementIcon;

class Utils {
	static void setUndoRedoListener(ElementIcon icon, ScriptModel script) {
		ClientModel[] clientModels = icon.getChildren();
		undoRedoProecessToChildren(icon, clientModels, script);
	}

	private static void undoRedoProecessToChildren(
			ClientContainerModel containerModel, ClientModel[] clientModels,
			ScriptModel script) {
		UndoRedoListenerContainer undoRedoListenerContainer = script
				.getUndoRedoListenerContainer();
		for (ClientModel clientModel : clientModels) {

			// Checked before addListenerToModel runs for this model, so the test reflects only
			// state left by earlier calls.
			if (!undoRedoListenerContainer.isSetListeners(clientModel)) {
				ClientContainerEvent event = new ClientContainerEvent(
						clientModel, containerModel, containerModel
								.indexOf(clientModel));
				script.getOperationHistoryList().addOperation(event);
			}

			//モデルにリスナーをセット
			undoRedoListenerContainer.addListenerToModel(clientModel);

			//子を持っている場合
			if (clientModel instanceof ClientContainerModel) {
				undoRedoProecessToChildren((ClientContainerModel) clientModel,
						((ClientContainerModel) clientModel).getChildren(),
						script);
			}
		}
	}
}
