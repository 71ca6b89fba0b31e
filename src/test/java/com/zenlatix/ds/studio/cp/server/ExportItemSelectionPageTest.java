/*
 * Starts a server in a second process and drives the export wizard's item page on the Swing
 * thread. The Studio context and manager are proxies that return the shell or context from every
 * call. After Clear All, a press on the Groups checkbox is followed by two paints of the tree, and
 * Next must then place the server's groups in the ExportInfo.
 */
package com.zenlatix.ds.studio.cp.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jidesoft.dialog.ButtonNames;
import com.jidesoft.dialog.PageList;
import com.jidesoft.swing.LegacyTristateCheckBox;
import com.jidesoft.wizard.WizardDialogPane;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.kernel.ServerProcess;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The item page of the export wizard against a server: after Clear All, a click on the Groups
 * checkbox of the tree holds while the tree paints (its renderer sets each checkbox from its
 * category), and Next hands the server's groups to the export.
 */
class ExportItemSelectionPageTest {

	private static final String PASSWORD = "export-secret";

	@Test
	void aClickedCategoryStaysChosenAndIsExported() throws Exception {
		// A new home set up with the root password and the shipped kernel file.
		Path home = ServerProcess.newHome("export-test", PASSWORD, ServerProcess.shippedKernelFile());
		Files.createDirectories(home.resolve("plugin/data_processing/modules"));
		// the Studio's home: its conf/boot.properties names the server
		System.setProperty("dataspider.home", home.toString());
		// The shell below connects to the port this server reports.
		ServerProcess server = ServerProcess.start(home);
		DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("localhost", server.port, "root", PASSWORD);
		try {
			// Both proxies answer every method with the object they wrap.
			StudioContext context = new StudioContext(proxy(DataSpiderStudioContext.class, shell));
			StudioManager studioManager = proxy(StudioManager.class, context);
			ExportInfo info = new ExportInfo();
			// The wizard is built and used on the event dispatch thread, and invokeAndWait
			// rethrows any assertion failure raised there.
			SwingUtilities.invokeAndWait(() -> {
				WizardDialogPane wizard = new WizardDialogPane();
				PageList pages = new PageList();
				pages.append(new ExportItemSelectionPage(name -> {
				}, studioManager, info, pages));
				wizard.setPageList(pages);
				wizard.initComponents();
				// Clear All is located by its label text from the page's messages.
				find(wizard, AbstractButton.class, Messages.getString("ExportItemSelectionPage.all.select.cancel.label")).doClick();

				JTree tree = find(wizard, JTree.class, null);
				// Gives the tree a real size, because paint builds a BufferedImage of the tree's
				// size and that image needs a positive width and height.
				tree.setSize(tree.getPreferredSize());
				// row 1 is Groups, under the expanded Users and groups
				Container cell = (Container) tree.getCellRenderer().getTreeCellRendererComponent(tree,
						tree.getPathForRow(1).getLastPathComponent(), false, false, true, 1, false);
				LegacyTristateCheckBox checkBox = find(cell, LegacyTristateCheckBox.class, null);
				// A single press of button 1 at (1,1) inside the checkbox.
				checkBox.dispatchEvent(new MouseEvent(checkBox, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
				// the click asks for a repaint, and so does each change that painting makes
				paint(tree);
				// A second paint handles the repaint requested by changes the first one made.
				paint(tree);

				((AbstractButton) wizard.getButtonPanel().getButtonByName(ButtonNames.NEXT)).doClick();
				// Sorted first, because the test does not rely on the order of the groups.
				String[] groups = info.getExportsGroupList();
				Arrays.sort(groups);
				assertEquals(List.of("root", "users"), Arrays.asList(groups));
			});
		} finally {
			// Runs whether or not the assertions pass, so the server process is always stopped.
			shell.close();
			server.stop();
		}
	}

	/**
	 * A proxy of the given interface whose every method returns value.
	 */
	private static <T> T proxy(Class<T> type, Object value) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> value));
	}

	private static void paint(JTree tree) {
		// Paints onto an off-screen image with the clip set to the whole tree.
		Graphics g = new BufferedImage(tree.getWidth(), tree.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics();
		g.setClip(0, 0, tree.getWidth(), tree.getHeight());
		tree.paint(g);
		g.dispose();
	}

	/**
	 * Searches depth first and returns the first match; a non-null text requires a match that is
	 * an AbstractButton, since the check casts it.
	 */
	private static <T> T find(Container container, Class<T> type, String text) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
