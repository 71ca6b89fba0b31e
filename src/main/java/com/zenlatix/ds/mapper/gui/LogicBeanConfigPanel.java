/*
 * Builds a vertical configuration panel for a JLogic bean out of titled sections (text field, text
 * area, combo box) that edit properties of its LogicIcon, plus a submit/cancel button bar that
 * starts hidden. Each edit calls check(), which scans the TitledPanel children and shows the bar,
 * enabling submit only when something changed and no changed section rejects its value. Submit
 * writes every section's value into the model, with each change pushed as an undo operation to the
 * UndoRedoManager's temporary transaction, then hides the bar and asks the mediator to save the
 * transaction and update the mapping. Cancel reloads every section from the model. Subclasses must
 * append their sections and then call appendControlPanel, because check and the visibility code
 * use buttonPanel.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.mapper.gui.swing.resource.Resources;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.undoredo.UndoRedoManager;
import com.zenlatix.ds.mapper.undoredo.UndoRedoOperation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class LogicBeanConfigPanel extends JPanel {
	private final Mediator mediator; 
	private final JLogic logicBean;
	/**
	 * Whether the button bar is currently shown; setButtonPanelVisilble compares against it so the
	 * height changes only when the state actually flips.
	 */
	private boolean isChanged;
	/**
	 * Null until appendControlPanel runs; check, submit, reload and isSubmitable all dereference
	 * it.
	 */
	private ButtonPanel buttonPanel;

	protected LogicBeanConfigPanel(Mediator mediator,JLogic logicBean) {
		Assert.notNull(mediator,"mediator");
		Assert.notNull(logicBean,"logicBean");

		this.mediator = mediator; 
		this.logicBean = logicBean;
		super.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		super.setBorder(BorderFactory.createEtchedBorder());
	}

	/**
	 * Only sections added here take part in check, submit and reload, since those methods scan the
	 * direct children for TitledPanel instances.
	 */
	protected final void append(TitledPanel panel) {
		panel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		super.add(panel);
	}

	protected final void appendControlPanel() {
		this.buttonPanel = new ButtonPanel();
		super.add(this.buttonPanel);

		// Fixes the size at the preferred size at this point; setButtonPanelVisilble later adds or
		// removes the bar's height relative to it.
		super.setSize(this.getPreferredSize());
	}

	protected final LogicIcon getLogicIcon() {
		return this.logicBean.getLogicIcon();
	}

	protected final void check() {
		Component[] components = this.getComponents();
		// Only changed sections are asked isSubmitable, and the first changed one that refuses
		// stops the scan. Example: A changed and valid, B unchanged and invalid gives a shown bar
		// with submit enabled.
		boolean isChanged = false;
		boolean isNotSubmitable = false;

		for (int i = 0, length = components.length; i < length; i++) {
			Component component = components[i];
			if (component instanceof TitledPanel) {
				TitledPanel titledPanel = (TitledPanel) component;
				if (titledPanel.isChanged()) {
					isChanged = true;
					if (!titledPanel.isSubmitable()) {
						isNotSubmitable = true;
						break;
					}
				}
			}
		}
		
		// A refusing section wins over any other change: the bar stays visible but the submit
		// button is disabled.
		if (isNotSubmitable) {
			this.setButtonPanelVisilble(true);
			this.buttonPanel.setSubmitable(false);
			return;
		}

		if (isChanged) {
			this.setButtonPanelVisilble(true);
			this.buttonPanel.setSubmitable(true);
			return;
		}

		// Nothing differs from the model, so the bar is hidden.
		this.setButtonPanelVisilble(false);
	}

	/**
	 * Each section's submit records its own undo operation and writes its model value; the
	 * bar-hiding operation is pushed after them, and all of them are pushed before
	 * mediator.saveTransaction runs.
	 */
	protected final void submit() {
		Component[] components = this.getComponents();
		for (int i = 0, length = components.length; i < length; i++) {
			Component component = components[i];
			if (component instanceof TitledPanel) {
				TitledPanel titledPanel = (TitledPanel) component;
				titledPanel.submit();
			}
		}
		
		// Construction itself hides the bar through redo and registers the operation; the instance
		// is not kept.
		new SetChangedFalseUndoRedoOperation();
		this.mediator.saveTransaction();
		this.mediator.updateMapping();
	}

	/**
	 * Reads the state that check left on the submit button; the Enter key in TextPanel uses it to
	 * decide whether to submit.
	 */
	private final boolean isSubmitable() {
		return this.buttonPanel.isSubmitable();
	}

	/**
	 * Both undo and redo hide the bar, so stepping either way through the transaction leaves the
	 * panel showing no pending edit.
	 */
	private class SetChangedFalseUndoRedoOperation implements UndoRedoOperation {
		SetChangedFalseUndoRedoOperation() {
			this.redo();
			UndoRedoManager.getInstance().pushToTemporaryTransaction(
				this);
		}

		public void undo() {
			LogicBeanConfigPanel.this.setButtonPanelVisilble(false);
		}

		public void redo() {
			LogicBeanConfigPanel.this.setButtonPanelVisilble(false);
		}
	}

	/**
	 * Discards unsaved edits by copying each section's model value back into its editor.
	 */
	private final void reload() {
		Component[] components = this.getComponents();
		for (int i = 0, length = components.length; i < length; i++) {
			Component component = components[i];
			if (component instanceof TitledPanel) {
				TitledPanel titledPanel = (TitledPanel) component;
				titledPanel.reload();
			}
		}
		this.setButtonPanelVisilble(false);
	}

	/**
	 * The parameter means "show the bar". Example: at height 200 with a bar preferring 30, showing
	 * it gives 230 and hiding it returns to 200. After that, the bean is resized to its
	 * getBeanSize.
	 */
	private final void setButtonPanelVisilble(boolean changed) {
		this.buttonPanel.setVisible(changed);
		if (this.isChanged != changed) {
			super.setSize(
				super.getWidth(),
				super.getHeight()
					+ (changed
						? this.buttonPanel.getPreferredSize().height
						: -this.buttonPanel.getPreferredSize().height));
			super.revalidate();
			this.logicBean.setSize(this.logicBean.getBeanSize());
		}

		this.isChanged = changed;
	}

	/**
	 * Section with its title label in NORTH and its editor in CENTER; a status icon and message
	 * can be added to the title.
	 */
	public abstract class TitledPanel extends JPanel {
		/**
		 * Message types passed to setMessage; each selects the icon shown beside the title.
		 */
		public static final int MESSAGE_TYPE_NORMAL = 0;
		public static final int MESSAGE_TYPE_WARN = 1;
		public static final int MESSAGE_TYPE_ERROR = 2;

		private JComponent content;

		private String title;
		private JLabel titleLabel;

		public TitledPanel(String title) {
			super.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			super.setLayout(new BorderLayout());

			this.title = title;
			super.add(this.titleLabel = new JLabel(title), BorderLayout.NORTH);
		}

		/**
		 * Subclasses build their editor with createContent and install it here in the CENTER
		 * region.
		 */
		protected void setContent(JComponent content) {
			this.content = content;
			super.add(content, BorderLayout.CENTER);
		}

		public final JComponent getContent() {
			return this.content;
		}

		/**
		 * Contract used by check: true when the editor value differs from the model value.
		 */
		protected abstract boolean isChanged();

		/**
		 * Default accepts any value; the text sections route this to isSubmitable(String) so
		 * subclasses can validate.
		 */
		protected boolean isSubmitable() {
			return true;
		}

		protected abstract void submit();
		protected abstract void reload();

		protected final void hideMessage() {
			this.setMessage(MESSAGE_TYPE_NORMAL, "");
		}

		/**
		 * An unknown message type throws IllegalStateException. An empty message shows the bare
		 * title; otherwise it is appended in parentheses, so title "Comment" with message "too
		 * long" reads "Comment(too long)".
		 */
		protected final void setMessage(int messageType, String message) {
			Assert.notNull(message, "message");

			switch (messageType) {
				case MESSAGE_TYPE_NORMAL :
					{
						this.titleLabel.setIcon(null);
						break;
					}
				case MESSAGE_TYPE_WARN :
					{
						this.titleLabel.setIcon(Resources.WARN_ICON);
						break;
					}
				case MESSAGE_TYPE_ERROR :
					{
						this.titleLabel.setIcon(Resources.ERROR_ICON);
						break;
					}
				default :
					{
						throw new IllegalStateException("should not reach here.");
					}
			}

			if (message == null || "".equals(message)) {
				titleLabel.setText(this.title);
			} else {
				titleLabel.setText(this.title + "(" + message + ")");
			}
		}
	}

	public abstract class TextPanel extends TitledPanel {
		private JTextField text;
		/**
		 * Turned off while undo or redo set the text, so those programmatic edits do not run
		 * check().
		 */
		private boolean checkEnabled = true;

		public TextPanel(String name) {
			super(name);
		}

		protected final JComponent createContent(String content) {
			this.text = new JTextField(20);
			this.text.setText(content);
			// Insertions and removals re-run check; changedUpdate reports attribute changes, not
			// text changes, so it is ignored.
			this.text.getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {
				}
				public void insertUpdate(DocumentEvent e) {
					if (TextPanel.this.checkEnabled) {
						LogicBeanConfigPanel.this.check();
					}
				}
				public void removeUpdate(DocumentEvent e) {
					if (TextPanel.this.checkEnabled) {
						LogicBeanConfigPanel.this.check();
					}
				}
			});
			// Enter submits the whole panel, but only when check last left the submit button
			// enabled.
			this.text.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (LogicBeanConfigPanel.this.isSubmitable()) {
						LogicBeanConfigPanel.this.submit();
					}
				}
			});
			return this.text;
		}

		protected final boolean isChanged() {
			// As a side effect, an editor that matches the model clears its title message, so
			// check() removes stale warnings.
			boolean isChanged = !this.getRealText().equals(this.text.getText());
			if (!isChanged) {
				super.hideMessage();
			}
			return isChanged;
		}

		protected final boolean isSubmitable() {
			return this.isSubmitable(this.text.getText());
		}

		/**
		 * Validation hook for subclasses; it receives the current field text, and returning false
		 * disables submit while this section is changed.
		 */
		protected boolean isSubmitable(String text) {
			return true;
		}
		
		/**
		 * Returns early when the text equals the model value, so no undo operation is recorded for
		 * an unchanged section.
		 */
		protected final void submit() {
			if (this.getRealText().equals(this.text.getText())) {
				return;
			}

			// The old value is captured before setRealText overwrites the model.
			new SubmitUndoRedoOperation(this.getRealText(),this.text.getText());
			this.setRealText(this.text.getText());
		}

		protected final void reload() {
			this.text.setText(this.getRealText());
			super.setMessage(MESSAGE_TYPE_NORMAL, "");
		}

		protected abstract String getRealText();
		protected abstract void setRealText(String text);

		/**
		 * Undo and redo only set the text field's contents; the check listener is suppressed while
		 * they do so.
		 */
		private class SubmitUndoRedoOperation implements UndoRedoOperation {
			private String oldText;
			private String newText;

			SubmitUndoRedoOperation(String oldText,String newText) {
				this.oldText = oldText;
				this.newText = newText;
				UndoRedoManager.getInstance().pushToTemporaryTransaction(
					this);
			}

			public void undo() {
				this.setTextWithoutCheck(this.oldText);
			}

			public void redo() {
				this.setTextWithoutCheck(this.newText);
			}

			private void setTextWithoutCheck(String string) {
				TextPanel.this.checkEnabled = false;
				TextPanel.this.text.setText(string);
				TextPanel.this.checkEnabled = true;
			}
		}

		/**
		 * Caps the height at the preferred height so the vertical BoxLayout of the outer panel
		 * does not stretch the single-line field.
		 */
		public Dimension getMaximumSize() {
			return new Dimension(
				super.getMaximumSize().width,
				super.getPreferredSize().height);
		}
	}

	/**
	 * Multi-line version of TextPanel with the same change, submit and undo logic, but no
	 * Enter-to-submit, shown in a scroll pane.
	 */
	public abstract class TextAreaPanel extends TitledPanel {
		private JTextArea text;
		private boolean checkEnabled = true;

		public TextAreaPanel(String name) {
			super(name);
		}

		protected final JComponent createContent(String content) {
			this.text = new JTextArea();
			this.text.setText(content);
			this.text.getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {
				}
				public void insertUpdate(DocumentEvent e) {
					if (TextAreaPanel.this.checkEnabled) {
						LogicBeanConfigPanel.this.check();
					}
				}
				public void removeUpdate(DocumentEvent e) {
					if (TextAreaPanel.this.checkEnabled) {
						LogicBeanConfigPanel.this.check();
					}
				}
			});

			JScrollPane scrollPane = new JScrollPane(this.text);
			// Gives the area a fixed 160 by 160 preferred viewport, since an empty JTextArea would
			// otherwise prefer almost no space.
			scrollPane.setPreferredSize(new Dimension(160, 160));
			return scrollPane;
		}

		protected final boolean isChanged() {
			boolean isChanged = !this.getRealText().equals(this.text.getText());
			if (!isChanged) {
				super.hideMessage();
			}
			return isChanged;
		}

		protected final boolean isSubmitable() {
			return this.isSubmitable(this.text.getText());
		}

		protected boolean isSubmitable(String text) {
			return true;
		}
		
		protected final void submit() {
			if (this.getRealText().equals(this.text.getText())) {
				return;
			}

			new SubmitUndoRedoOperation(this.getRealText(),this.text.getText());
			this.setRealText(this.text.getText());
		}

		protected final void reload() {
			this.text.setText(this.getRealText());
			super.setMessage(MESSAGE_TYPE_NORMAL, "");
		}

		protected abstract String getRealText();
		protected abstract void setRealText(String text);

		private class SubmitUndoRedoOperation implements UndoRedoOperation {
			private String oldText;
			private String newText;

			SubmitUndoRedoOperation(String oldText,String newText) {
				this.oldText = oldText;
				this.newText = newText;
				UndoRedoManager.getInstance().pushToTemporaryTransaction(
					this);
			}

			public void undo() {
				this.setTextWithoutCheck(this.oldText);
			}

			public void redo() {
				this.setTextWithoutCheck(this.newText);
			}

			private void setTextWithoutCheck(String string) {
				TextAreaPanel.this.checkEnabled = false;
				TextAreaPanel.this.text.setText(string);
				TextAreaPanel.this.checkEnabled = true;
			}
		}
	}

	/**
	 * Edits the LogicIcon comment; the initial text comes from the constructor argument, and later
	 * reads and writes go through getLogicIcon().
	 */
	public final class CommentPanel extends TextPanel {
		public CommentPanel(LogicIcon logicIcon) {
			super(Res.getString(LocalStrings.ICON_DIALOG_COMMENT));
			super.setContent(super.createContent(logicIcon.getComment()));
		}

		protected String getRealText() {
			return LogicBeanConfigPanel.this.getLogicIcon().getComment();
		}
		protected void setRealText(String text) {
			LogicBeanConfigPanel.this.getLogicIcon().setComment(text);
		}
	}

	/**
	 * Section whose model value is a selection index; changed means the model index differs from
	 * the combo's index.
	 */
	public abstract class ComboBoxPanel extends TitledPanel {
		private JComboBox comboBox;
		private boolean checkEnabled = true;

		public ComboBoxPanel(String name) {
			super(name);
		}

		protected final JComponent createContent(Object[] list,int selectedIndex) {
			this.comboBox = new JComboBox(list);
			// The initial selection is set before the listener is attached, so it does not trigger
			// check().
			this.comboBox.setSelectedIndex(selectedIndex);
			this.comboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (ComboBoxPanel.this.checkEnabled) {
						LogicBeanConfigPanel.this.check();
					}
				}
			});
			return this.comboBox;
		}

		protected final boolean isChanged() {
			return this.getRealSelectedIndex() != this.comboBox
				.getSelectedIndex();
		}

		protected final void submit() {
			if (this.getRealSelectedIndex()
				== this.comboBox.getSelectedIndex()) {
				return;
			}

			new SubmitUndoRedoOperation(
				this.getRealSelectedIndex(),
				this.comboBox.getSelectedIndex());
			this.setRealSelectedIndex(this.comboBox.getSelectedIndex());
		}

		/**
		 * Unlike the text sections, reload here does not reset the title message.
		 */
		protected final void reload() {
			this.comboBox.setSelectedIndex(this.getRealSelectedIndex());
		}

		protected abstract int getRealSelectedIndex();
		protected abstract void setRealSelectedIndex(int selectedIndex);

		private class SubmitUndoRedoOperation implements UndoRedoOperation {
			private int oldSelectedIndex;
			private int newSelectedIndex;

			SubmitUndoRedoOperation(int oldSelectedIndex,int newSelectedIndex) {
				this.oldSelectedIndex = oldSelectedIndex;
				this.newSelectedIndex = newSelectedIndex;
				UndoRedoManager.getInstance().pushToTemporaryTransaction(
					this);
			}

			public void undo() {
				this.setSelectedIndexWithoutCheck(this.oldSelectedIndex);
			}

			public void redo() {
				this.setSelectedIndexWithoutCheck(this.newSelectedIndex);
			}

			private void setSelectedIndexWithoutCheck(int selectedIndex) {
				ComboBoxPanel.this.checkEnabled = false;
				ComboBoxPanel.this.comboBox.setSelectedIndex(selectedIndex);
				ComboBoxPanel.this.checkEnabled = true;
			}
		}

		public Dimension getMaximumSize() {
			return new Dimension(
				super.getMaximumSize().width,
				super.getPreferredSize().height);
		}
	}

	/**
	 * Horizontal glue pushes the submit and cancel buttons to the right edge; the bar starts
	 * hidden until check finds a change.
	 */
	private final class ButtonPanel extends JPanel {
		private JButton submitButton;

		ButtonPanel() {
			super.setAlignmentX(JComponent.LEFT_ALIGNMENT);
			super.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			super.add(Box.createHorizontalGlue());
			super.add(this.submitButton = new SubmitButton());
			super.add(new ReloadButton());
			super.setVisible(false);
		}

		void setSubmitable(boolean submitable) {
			this.submitButton.setEnabled(submitable);
		}

		boolean isSubmitable() {
			return this.submitButton.isEnabled();
		}
	}

	private final class SubmitButton extends JButton {
		SubmitButton() {
			super(Res.getString(LocalStrings.ICON_DIALOG_SUBMIT));
			super.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					LogicBeanConfigPanel.this.submit();
				}
			});
		}
	}

	/**
	 * Labelled with the cancel text; it discards edits by calling reload.
	 */
	private final class ReloadButton extends JButton {
		ReloadButton() {
			super(Res.getString(LocalStrings.ICON_DIALOG_CANCEL));
			super.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					LogicBeanConfigPanel.this.reload();
				}
			});
		}
	}
}
