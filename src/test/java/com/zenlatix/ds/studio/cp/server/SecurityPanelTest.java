/*
 * Builds the security panel on the Swing event thread over two proxies, finds the SSL port editor
 * by its component name and commits two values in turn. The controller proxy records only the
 * arguments of setSSLPort calls, and the shell proxy answers every call with null. The recorded
 * list then shows which of the two commits reached the controller.
 */
package com.zenlatix.ds.studio.cp.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The SSL settings of the server manager: only a port its validator accepts reaches the
 * controller, which applies it to the server.
 */
class SecurityPanelTest {

	@Test
	void aPortOutOfRangeIsNotPassedToTheController() throws Exception {
		List<Object> sslPorts = new ArrayList<>();
		// Each setSSLPort argument is appended in call order; every other controller method
		// returns null and leaves no trace, so the assertion sees only port commits.
		DSServerManagerController controller = (DSServerManagerController) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { DSServerManagerController.class },
				(proxy, method, args) -> {
					if (method.getName().equals("setSSLPort")) {
						sslPorts.add(args[0]);
					}
					return null;
				});
		DataSpiderShell shell = (DataSpiderShell) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DataSpiderShell.class }, (proxy, method, args) -> null);

		// invokeAndWait returns only after the block has run on the event dispatch thread, so
		// sslPorts is complete when the assertion reads it.
		SwingUtilities.invokeAndWait(() -> {
			SecurityPanel panel = new SecurityPanel(controller, shell);
			TextFieldFieldEditor portEditor = find(panel, "SecurityPanel.sslPortFieldEditor");
			// 70000 lies above 65535, the largest TCP port number, and the assertion expects only
			// the later 8443 to arrive, as an Integer.
			portEditor.setText("70000");
			portEditor.forceToUpdate();
			portEditor.setText("8443");
			portEditor.forceToUpdate();
		});

		assertEquals(List.of(8443), sslPorts);
	}

	/**
	 * Depth-first search of the component tree: a component is checked before its children, and
	 * the first TextFieldFieldEditor with the given name wins; null means no match anywhere below
	 * the container.
	 */
	private static TextFieldFieldEditor find(Container container, String name) {
		for (Component c : container.getComponents()) {
			if (c instanceof TextFieldFieldEditor && name.equals(c.getName())) {
				return (TextFieldFieldEditor) c;
			}
			if (c instanceof Container) {
				TextFieldFieldEditor found = find((Container) c, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
