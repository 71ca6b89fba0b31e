package com.zenlatix.ds.studio.cp.gdr;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.jidesoft.dialog.ButtonNames;
import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardDialogPane;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The first page of the global resource wizard: when Next leaves it, the page hands the chosen
 * resource type to the wizard (on the page event Next fires), the wizard adds the settings page
 * for it, and Next shows that page.
 */
class SelectResourceTypePageTest {

	@Test
	void nextHandsTheChosenTypeToTheWizardAndShowsItsPage() throws Exception {
		// Swing components are built and clicked on the event thread. A failed assertion inside
		// comes out of invokeAndWait and fails the test.
		SwingUtilities.invokeAndWait(() -> {
			GlobalDataResourceType oauth2 = new GlobalDataResourceType(new ModuleItem("auth_adapter", "OAuth 2.0 / OpenID Connect"),
					new GlobalDataResourceItem("oauth2", "OAuth 2.0", true, false));
			GlobalDataResourceCategories categories = new GlobalDataResourceCategories();
			categories.add("Network", oauth2);
			DataSpiderShell shell = (DataSpiderShell) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { DataSpiderShell.class }, (proxy, method, args) -> null);
			GlobalDataResourceController gdrController = new GlobalDataResourceController(shell) {
				@Override
				GlobalDataResourceCategories getDataResourceCategories() {
					return categories;
				}
			};
			Wizard wizard = new Wizard();
			PageList pages = new PageList();
			pages.append(new SelectResourceTypePage(wizard, gdrController));
			wizard.setPageList(pages);
			wizard.initComponents();

			// Index 0 is the only type listed, oauth2.
			find(wizard, JList.class).setSelectedIndex(0);
			wizard.clickNextButton();

			assertSame(oauth2, wizard.chosen);
			assertSame(wizard.settingsPage, wizard.getCurrentPage());
		});
	}

	/**
	 * Depth-first; returns the first match, or null when there is none.
	 */
	private static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A wizard that adds a blank settings page for the chosen type, as the create wizard does. */
	private static class Wizard extends WizardDialogPane implements WizardController {

		private GlobalDataResourceType chosen;

		private final AbstractWizardPage settingsPage = new AbstractWizardPage("settings") {
			public JComponent createWizardContent() {
				return new JPanel();
			}

			public void setupWizardButtons() {
			}
		};

		/**
		 * The page calls this on Next, so the settings page is set as next before the wizard moves
		 * on.
		 */
		public void fireResourceTypeSelected(GlobalDataResourceType resourceType) {
			chosen = resourceType;
			setNextPage(settingsPage);
		}

		/**
		 * doClick runs the Next action at once, on the calling thread.
		 */
		public void clickNextButton() {
			((JButton) getButtonPanel().getButtonByName(ButtonNames.NEXT)).doClick();
		}
	}
}
