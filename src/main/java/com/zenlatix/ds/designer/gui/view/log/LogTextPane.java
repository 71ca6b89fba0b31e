/*
 * Supplies a text pane that appends colored lines and offers copy and select-all through keyboard
 * shortcuts and a right-click popup menu. The popup listener is attached at construction. The
 * popup, the action map and the input map are only built in init, so init must run with non-null
 * services before the user right-clicks. The copy action also looks up its icon through those
 * services.
 */
package com.zenlatix.ds.designer.gui.view.log;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.AbstractPopupListener;
import com.zenlatix.ds.gui.comp.ActionMapUtil;
import com.zenlatix.ds.gui.comp.InputMapUtil;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

final class LogTextPane extends JTextPane {

	private static final String ACTION_KEY_COPY = "copyLog";
	private static final String ACTION_KEY_SELECT_ALL = "selectAllLog";

	private Services services;
	private JPopupMenu popup;

	LogTextPane() {
		addMouseListener(new AbstractPopupListener() {
			public void showPopup(Component invoker, int x, int y) {
				popup.show(invoker, x, y);
			}
		});
	}

	void init(Services services) {
		Assert.notNull(services, "Services");
		this.services = services;

		// The pane's input map is derived from this action map and is bound for whenever the pane
		// or any of its descendants has focus.
		ActionMap am = ActionMapUtil.createActionMap(this, createActionMap());
		setActionMap(am);
		setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, InputMapUtil.createInputMap(am));

		popup = new JPopupMenu();
		popup.add(am.get(ACTION_KEY_COPY));
		popup.add(am.get(ACTION_KEY_SELECT_ALL));
	}

	private ActionMap createActionMap() {
		ActionMap am = new ActionMap();
		am.put(ACTION_KEY_COPY, new CopyAction());
		am.put(ACTION_KEY_SELECT_ALL, new SelectAllAction());

		return am;
	}

	void clear() {
		setText("");
	}

	void add(Color color, String message) {
		SimpleAttributeSet attributeSet = new SimpleAttributeSet();
		StyleConstants.setForeground(attributeSet, color);

		try {
			// Each message is inserted at the current end as its own line with its own foreground
			// color, then the caret moves to the end.
			getDocument().insertString(getDocument().getLength(), message + "\n",
					attributeSet);
			// A Swing document's end position sits one past its length, so with 12 characters the
			// end offset is 13 and the caret goes to 12.
			int endOffset = getDocument().getEndPosition().getOffset() - 1;
			setCaretPosition(endOffset);
		} catch (BadLocationException e) {
			// 起こり得ないはず
			e.printStackTrace();
		}
	}

	private class CopyAction extends AbstractAction {

		CopyAction() {
			super(Messages.getString("LogTextPane.Copy.Label"));
			putValue(SMALL_ICON, getImageIcon());
			putValue(MNEMONIC_KEY, KeyEvent.VK_C);

			putValue(ACCELERATOR_KEY,
					KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		}

		/**
		 * Uses the services stored by init; actions are only created inside init, after that field
		 * is set.
		 */
		private ImageIcon getImageIcon() {
			StudioService studioService
					= services.find(StudioService.class);
			return studioService.getStudioContext().getStudioResources()
					.getCopySmallIcon();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			copy();
		}

	}

	private class SelectAllAction extends AbstractAction {

		SelectAllAction() {
			super(Messages.getString("LogTextPane.SelectAll.Label"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_A);
			putValue(ACCELERATOR_KEY,
					KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			selectAll();
		}

	}

}
