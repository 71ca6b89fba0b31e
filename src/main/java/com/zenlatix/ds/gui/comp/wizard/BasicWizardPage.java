package com.zenlatix.ds.gui.comp.wizard;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.StatusChangeEvent;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.StatusChangeable;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.gui.comp.ResizableComponent;
import com.zenlatix.ds.gui.comp.ResizableComponentEvent;
import com.zenlatix.ds.gui.comp.ResizableComponentListener;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.wizard.DefaultWizardPage;
import com.jidesoft.wizard.WizardDialogPane;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Abstract Wizard Page for DataSpider.
 * <p>
 */
public abstract class BasicWizardPage extends DefaultWizardPage {

	/**
	 * A single listener instance is used, so the same object that was added can later be removed.
	 */
	private final StatusChangeListener statusChangeListener = new StatusChangeListenerImpl();
	private final PageListener pageListener = new PageListenerImpl();
	private final ResizableComponentListener resizableComponentListener = new ResizableComponentListenerImpl();

	/**
	 * The constructor.
	 * 
	 * @param title the title of Wizard page
	 */
	public BasicWizardPage(String title) {
		super(title);
		// The page listener is what refreshes the button texts, the button states and the focus
		// each time the page is shown.
		addPageListener(pageListener);
	}

	/**
	 * The constructor.
	 * 
	 * @param title title the title of Wizard page
	 * @param description the description of Wizard page
	 */
	public BasicWizardPage(String title, String description) {
		super(title, description);
		addPageListener(pageListener);

		// set default icon named after the class
		setIcon(IconsFactory.getImageIcon(this.getClass(), StringUtil.toClassName(this.getClass()) + ".png"));
	}

	/**
	 * The constructor.
	 * 
	 * @param title the title
	 * @param description the description
	 * @param icon the icon
	 */
	public BasicWizardPage(String title, String description, Icon icon) {
		super(title, description);
		addPageListener(pageListener);
		setIcon(icon);
	}

	/**
	 * Sets up wizard's buttons (back, next, finish and cancel) in this page.
	 * 
	 * @see #changeButtonTexts()
	 * @see #initButtons()
	 */
	public final void setupWizardButtons() {
		changeButtonTexts();
		initButtons();
	}

	/**
	 * Gets the dialog pane which this page belongs to.
	 * 
	 * @return a WizardDialogPane
	 */
	public BasicWizardDialogPane getBasicWizardDialogPane() {
		WizardDialogPane owner = getOwner();
		// Returns null while the page is not attached to a BasicWizardDialogPane.
		return (owner instanceof BasicWizardDialogPane) ? (BasicWizardDialogPane) owner : null;
	}

	/**
	 * Updates page size to the content component's preferred size.
	 * 
	 * @see BasicWizardPage#getPreferredSize()
	 */
	protected void updatePageSize() {
		setSize(getPreferredSize());
	}

	/**
	 * @see com.jidesoft.wizard.DefaultWizardPage#addComponent(javax.swing.JComponent)
	 */
	@Override
	public void addComponent(JComponent comp) {
		super.addComponent(comp);

		addResizableComponentListenerIfNeeded(comp);
	}

	protected void addResizableComponentListenerIfNeeded(JComponent comp) {
		if (comp instanceof ResizableComponent)
			((ResizableComponent) comp).addResizableComponentListener(resizableComponentListener);

		// Descendants are covered as well, so a resizable component nested inside a panel still
		// triggers a resize of the dialog.
		for (Component child : SwingUtil.getAllChildren(comp)) {
			if (child instanceof ResizableComponent)
				((ResizableComponent) child).addResizableComponentListener(resizableComponentListener);
		}
	}

	protected void removeResizableComponentListenerIfNeeded(JComponent comp) {
		if (comp instanceof ResizableComponent)
			((ResizableComponent) comp).removeResizableComponentListener(resizableComponentListener);

		for (Component child : SwingUtil.getAllChildren(comp)) {
			if (child instanceof ResizableComponent)
				((ResizableComponent) child).removeResizableComponentListener(resizableComponentListener);
		}
	}

	private class ResizableComponentListenerImpl implements ResizableComponentListener {
		public void componentResized(ResizableComponentEvent event) {
			handleComponentResizedEvent(event);
		}
	}

	/**
	 * A resize of any registered component recomputes the whole dialog size from all the pages.
	 */
	protected void handleComponentResizedEvent(ResizableComponentEvent event) {
		recalculateDialogSize();
	}

	private void recalculateDialogSize() {
		WizardDialogPane owner = getOwner();
		if (owner instanceof BasicWizardDialogPane)
			((BasicWizardDialogPane) owner).recalculateDialogSize();
	}

	/**
	 * <b>This method is called by {@link #setupWizardButtons()} and when this page is shown.</b>
	 * <p>
	 * Initializes buttons and enables/disables buttons based on the status of this page or others.
	 * <p>
	 * Typical implementation is as follows:
	 * 
	 * <pre>
	 * setButtonsEnabled(true, false, true);
	 * </pre>
	 */
	protected abstract void initButtons();

	/**
	 * disposeContent runs first, then listeners are detached and Disposable descendants are
	 * disposed. The first exception ends the loop and propagates to the dialog, which prints it.
	 */
	final void dispose() throws Exception {

		disposeContent();

		for (Component component : SwingUtil.getAllChildren(this)) {
			if (component instanceof ResizableComponent) {
				ResizableComponent resizable = (ResizableComponent) component;
				resizable.removeResizableComponentListener(resizableComponentListener);
			}
			if (component instanceof Disposable) {
				Disposable disposable = (Disposable) component;
				disposable.dispose();
			}
		}
	}

	/**
	 * disposes this wizard page content.
	 */
	public void disposeContent() {}

	protected void changeButtonTexts() {
		// 7003: change the text of the button
		fireButtonEvent(7003, "BACK", Messages.getString("BasicWizardPage.Back.Label"));
		fireButtonEvent(7003, "NEXT", Messages.getString("BasicWizardPage.Next.Label"));
		fireButtonEvent(7003, "FINISH", Messages.getString("BasicWizardPage.Finish.Label"));
		fireButtonEvent(7003, "CANCEL", SwingResources.CANCEL_BUTTON_TEXT);
	}

	protected void setButtonsEnabled(boolean backEnabled, boolean nextEnabled, boolean finishEnabled) {
		// 7001: enable the button, 7002: disable the button
		if (backEnabled)
			fireButtonEvent(7001, "BACK");
		else
			fireButtonEvent(7002, "BACK");
		if (nextEnabled)
			fireButtonEvent(7001, "NEXT");
		else
			fireButtonEvent(7002, "NEXT");
		if (finishEnabled)
			fireButtonEvent(7001, "FINISH");
		else
			fireButtonEvent(7002, "FINISH");
		// Finish takes priority over Next as the default button. If neither is enabled, the
		// default button is cleared, so pressing Enter does nothing.
		if (finishEnabled)
			setButtonAsDefault("FINISH");
		else if (nextEnabled)
			setButtonAsDefault("NEXT");
		else if (getOwner() != null && getOwner().getRootPane() != null)
			getOwner().getRootPane().setDefaultButton(null);
	}

	private void setButtonAsDefault(String buttonName) {
		// Nothing happens before the page has an owner with a root pane.
		if (getOwner() != null && getOwner().getRootPane() != null)
			getOwner().getRootPane().setDefaultButton((JButton) getOwner().getButtonPanel().getButtonByName(buttonName));
	}

	/**
	 * @see com.jidesoft.wizard.DefaultWizardPage#lazyInitialize()
	 */
	@Override
	public final void lazyInitialize() {
		super.lazyInitialize();
	}

	/**
	 * @see com.jidesoft.wizard.DefaultWizardPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
	}

	private boolean isButtonEnabled(String buttonName) {
		// This throws a NullPointerException when there is no owner or no button with that name.
		return getOwner().getButtonPanel().getButtonByName(buttonName).isEnabled();
	}

	/**
	 * @return comp to request focus when page is shown; if returning null, no focus is requested.
	 */
	public JComponent getDefaultFocusComponent() {
		return null;
	}

	/**
	 * Creates description of this page.
	 * 
	 * @param name the name of wizard configuration
	 * @param configType the type of configuration
	 * @return description
	 */
	protected static String createDescription(String name, int configType) {
		if (configType == BasicWizardDialogPane.CONFIG_TYPE_CREATE)
			return MessageFormat.format(Messages.getString("BasicWizardPage.New"), name);
		else
			return MessageFormat.format(Messages.getString("BasicWizardPage.Edit"), name);
	}

	void finish() {
		// Pending cell edits are committed so their values are included when the wizard finishes.
		SwingUtil.stopTableEditing(this);
	}

	/**
	 * Registers a StatusChangeable and gets notified of the status changed event.
	 * 
	 * @param statusChangable
	 */
	protected void monitorStatusChangeEvent(StatusChangeable statusChangable) {
		// Every status change of a registered object calls statusChanged() on the event's thread.
		Assert.notNull(statusChangable, "IStatusChangable");
		statusChangable.addStatusChangeListener(statusChangeListener);
	}

	private class StatusChangeListenerImpl implements StatusChangeListener {
		public void statusChanged(StatusChangeEvent e) {
			BasicWizardPage.this.statusChanged();
		}
	}

	protected void statusChanged() {}

	private class PageListenerImpl implements PageListener {

		public void pageEventFired(PageEvent evt) {
			switch (evt.getID()) {
			// 7099: the page is shown
			case 7099:
				// The button texts are reapplied whenever the page is shown, so the labels stay
				// consistent with each page.
				changeButtonTexts();
				initButtons();
				Component c = getDefaultFocusComponent();
				if (c != null)
					c.requestFocus();
				break;
			}
		}
	}
}
