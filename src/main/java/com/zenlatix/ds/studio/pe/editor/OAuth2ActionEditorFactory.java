/*
 * Supplies the property-editor component for OAuth2 action constraints: a button whose click
 * starts the constraint's authorization agent and passes the outcome to the value holder. When the
 * constraint disables the dialog, the agent is called directly with a handler that forwards every
 * result. Otherwise a modal dialog is built on the event thread and handed to the agent. The
 * handler then closes the dialog according to the constraint's per-outcome flags and forwards the
 * result on a later event-thread turn. Any exception is shown through StudioService's error
 * dialog.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.oauth2.common.OAuth2ActionConstraint;
import com.zenlatix.ds.gui.comp.dialog.XDialog;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Only createEditor yields a component; the cell editor and renderer factories return null.
 */
public class OAuth2ActionEditorFactory implements FieldConstraintEditorFactory {

	public OAuth2ActionEditorFactory() {
	}

	@Override
	public JComponent createEditor(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		return new OAuth2ActionFieldEditor(valueHolder);
	}

	@Override
	public TableCellEditor createCellEditor(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		return null;
	}

	@Override
	public TableCellRenderer createCellRenderer(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		return null;
	}

	/**
	 * Takes the button, its wiring and access to services from ActionFieldEditor, and overrides
	 * only the listener hooks.
	 */
	@SuppressWarnings("serial")
	static class OAuth2ActionFieldEditor extends ActionFieldEditor {
		/**
		 * Lets a dialog result handler request closing without holding the XDialog itself.
		 */
		interface DialogCloser {
			void close();
		}
		OAuth2ActionFieldEditor(PropertyValueHolder valueHolder) throws Exception {
			super(valueHolder);
		}

		@Override
		protected PropertyEventListener createPropertyEventListener()
				throws Exception {
			// Property events are answered by the inherited DefaultActionResultListener.
			return new DefaultActionResultListener();
		}

		@Override
		protected ActionListener createButtonActionListener() throws Exception {
			// Reads the constraint at click time, so a constraint swapped on the value holder is
			// picked up on the next press.
			return new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					try {
						final OAuth2ActionConstraint cons = (OAuth2ActionConstraint) getValueHolder().getConstraint();
						final OAuth2ActionConstraint.AuthorizationAgent agent = cons.getAuthorizationAgent();
						// Without a dialog, authorize runs on the clicking thread with a handler
						// that neither closes anything nor defers its work.
						if (!cons.isDialogEnabled()) {
							OAuth2ActionConstraint.ResultHandler handler = getDefaultResultHandler();
							agent.authorize(cons.getAuthorizationParameter(), handler);
						} else {
							// Deferring lets the button's event finish before the modal dialog
							// opens.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									final XDialog dialog = createDialogContainer(cons);
									DialogCloser closer = createDialogCloser(dialog);
									OAuth2ActionConstraint.ResultHandler handler = getResultHandlerForDialog(cons,closer);
									// The agent gets the dialog before it is shown, because
									// setVisible(true) on a modal dialog does not return until the
									// dialog closes.
									agent.authorize(dialog,cons.getAuthorizationParameter(), handler);
									dialog.setVisible(true);
								}
							});
						}
					} catch (Exception e) {
						// Exceptions thrown while the dialog path runs inside invokeLater are not
						// caught here.
						showExceptionMessage(e);
					}
				}
			};
		}
		
		protected void showExceptionMessage(Exception e) {
			StudioService studioService = getServices().find(StudioService.class);
			studioService.showErrorMessageDialog(
					Messages.getString("OAuth2ActionEditorFactory.error.dialog.title"),
					e.getLocalizedMessage(), e);
		}
		
		/**
		 * All four outcomes take the same path: the result goes straight to the value holder on
		 * whatever thread the agent calls back on.
		 */
		protected OAuth2ActionConstraint.ResultHandler getDefaultResultHandler() {
			return new OAuth2ActionConstraint.ResultHandler() {
				private void actionPerformed(OAuth2ActionConstraint.AuthorizationResult result) {
					Assert.notNull(result,"result");
					try {
						getValueHolder().actionPerformed(result);
					} catch (Exception e) {
						showExceptionMessage(e);
					}
				}
				public void handleSuccess(OAuth2ActionConstraint.AuthorizationResult result) {
					actionPerformed(result);
				}
				public void handleFailure(OAuth2ActionConstraint.AuthorizationResult result) {
					actionPerformed(result);
				}
				public void handleUnexpectedResult(OAuth2ActionConstraint.AuthorizationResult result) {
					actionPerformed(result);
				}
				public void handleException(OAuth2ActionConstraint.AuthorizationResult result) {
					actionPerformed(result);
				}
			};
		}
		
		/**
		 * Each outcome reads its own closing flag from the constraint, except handleException,
		 * which always closes.
		 */
		protected OAuth2ActionConstraint.ResultHandler getResultHandlerForDialog(final OAuth2ActionConstraint cons,final DialogCloser closer) {
			return new OAuth2ActionConstraint.ResultHandler() {
				private void actionPerformed(boolean closing, final OAuth2ActionConstraint.AuthorizationResult result) {
					Assert.notNull(result,"result");
					// close() only schedules the close event, so the dialog is still open when the
					// value-holder update below is queued.
					if (closing) {
						closer.close();
					}
					// The value-holder update is queued after the close request, so it runs after
					// the close event is handled.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								getValueHolder().actionPerformed(result);
							} catch (Exception e) {
								showExceptionMessage(e);
							}
						}
					});
				}
				public void handleSuccess(OAuth2ActionConstraint.AuthorizationResult result) {
					actionPerformed(cons.isClosingDialogOnSuccess(), result);
				}
				public void handleFailure(OAuth2ActionConstraint.AuthorizationResult result) {
					actionPerformed(cons.isClosingDialogOnFailure(), result);
				}
				public void handleUnexpectedResult(OAuth2ActionConstraint.AuthorizationResult result) {
					actionPerformed(cons.isClosingDialogOnUnexpectedResult(), result);
				}
				public void handleException(OAuth2ActionConstraint.AuthorizationResult result) {
					actionPerformed(true, result);
				}
			};
		}

		/**
		 * The constraint's preferred width and height serve as both the minimum and the preferred
		 * size. For example, 640 by 480 keeps the dialog from shrinking below 640x480.
		 */
		protected XDialog createDialogContainer(OAuth2ActionConstraint cons) {
			StudioService studioService = getServices().find(StudioService.class);
			Dimension prefMinSize = new Dimension(
					cons.getPreferredDialogWidth(), 
					cons.getPreferredDialogHeight());
			// The owner is the Frame that holds StudioService's current internal frame.
			final Frame dialogContainer = (Frame)SwingUtilities.getAncestorOfClass(
					Frame.class, studioService.getCurrentInternalFrame());
			XDialog dialog = new XDialog(dialogContainer, 
					Messages.getString("OAuth2ActionEditorFactory.container.dialog.title"));
			dialog.setModal(true);
			// DISPOSE_ON_CLOSE makes the WINDOW_CLOSING event sent by the closer dispose the
			// dialog.
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.setMinimumSize(prefMinSize);
			dialog.setPreferredSize(prefMinSize);
			return dialog;
		}
		
		protected DialogCloser createDialogCloser(final XDialog dialog) {
			return new DialogCloser() {
				public void close() {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Sending WINDOW_CLOSING instead of calling dispose directly runs the
							// default close operation and any window listeners on the event
							// thread.
							dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
						}
					});
				}
			};
		}
		
	}
	
}
