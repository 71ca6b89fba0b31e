/*
 * Provides an abstract panel that shows one action button, either a hyperlink or a plain button,
 * built from the holder's ActionConstraint, with an optional mnemonic. Subclasses supply two
 * listeners: a property listener, registered on the holder at construction and removed in dispose,
 * and the button's action listener. DefaultActionRequestListener forwards a click to the holder.
 * DefaultActionResultListener turns callback events carrying a DialogResponse into success or
 * error dialogs. Those dialogs are queued on the Swing event thread and look up StudioService
 * through the Services given to init, so init must run before any result arrives.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.gui.comp.Serviceable;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.hyperlink.HyperLinkButton;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class ActionFieldEditor extends JPanel implements Serviceable, Disposable {
	private final PropertyValueHolder valueHolder;
	private final PropertyEventListener listener;
	private final ActionConstraint constraint;
	private final boolean showResultDialog;
	private Services services;

	/**
	 * The holder's constraint must be an ActionConstraint, otherwise the cast throws
	 * ClassCastException.
	 */
	public ActionFieldEditor(PropertyValueHolder valueHolder) throws Exception {
		Assert.notNull(valueHolder, "PropertyValueHolder");

		this.valueHolder = valueHolder;
		this.constraint = (ActionConstraint)valueHolder.getConstraint();
		this.showResultDialog = constraint.getShowResultDialog();
		this.listener = createPropertyEventListener();
		// A null listener is simply not registered, and dispose applies the same null check before
		// removing it.
		if(this.listener != null) { valueHolder.addEventListener(listener); }

		JComponent button = toEditorComponent(valueHolder);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// The leading glue pushes the button to the right edge of the horizontal box.
		add(Box.createHorizontalGlue());
		add(button);
	}

	public void init(Services services) throws Exception {
		Assert.notNull(services, "Services");
		// services stays null until this runs, and both dialog runnables call services.find on it.
		this.services = services;
	}

	public void dispose() throws Exception {
		if(listener != null) { valueHolder.removeEventListener(listener); }
	}

	protected Services getServices() { return services; }
	protected PropertyValueHolder getValueHolder() { return valueHolder; }
	protected ActionConstraint getConstraint() { return constraint; }

	private JComponent toEditorComponent(PropertyValueHolder valueHolder) throws Exception {
		ActionConstraint constraint = (ActionConstraint)valueHolder.getConstraint();

		// a link-type button is rendered as a hyperlink
		JComponent component =
				constraint.getButtonType() == ActionConstraint.TYPE_LINK
				?  new HyperLinkButton(constraint.getLabel())
				:  new JButton(constraint.getLabel());

		ActionListener actionListener = createButtonActionListener();
		// The cast assumes either component kind is a JButton. A null listener leaves the button
		// with no click handling.
		if(actionListener != null) { ((JButton)component).addActionListener(actionListener); }

		String mnemonic = constraint.getShortcut();
		// With a null or empty shortcut the button keeps its plain label.
		if(mnemonic != null && mnemonic.length() > 0) {
			String buttonTextWithMnemonic = FormUtil.toGUITitleString(constraint.getLabel(), mnemonic, false);
			FormUtil.setTextWithMnemonic(component, buttonTextWithMnemonic);
		}

		return component;
	}

	protected abstract PropertyEventListener createPropertyEventListener() throws Exception;
	protected abstract ActionListener createButtonActionListener() throws Exception;

	protected class DefaultActionResultListener implements PropertyEventListener {
		/**
		 * Only TYPE_CALLBACK events are handled, and every other event type is ignored.
		 */
		public void eventReceived(ConfigEvent event) {
			switch(event.getType()) {
				// a callback event carries a dialog response as its callback
				case ConfigEvent.TYPE_CALLBACK: {
					DialogResponse response = (DialogResponse)event.getCallback();
					showResultMessage(response);
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Response type 0 is a success and shows a dialog only when the constraint asks for one. Types
	 * 1 and 2 both show an error dialog with the response's throwable. Any other type shows
	 * nothing.
	 */
	private void showResultMessage(DialogResponse response) {
		final String dialogTitle = response.getTitle();
		final String dialogMessage = response.getMessage();

		switch(response.getType()) {
			case 0: {
				if(showResultDialog) {
					showSucceededMessage(dialogTitle, dialogMessage);
				}

				break;
			}
			case 1: {
				showErrorMessage(dialogTitle, dialogMessage, response.getThrowable());
				break;
			}
			case 2: {
				showErrorMessage(dialogTitle, dialogMessage, response.getThrowable());
				break;
			}
		}
	}

	private void showSucceededMessage(final String title, final String message) {
		// The dialog is queued on the Swing event dispatch thread rather than shown from the
		// calling thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				StudioService studioService = services.find(StudioService.class);
				studioService.showMessageDialog(title, message);
			}
		});
	}

	private void showErrorMessage(final String title, final String message, final Throwable t) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				StudioService studioService = services.find(StudioService.class);
				studioService.showErrorMessageDialog(title, message, t);
			}
		});
	}

	protected class DefaultActionRequestListener implements ActionListener {
		private final PropertyValueHolder valueHolder;

		/*package*/ DefaultActionRequestListener(PropertyValueHolder valueHolder) {
			this.valueHolder = valueHolder;
		}

		/**
		 * The click itself is passed on as null. Any exception from the holder is reported through
		 * an error dialog with localized title and message.
		 */
		public void actionPerformed(ActionEvent e){
			try {
				valueHolder.actionPerformed(null);
			} catch(Exception ex) {
				showErrorMessage(
						Messages.getString("action.title.error"),
						Messages.getString("action.message.error"),
						ex);
			}
		}
	}

}
