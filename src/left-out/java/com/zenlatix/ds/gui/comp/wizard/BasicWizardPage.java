package com.zenlatix.ds.gui.comp.wizard;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.gui.comp.ResizableComponent;
import com.zenlatix.ds.gui.comp.ResizableComponentEvent;
import com.zenlatix.ds.gui.comp.ResizableComponentListener;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.core.Disposable;
import com.zenlatix.ds.gui.core.StatusChangeEvent;
import com.zenlatix.ds.gui.core.StatusChangeListener;
import com.zenlatix.ds.gui.core.StatusChangeable;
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
import javax.swing.JRootPane;

/**
 * 위자드 화면이 상속받아야 하는 abstract 클래스 타입이다.
 */
public abstract class BasicWizardPage extends DefaultWizardPage {
    
    /**
     * One shared listener instance, so monitorStatusChangeEvent can register it on many sources
     * and each event still reaches this page's statusChanged().
     */
    private StatusChangeListener statusChangeListener = new StatusChangeListenerImpl();
	
	private PageListener pageListener = new PageListenerImpl();

	/**
	 * Kept as a single instance because remove calls match by identity; a new instance per call
	 * would never be removed.
	 */
	private ResizableComponentListener resizableComponentListener = new ResizableComponentListenerImpl();
	
    /**
	 * Constructor for BasicWizardPage.
	 * 
	 * @param title
	 *            the title
	 */
	public BasicWizardPage(String title) {
		super(title);
		addPageListener(pageListener);
	}

	/**
	 * Constructor for BasicWizardPage.
	 * 
	 * @param title
	 *            the title
	 * @param description
	 *            the description
	 */
	public BasicWizardPage(String title, String description) {
		super(title, description);
		addPageListener(pageListener);
		// The icon is looked up next to the subclass, named after it with ".png", so each page
		// supplies its own image without passing one.
		setIcon(IconsFactory.getImageIcon(getClass(), StringUtil
				.toClassName(getClass()) + ".png"));
	}

	/**
	 * Constructor for BasicWizardPage.
	 * 
	 * @param title
	 *            the title
	 * @param description
	 *            the description
	 * @param icon
	 *            the icon
	 */
	public BasicWizardPage(String title, String description, Icon icon) {
		super(title, description);
		addPageListener(pageListener);
		setIcon(icon);
	}

    /**
     * 버튼을 세팅하는 함수. 이 함수는 먼저 버튼의 text를 변경시킨 후 initButtons()를 호출시킨다.
     */
    public final void setupWizardButtons() {
        // Texts are set first so that initButtons() works on buttons that already carry their
        // final labels.
        changeButtonTexts();
        initButtons();
    }

	public BasicWizardDialogPane getBasicWizardDialogPane() {

		WizardDialogPane owner = getOwner();
		// Returns null when the page has no owner or the owner is a plain WizardDialogPane, so
		// callers must check.
		if (owner instanceof BasicWizardDialogPane) {
			return (BasicWizardDialogPane) owner;
		}
		return null;
	}
	
	/**
	 * setSize 를 통해 자신의 크기를 preferred size 로 맞춘다.
	 */
	protected void updatePageSize() {
		setSize(getPreferredSize());
	}
	
	public void addComponent(JComponent comp) {
		super.addComponent(comp);
	
		// Registration also covers nested ResizableComponents, so a resize anywhere inside the
		// added component reaches the dialog.
		addResizableComponentListenerIfNeeded(comp);
	}
	
	protected void addResizableComponentListenerIfNeeded(JComponent comp) {
		if (comp instanceof ResizableComponent) {
			((ResizableComponent) comp).addResizableComponentListener(resizableComponentListener);
		}
		
		// Only the children present now are visited; ResizableComponents added under comp later
		// get no listener from this call.
		for (Component childComp : SwingUtil.getAllChildren(comp)) {
			if (childComp instanceof ResizableComponent) {
				((ResizableComponent) childComp).addResizableComponentListener(resizableComponentListener);
			}
		}
	}

	protected void removeResizableComponentListenerIfNeeded(JComponent comp) {
		if (comp instanceof ResizableComponent) {
			((ResizableComponent) comp).removeResizableComponentListener(resizableComponentListener);
		}
		
		for (Component childComp : SwingUtil.getAllChildren(comp)) {
			if (childComp instanceof ResizableComponent) {
				((ResizableComponent) childComp).removeResizableComponentListener(resizableComponentListener);
			}
		}
	}

    /**
     * 위자드 화면의 버튼을 세팅해야 하는 경우 사용.
     * 이 함수를 호출하기 전에 상위 클래스에서 우선적으로 버튼의 text를 바꿔준다.
     */
    protected abstract void initButtons();

    private class ResizableComponentListenerImpl implements
			ResizableComponentListener {
		public void componentResized(ResizableComponentEvent event) {
			WizardDialogPane owner = getOwner();
			
			// Only a BasicWizardDialogPane can resize itself; with any other owner a resize event
			// is ignored.
			if (owner instanceof BasicWizardDialogPane) {
				((BasicWizardDialogPane) owner).recalculateDialogSize();
			}
		}
	}
    
	/*
	 * 해당화면을 소멸시킬때 호출되도록 한다. 현재 화면에 포함된 컨트롤중에 자원을 가지고 있는 모든것들이 반드시 여기에서 해지되어야
	 * 한다.
	 */
	final void dispose() throws Exception {

		disposeContent();
		// disposeContent() runs first, while the children are still intact; each child is then
		// detached from the resize listener before it is disposed.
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
	 * 컨텐트에서 자원을 해제해야 하면 이함수를 구현한다.
	 */
	public void disposeContent() {
	}

	/**
	 * 모든 버튼에 대해서 text를 바꾼다. 부모 클래스에서 이 함수를 호출시키기 때문에 자식 클래스는 구현 할 필요가
	 * 없다.
	 */
	protected void changeButtonTexts() {
		// 7003 is the event ID used here to relabel a button; the button is chosen by its name
		// string.
		fireButtonEvent(7003, "BACK",
				Messages.getString("BasicWizardPage.Back.Label"));
		fireButtonEvent(7003, "NEXT",
				Messages.getString("BasicWizardPage.Next.Label"));
		fireButtonEvent(7003, "FINISH",
				Messages.getString("BasicWizardPage.Finish.Label"));		
		fireButtonEvent(7003, "CANCEL",
				 SwingResources.CANCEL_BUTTON_TEXT);		
	}

	/**
	 * 버튼들의 활성상태를 지정한다.
	 * 
	 * @param isBackEnabled
	 *            'Back' 버튼의 활성화 상태
	 * @param isNextEnabled
	 *            'Next' 버튼의 활성화 상태
	 * @param isFinishEnabled
	 *            'Finish' 버튼의 활성화 상태
	 */
	protected void setButtonsEnabled(boolean isBackEnabled, boolean isNextEnabled,
			boolean isFinishEnabled) {

		// 7001 enables the named button and 7002 disables it.
		if (isBackEnabled) {
			fireButtonEvent(7001, "BACK");
		} else {
			fireButtonEvent(7002, "BACK");
		}

		if (isNextEnabled) {
			fireButtonEvent(7001, "NEXT");
		} else {
			fireButtonEvent(7002, "NEXT");
		}

		if (isFinishEnabled) {
			fireButtonEvent(7001, "FINISH");
		} else {
			fireButtonEvent(7002, "FINISH");
		}

		// Enter goes to Finish when it is enabled, otherwise to Next; with neither, no default
		// button is left, so a stale default cannot fire.
		if (isFinishEnabled) {
			setButtonAsDefault("FINISH");
		} else if (isNextEnabled) {
			setButtonAsDefault("NEXT");
		} else {
			// Before the page is attached to an owner and a root pane, the default button is left
			// unchanged.
			if (getOwner() != null && getOwner().getRootPane() != null) {
				JRootPane rootPane = getOwner().getRootPane();
				rootPane.setDefaultButton(null);
			}
		}
	}
	
	private void setButtonAsDefault(String button) {
		if (getOwner() != null && getOwner().getRootPane() != null) {
			JRootPane rootPane = getOwner().getRootPane();
			// Assumes the owner's button panel has a button with this name; the cast fails if that
			// component is not a JButton.
			JButton btn = (JButton) getOwner().getButtonPanel().getButtonByName(button);
			
			rootPane.setDefaultButton(btn);			
		}
	}

	public final void lazyInitialize() {
		super.lazyInitialize();
	}

	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
	}

	/*
	 * 인자 버튼명의 버튼이 활성화상태인가를 나타내는 플래그를 얻는다.
	 */
	private boolean isButtonEnabled(String button) {
		// Needs an owner and an existing named button; either one missing throws
		// NullPointerException.
		return (getOwner().getButtonPanel().getButtonByName(button).isEnabled());
	}

	/**
	 * Gets the default focusable component when the Wizard page is shown.
	 * Override this method to provide a customized default focus component.
	 * 
	 * @return the default focus component when the page is shown. By default,
	 *         null.
	 */
	protected JComponent getDefaultFocusComponent() {
		return null;
	}
	
    /**
     * Creates the description string.
     * 
     * @param name
     * @param configType
     * @return The description string.
     */
    protected static String createDescription(String name, int configType) {
        // configType 0 gives the "new" description; every other value gives the "edit" one.
        return configType == 0 ? MessageFormat.format(Messages.getString("BasicWizardPage.New"), name) //$NON-NLS-1$              
                : MessageFormat.format(Messages.getString("BasicWizardPage.Edit"), name); //$NON-NLS-1$
    }

	/*
	 * 진행중인 테이블 편집을 종료한다.
	 */
	void finish() {
		// Ends any cell editing still open so its value is committed before the wizard finishes.
		SwingUtil.stopTableEditing(this);
	}
	
    protected void monitorStatusChangeEvent(StatusChangeable statusChangable) {
        // Fails fast on null, rather than failing later when a listener is registered.
        Assert.notNull(statusChangable, "IStatusChangable");
        statusChangable.addStatusChangeListener(statusChangeListener);
    }
    
    protected void statusChanged() {
    }
	
    private class StatusChangeListenerImpl implements StatusChangeListener {
        
        public void statusChanged(StatusChangeEvent evt) {
            BasicWizardPage.this.statusChanged();
        }
    }
	
	private class PageListenerImpl implements PageListener {

		public void pageEventFired(PageEvent evt) {
			// On page event 7099 the labels and buttons are set again and focus goes to the
			// default component, so each page redoes this whenever that event fires.
			if (evt.getID() == 7099) {
		        changeButtonTexts();
			    initButtons();
				Component defaultFocusComponent = getDefaultFocusComponent();
				if (defaultFocusComponent != null) {
					defaultFocusComponent.requestFocus();
				}
			}
		}
	}
    
   
}
