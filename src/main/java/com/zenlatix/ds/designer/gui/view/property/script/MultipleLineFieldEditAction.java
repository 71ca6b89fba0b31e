/*
 * Opens an internal dialog for editing a StringField's text in a resizable text area, and writes
 * the text back to the field only when OK is pressed. actionPerformed looks up StudioService,
 * builds a MultipleLineEditDialog under the current internal frame, packs it and shows it. The
 * dialog hosts a DialogPane that copies the field's value into a text editor bound to its own
 * scratch StringField, so the edited field stays unchanged while the user types. OK copies the
 * text into the field inside a TransactionalAction and disposes the frame; Cancel only hides and
 * disposes it.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.TransactionalAction;
import com.zenlatix.ds.designer.gui.VariableInsertActionProvider;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.ResizableComponentEvent;
import com.zenlatix.ds.gui.comp.ResizableComponentListener;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.studio.common.comp.OKCancelDialogPane;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The Action to start editing a string field that may have multiple lines.
 * 
 * 
 */
public class MultipleLineFieldEditAction extends AbstractAction {
	private final Services services;
	private final StringField field;
	private final String title;
	/**
	 * Chooses, in DialogPane, between a variable-insertion action provider with its popup menu and
	 * a basic popup menu only.
	 */
	private final boolean supportsVariableInsertion;

	/**
	 * Create the Action to start editing the specified field. The dialog will
	 * be shown with the specified title.
	 * 
	 * @param services
	 *            the services.
	 * @param field
	 *            the field to edit.
	 * @param title
	 *            the title
	 * @param supportsVariableInsertion
	 *            set true if the target field supports variable insertion.
	 */
	public MultipleLineFieldEditAction(Services services, StringField field,
			String title, boolean supportsVariableInsertion) {
		// Assert.notNull rejects null services, field and title here, so the dialog built later
		// can rely on all three.
		Assert.notNull(services, "Services");
		Assert.notNull(field, "Field");
		Assert.notNull(title, "Title");
		this.services = services;
		this.field = field;
		this.title = title;
		this.supportsVariableInsertion = supportsVariableInsertion;
	}

	public void actionPerformed(ActionEvent e) {
		StudioService studioService = this.services
				.find(StudioService.class);
		DataSpiderInternalFrame currentFrame = studioService
				.getCurrentInternalFrame();
		// A new dialog is built on every invocation, so its text area always starts from the
		// field's current value.
		MultipleLineEditDialog dialog = new MultipleLineEditDialog(currentFrame);
		// Packing before showing sizes the frame to the preferred size of the text area and
		// buttons.
		dialog.pack();
		studioService.showInternalDialog(dialog, 1);
	}

	private class MultipleLineEditDialog extends DataSpiderInternalFrame {
		MultipleLineEditDialog(DataSpiderInternalFrame parent) {
			super(parent);
			this.setTitle(MultipleLineFieldEditAction.this.title);
			this.setClosable(true);
			OKCancelDialogPane dialogPane = new DialogPane(this);
			this.getContentPane().add(dialogPane);
			// initComponents is called only after DialogPane's constructor has finished, so
			// textArea is already assigned when createContentPanel and the OK and Cancel actions
			// use it.
			dialogPane.initComponents();
			setName("MultipleLineFieldEditAction.MultipleLineEditDialog");
		}
	}

	private final class DialogPane extends OKCancelDialogPane {
		private final DataSpiderInternalFrame frame;
		private final TextAreaFieldEditor textArea;

		DialogPane(DataSpiderInternalFrame frame) {
			Assert.notNull(frame, "Frame");
			this.frame = frame;
			// The editor is bound to a separate StringField, so typing never alters the target
			// field; only the OK action copies the text across.
			this.textArea = new TextAreaFieldEditor(new StringField("field"));
			this.textArea
					.addResizableComponentListener(new ResizableComponentListener() {
						public void componentResized(ResizableComponentEvent event) {
							// Re-packing on every resize of the text area keeps the frame's size
							// matched to the editor's.
							DialogPane.this.frame.pack();
						}
					});
			this.textArea.setText(field.getValue());

			// Both branches give the popup menu the same component name, so lookups by that name
			// work in either mode.
			if (supportsVariableInsertion) {
				// Enable variable insertion.
				this.textArea
						.setEditorActionProvider(new VariableInsertActionProvider(
								services));
				JPopupMenu popupMenu = EditorPopupFactory
						.createVariableInsertablePopupMenu(services);
				popupMenu.setName("MultipleLineFieldEditAction.DialogPane.popupMenu");
				this.textArea.setEditorPopupMenu(popupMenu);
			} else {
				JPopupMenu popupMenu = EditorPopupFactory
						.createBasicPopupMenu();
				popupMenu.setName("MultipleLineFieldEditAction.DialogPane.popupMenu");
				this.textArea.setEditorPopupMenu(popupMenu);
			}
		}

		/**
		 * Create the panel to embody the editor.
		 * 
		 * @return the content panel.
		 */
		public JComponent createContentPanel() {
			JPanel panel = new JPanel(new BorderLayout(10, 10));
			// Gives the editor a 10 pixel margin on the top, left and right, and none at the
			// bottom.
			panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
			panel.add(this.textArea, BorderLayout.CENTER);
			return panel;
		}

		protected Action createOKAction() {
			return new TransactionalAction(services, SwingResources.OK_BUTTON_TEXT) {
				protected void doActionPerformed(ActionEvent e) {
					// This is the only place the edited text reaches the field.
					field.setValue(DialogPane.this.textArea.getText());
					DialogPane.this.setVisible(false);
					DialogPane.this.frame.dispose();
				}
			};
		}

		protected Action createCancelAction() {
			return new AbstractAction(SwingResources.CANCEL_BUTTON_TEXT) {
				public void actionPerformed(ActionEvent e) {
					// Cancel discards the edit, because the field was never written while the
					// dialog was open.
					DialogPane.this.setVisible(false);
					DialogPane.this.frame.dispose();
				}
			};
		}
	}
}
