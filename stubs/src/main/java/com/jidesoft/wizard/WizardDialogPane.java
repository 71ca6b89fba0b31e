/*
 * Stand-in for com.jidesoft.wizard.WizardDialogPane of JIDE's commercial Dialogs product (not
 * served by any registry), written on jide-oss's StandardDialogPane with the members this project
 * calls.
 *
 * The project's pages use the numeric event IDs of the JIDE wizard release it was written for:
 * page event 7099 when a page is shown, page event 7100 when Next leaves a page, and button events
 * 6999 (show), 7000 (hide), 7001 (enable), 7002 (disable) and 7003 (change text). This pane fires
 * 7099 to a page it shows and 7100, with the Next button as source, to the page Next leaves, and
 * maps those button IDs to jide-oss's ButtonEvent constants before handing them to its
 * ButtonPanel; IDs in jide-oss's own range pass through unchanged.
 */
package com.jidesoft.wizard;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonEvent;
import com.jidesoft.dialog.ButtonListener;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageList;
import com.jidesoft.dialog.StandardDialogPane;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A wizard: a banner with the current page's title and description, the current page, and the
 * Back, Next, Finish and Cancel buttons. Back and Next step through the page list; Finish and
 * Cancel run the actions set on the pane.
 */
public class WizardDialogPane extends StandardDialogPane {

	/** The page event fired to a page when it is shown. */
	public static final int PAGE_OPENED = 7099;

	/**
	 * The page event fired to the current page, with the Next button as source, when Next leaves
	 * it and before the next page is looked up, so the page can still add that page.
	 */
	public static final int PAGE_NEXT = 7100;

	private PageList pageList;
	private AbstractWizardPage currentPage;
	private JPanel pagesPanel;
	private BannerPanel bannerPanel;

	private Action nextAction;
	private Action finishAction;
	private Action cancelAction;
	private Dimension contentSize;
	private final Deque<AbstractWizardPage> history = new ArrayDeque<AbstractWizardPage>();

	private final ButtonListener pageButtonListener = new ButtonListener() {
		public void buttonEventFired(ButtonEvent e) {
			if (e.getSource() == currentPage && getButtonPanel() != null) {
				int id = toButtonEventId(e.getID());
				getButtonPanel().buttonEventFired(new ButtonEvent(e.getSource(), id, e.getButtonName(), e.getUserObject()));
			}
		}
	};

	private final ListDataListener pageListListener = new ListDataListener() {
		public void intervalAdded(ListDataEvent e) {
			for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
				addPage(pageList.getPage(i));
			}
		}

		public void intervalRemoved(ListDataEvent e) {
		}

		public void contentsChanged(ListDataEvent e) {
		}
	};

	public WizardDialogPane() {
	}

	/**
	 * Sets the pages; each, and each page added to the list later, becomes owned by this pane.
	 */
	public void setPageList(PageList newPageList) {
		if (pageList != null) {
			pageList.removeListDataListener(pageListListener);
			for (int i = 0; i < pageList.getPageCount(); i++) {
				pageList.getPage(i).removeButtonListener(pageButtonListener);
			}
		}
		pageList = newPageList;
		pageList.addListDataListener(pageListListener);
		for (int i = 0; i < pageList.getPageCount(); i++) {
			addPage(pageList.getPage(i));
		}
	}

	/**
	 * Makes the page owned by this pane and passes its button events on while it is shown; a page
	 * removed from the list and added again keeps one listener.
	 */
	private void addPage(AbstractDialogPage page) {
		if (page instanceof AbstractWizardPage) {
			((AbstractWizardPage) page).setOwner(this);
		}
		page.removeButtonListener(pageButtonListener);
		page.addButtonListener(pageButtonListener);
	}

	public PageList getPageList() {
		return pageList;
	}

	/**
	 * @return the page shown, or null before the pane is initialized
	 */
	public AbstractWizardPage getCurrentPage() {
		return currentPage;
	}

	/**
	 * Replaces what the Next button does; by default it shows the next page of the list.
	 */
	public void setNextAction(Action action) {
		this.nextAction = action;
	}

	public void setFinishAction(Action action) {
		this.finishAction = action;
	}

	/**
	 * @return the action of the Finish button, or null
	 */
	public Action getFinishAction() {
		return finishAction;
	}

	public void setCancelAction(Action action) {
		this.cancelAction = action;
	}

	/**
	 * @return the action of the Cancel button, or null
	 */
	public Action getCancelAction() {
		return cancelAction;
	}

	/**
	 * Sets the size of the area the pages are shown in.
	 */
	public void setContentSize(Dimension size) {
		this.contentSize = size;
		if (pagesPanel != null) {
			pagesPanel.setPreferredSize(size);
		}
	}

	/**
	 * Makes the page the one after the current page: the pages after the current one are removed
	 * from the page list and this page is appended.
	 */
	public void setNextPage(AbstractWizardPage page) {
		int current = currentPage == null ? -1 : pageList.getIndexOf(currentPage);
		for (int i = pageList.getPageCount() - 1; i > current; i--) {
			AbstractDialogPage old = pageList.getPage(i);
			old.removeButtonListener(pageButtonListener);
			pageList.remove(old);
		}
		pageList.append(page);
		if (currentPage != null) {
			currentPage.setupWizardButtons();
		}
	}

	/**
	 * Shows the page; with saveHistory, Back returns to the page shown before it, otherwise Back
	 * goes to the page before it in the page list.
	 */
	public void setCurrentPage(AbstractWizardPage page, boolean saveHistory) {
		if (saveHistory && currentPage != null) {
			history.push(currentPage);
		}
		showPage(page);
	}

	/**
	 * Builds the banner, the pages and the buttons, then shows the first page.
	 */
	public void initComponents() {
		super.initComponents();
		if (pageList != null && pageList.getPageCount() > 0) {
			showPage((AbstractWizardPage) pageList.getPage(0));
		}
	}

	public JComponent createBannerPanel() {
		bannerPanel = new BannerPanel("", "");
		return bannerPanel;
	}

	public JComponent createContentPanel() {
		pagesPanel = new JPanel(new CardLayout());
		if (contentSize != null) {
			pagesPanel.setPreferredSize(contentSize);
		}
		pagesPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		return pagesPanel;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel panel = new ButtonPanel();
		panel.addButton(createButton(BACK, "< Back", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				showRelativePage(-1);
			}
		}), ButtonPanel.OTHER_BUTTON);
		panel.addButton(createButton(NEXT, "Next >", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (nextAction != null) {
					nextAction.actionPerformed(e);
				} else {
					currentPage.firePageEvent(e.getSource(), PAGE_NEXT);
					showRelativePage(1);
				}
			}
		}), ButtonPanel.OTHER_BUTTON);
		panel.addButton(createButton(FINISH, "Finish", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (finishAction != null) {
					finishAction.actionPerformed(e);
				}
			}
		}), ButtonPanel.AFFIRMATIVE_BUTTON);
		panel.addButton(createButton(CANCEL, UIManager.getString("OptionPane.cancelButtonText"), new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (cancelAction != null) {
					cancelAction.actionPerformed(e);
				}
			}
		}), ButtonPanel.CANCEL_BUTTON);
		panel.setButtonOrder("OAC");
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		return panel;
	}

	private static JButton createButton(String name, String text, Action action) {
		JButton button = new JButton(action);
		button.setName(name);
		button.setText(text);
		return button;
	}

	private void showRelativePage(int step) {
		if (step < 0 && !history.isEmpty()) {
			showPage(history.pop());
			return;
		}
		int index = pageList.getIndexOf(currentPage) + step;
		if (index >= 0 && index < pageList.getPageCount()) {
			showPage((AbstractWizardPage) pageList.getPage(index));
		}
	}

	/**
	 * Shows a page of the list: builds it on first use, updates the banner, lets the page set up
	 * the buttons and fires PAGE_OPENED to it.
	 */
	protected void showPage(AbstractWizardPage page) {
		currentPage = page;
		pageList.setCurrentPage(page);
		page.initialize();
		String key = String.valueOf(System.identityHashCode(page));
		if (page.getParent() != pagesPanel) {
			pagesPanel.add(page, key);
		}
		((CardLayout) pagesPanel.getLayout()).show(pagesPanel, key);
		if (bannerPanel != null) {
			bannerPanel.setTitle(page.getTitle());
			bannerPanel.setSubtitle(page.getDescription());
			bannerPanel.setTitleIcon(page.getIcon() instanceof ImageIcon ? (ImageIcon) page.getIcon() : null);
		}
		page.setupWizardButtons();
		page.firePageEvent(PAGE_OPENED);
		pagesPanel.revalidate();
		pagesPanel.repaint();
	}

	private static int toButtonEventId(int id) {
		switch (id) {
		case 6999:
			return ButtonEvent.SHOW_BUTTON;
		case 7000:
			return ButtonEvent.HIDE_BUTTON;
		case 7001:
			return ButtonEvent.ENABLE_BUTTON;
		case 7002:
			return ButtonEvent.DISABLE_BUTTON;
		case 7003:
			return ButtonEvent.CHANGE_BUTTON_TEXT;
		default:
			return id;
		}
	}
}
