/*
 * A taskbar-style button that stands for one JInternalFrame and takes the frame's title and icon
 * when it is built. A left click runs a three-way toggle on the frame. A right click selects the
 * frame, brings it to the front and opens a menu of restore, minimize, maximize and close actions.
 * Each action decides whether it is enabled from the frame's current state. Vetoed state changes
 * are silently ignored, except close, which logs the failure.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.fw.Assert;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

//$JL-EXC$
@SuppressWarnings("serial")
class WindowButton extends JButton {
	
	/**
	 * The one frame that every listener and menu action of this button reads and changes.
	 */
	private final JInternalFrame internalFrame;
	
	WindowButton(JInternalFrame internalFrame) {
		Assert.notNull(internalFrame, "InternalFrame"); //$NON-NLS-1$
		this.internalFrame = internalFrame;
		setText(internalFrame.getTitle());
		setIcon(internalFrame.getFrameIcon());
		setHorizontalAlignment(LEFT);
		addListeners();
	}
	
	@Override
	public Insets getInsets() {
		// Fixed padding of 1 pixel above and below and 10 at each side, whatever insets the look
		// and feel would give.
		return new Insets(1, 10, 1, 10);
	}

	private void addListeners() {
		addActionListener(new WindowButtonActionListener());
		addMouseListener(new WindowButtonMouseListener());
	}
	
	/**
	 * Builds a new menu on each call, so each item's enabled state reflects the frame at that
	 * moment.
	 */
	private void showPopup(int x, int y) {
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(new JMenuItem(new RestoreAction()));
		popupMenu.add(new JMenuItem(new MinimizeAction()));
		popupMenu.add(new JMenuItem(new MaximizeAction()));
		popupMenu.addSeparator();
		popupMenu.add(new JMenuItem(new CloseAction()));
		Dimension preferredSize = popupMenu.getPreferredSize();
		// Shifting y up by the menu's height puts the menu's bottom edge at the click point, so it
		// opens upward. For a click at y=5 with a menu 80 pixels tall, it is shown at y=-75, above
		// the button.
		popupMenu.show(this, x, y - preferredSize.height);
	}
	
	//$JL-EXC$
	@SuppressWarnings("serial")
	private class WindowButtonActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			try {
				// If the frame is iconified it is restored; if it is already selected it is
				// iconified; otherwise it is selected and brought to front.
				if (internalFrame.isIcon())
					internalFrame.setIcon(false);
				else if (internalFrame.isSelected())
					internalFrame.setIcon(true);
				else {
					internalFrame.setSelected(true);
					internalFrame.moveToFront();
				}
			} catch (PropertyVetoException ignore) {}
		}
	}
	
	private class WindowButtonMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent event) {
			// Equality, not a bit test, so the popup opens only for a plain right click with no
			// modifier keys held.
			if (event.getModifiers() == InputEvent.BUTTON3_MASK) {
				try {
					// If the selection is vetoed, moveToFront is skipped but the popup still
					// opens.
					internalFrame.setSelected(true);
					internalFrame.moveToFront();
				} catch (PropertyVetoException ignore) {}
				showPopup(event.getX(), event.getY());
			}
		}
	}

	//$JL-EXC$
	@SuppressWarnings("serial")
	private class RestoreAction extends AbstractAction {
		
		RestoreAction() {
			super(Messages.getString("window.restore")); //$NON-NLS-1$
			putValue(Action.MNEMONIC_KEY, (int) Messages.getString("window.restore.mnemonic").charAt(0)); //$NON-NLS-1$
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			try {
				// Leaves maximized state before de-iconifying, so a frame that is both comes back
				// at its normal size.
				if (internalFrame.isMaximum())
					internalFrame.setMaximum(false);
				if (internalFrame.isIcon())
					internalFrame.setIcon(false);
			} catch (PropertyVetoException ignore) {}
		}
		
		@Override
		public boolean isEnabled() {
			// Overridden so the menu item built from this action is enabled only when there is
			// something to restore.
			return internalFrame.isMaximum() || internalFrame.isIcon();
		}
	}
	
	//$JL-EXC$
	@SuppressWarnings("serial")
	private class MinimizeAction extends AbstractAction {
		
		MinimizeAction() {
			super(Messages.getString("window.minimize")); //$NON-NLS-1$
			putValue(Action.MNEMONIC_KEY, (int) Messages.getString("window.minimize.mnemonic").charAt(0)); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			try {
				internalFrame.setIcon(true);
			} catch (PropertyVetoException ignore) {}
		}
		
		@Override
		public boolean isEnabled() {
			// Disabled when the frame is already iconified or does not allow iconifying.
			return !internalFrame.isIcon() && internalFrame.isIconifiable();
		}
	}

	//$JL-EXC$
	@SuppressWarnings("serial")
	private class MaximizeAction extends AbstractAction {
		
		MaximizeAction() {
			super(Messages.getString("window.maximize")); //$NON-NLS-1$
			putValue(Action.MNEMONIC_KEY, (int) Messages.getString("window.maximize.mnemonic").charAt(0)); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			try {
				// De-iconifies first so a minimized frame is brought back and then maximized.
				internalFrame.setIcon(false);
				internalFrame.setMaximum(true);
			} catch (PropertyVetoException ignore) {}
		}
		
		@Override
		public boolean isEnabled() {
			return !internalFrame.isMaximum() && internalFrame.isMaximizable();
		}
	}
	
	//$JL-EXC$
	@SuppressWarnings("serial")
	private class CloseAction extends AbstractAction {
		
		CloseAction() {
			super(Messages.getString("window.close")); //$NON-NLS-1$
			putValue(Action.MNEMONIC_KEY, (int) Messages.getString("window.close.mnemonic").charAt(0)); //$NON-NLS-1$
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			try {
				internalFrame.setClosed(true);
			} catch (PropertyVetoException e) {
				// Unlike the other actions, a vetoed close is logged rather than ignored.
				Res.studio().finfo("failed to close internal frame.", e); //$NON-NLS-1$
			}
		}
		
		@Override
		public boolean isEnabled() {
			return internalFrame.isClosable();
		}
	}
}
