/*
 * Builds right-click menus for text components: cut, copy, paste and delete, a separator, then
 * select all. The variable-insert variant adds another separator followed by insert actions
 * supplied for the given services. Each action acts on the text component found from its event.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class EditorPopupFactory {

	public static JPopupMenu createBasicPopupMenu() {
		JPopupMenu popupMenu = new JPopupMenu();
		
		// Each menu item gets a fixed component name so it can be found by name later.
		popupMenu.add(new CutAction()).setName("EditorPopupFactory.CutAction");
		popupMenu.add(new CopyAction()).setName("EditorPopupFactory.CopyAction");
		popupMenu.add(new PasteAction()).setName("EditorPopupFactory.PasteAction");
		popupMenu.add(new DeleteAction()).setName("EditorPopupFactory.DeleteAction");
		
		popupMenu.addSeparator();
		
		popupMenu.add(new SelectAllAction()).setName("EditorPopupFactory.SelectAllAction");
		
		return popupMenu;
	}
	
	public static JPopupMenu createVariableInsertablePopupMenu(Services services) {
		JPopupMenu popupMenu = createBasicPopupMenu();
		popupMenu.addSeparator();
		VariableInsertActionProvider insertActionProvider = new VariableInsertActionProvider(services);
		TextComponentActionHandler.installActionsIntoPopupMenu(popupMenu, insertActionProvider);
		
		return popupMenu;
	}
	
	
	private static class CutAction extends DefaultEditorKit.CutAction {
		
		CutAction() {
			putValue(Action.NAME, Messages.getString("EditorPopupFactory.Cut.Label"));
			putValue(Action.MNEMONIC_KEY, KeyEvent.VK_T);
		}
		
	}
	
	private static class CopyAction extends DefaultEditorKit.CopyAction {
		
		CopyAction() {
			putValue(Action.NAME, Messages.getString("EditorPopupFactory.Copy.Label"));
			putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
		}
		
	}
	
	private static class PasteAction extends DefaultEditorKit.PasteAction {
		
		PasteAction() {
			putValue(Action.NAME, Messages.getString("EditorPopupFactory.Paste.Label"));
			putValue(Action.MNEMONIC_KEY, KeyEvent.VK_P);
		}
		
	}
	
	/**
	 * Removes the current selection from the document. With a selection from 3 to 7, four
	 * characters are removed; with no selection, start equals end and nothing is removed.
	 */
	private static class DeleteAction extends TextAction {
		
		DeleteAction() {
			super(Messages.getString("EditorPopupFactory.Delete.Label"));
			putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
		}

		public void actionPerformed(ActionEvent e) {
			JTextComponent textComponent = getTextComponent(e);
			int selectionStart = textComponent.getSelectionStart();
			int selectionEnd = textComponent.getSelectionEnd();
			try {
				textComponent.getDocument().remove(selectionStart, selectionEnd-selectionStart);
			}
			catch (BadLocationException ex) {
				// this should never happen
			}
		}
		
	}
	
	
	private static class SelectAllAction extends TextAction {
		
		SelectAllAction() {
			super(Messages.getString("EditorPopupFactory.SelectAll.Label"));
			putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
		}

		public void actionPerformed(ActionEvent e) {
			JTextComponent textComponent = getTextComponent(e);
			textComponent.selectAll();
		}
		
	}
	
	
}
